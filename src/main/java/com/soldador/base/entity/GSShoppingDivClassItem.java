/*
 * One segment of a split class: number, lesson range and price as text, lessonNum as an int,
 * availability and purchase flags with a tip for the disabled case, and its begin and end dates.
 */
package com.soldador.base.entity;

/**
 * 拆班明细的一段：第几段、起止讲次与价格
 */
public class GSShoppingDivClassItem {
    public String section;
    public String startLessonNo;
    public String endLessonNo;
    public String price;
    /**
     * An int, unlike the text lesson numbers beside it, so it is zero when unset.
     */
    public int lessonNum;
    public boolean isEnable;
    public boolean isPurchased;
    public String disabledTips;
    public java.util.Date beginOn;
    public java.util.Date endOn;
    // 结算时从所在班级带上，供上课时间冲突校验
    public String year;
    public String semester;
    public String areaName;
    public String classTime;

    public String getSection() { return section; }
    public String getStartLessonNo() { return startLessonNo; }
    public String getEndLessonNo() { return endLessonNo; }
    public String getPrice() { return price; }
    public boolean isEnable() { return isEnable; }
    public boolean isPurchased() { return isPurchased; }
    public String getDisabledTips() { return disabledTips; }
}
