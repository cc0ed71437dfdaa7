package com.soldador.base.entity;

/**
 * 拆班明细的一段：第几段、起止讲次与价格
 */
public class GSShoppingDivClassItem {
    public String section;
    public String startLessonNo;
    public String endLessonNo;
    public String price;

    public String getSection() { return section; }
    public String getStartLessonNo() { return startLessonNo; }
    public String getEndLessonNo() { return endLessonNo; }
    public String getPrice() { return price; }
}
