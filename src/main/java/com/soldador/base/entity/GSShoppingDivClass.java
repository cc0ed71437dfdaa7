/*
 * One class of the course list as public fields: class data, lesson counts and remaining prices as
 * text, an int buy type with its label, flags on what may be changed or removed, a reserve
 * deadline, teachers, split segments and complimentary courses.
 */
package com.soldador.base.entity;

import com.soldador.base.web.entity.ShareEntity;

import java.util.Date;
import java.util.List;

/**
 * 选课单里的一个班：班级信息、拆班明细、购买方式与勾选状态
 */
public class GSShoppingDivClass {
    public String code;
    public String name;
    public String year;
    public String semester;
    public String wayOfTeaching;
    public String subject;
    public String classTypeCode;
    public String classTime;
    public String areaName;
    public String lesson;
    public String hadLessonNum;
    public String remainingLessonNum;
    public String remainingPrice;
    public String remainingLessonWithFinishedNum;
    public String remainingWithFinishedPrice;
    /**
     * An int code, zero until set; buyTypeText holds its text.
     */
    public int buyType;
    public String buyTypeText;
    public boolean isBuyTypeChangeable;
    public boolean isClassChangeable;
    public boolean isRemovable;
    public boolean isReservedForOldStudent;
    public Date reservedExpiredOn;
    public List<GSShoppingTeacherClass> teachers;
    public List<GSShoppingDivClassItem> items;
    public List<GSCourse> complimentaryCourses;
    /** 客服对话里的商品卡片 */
    public ShareEntity shareInfo;
    // 本地状态：编辑时勾选删除、结算时勾选购买
    public boolean isChecked;
    /**
     * Kept apart from isChecked, so marking for deletion and marking for purchase do not affect
     * each other.
     */
    public boolean isCheckedBuy;

    /**
     * Getters cover only part of the fields; the rest are read as public fields.
     */
    public String getName() { return name; }
    public String getSemester() { return semester; }
    public String getWayOfTeaching() { return wayOfTeaching; }
    public String getAreaName() { return areaName; }
    public String getHadLessonNum() { return hadLessonNum; }
    public Date getReservedExpiredOn() { return reservedExpiredOn; }
    public List<GSShoppingTeacherClass> getTeachers() { return teachers; }
    public List<GSShoppingDivClassItem> getItems() { return items; }
    public List<GSCourse> getComplimentaryCourses() { return complimentaryCourses; }
}
