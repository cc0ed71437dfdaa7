package com.soldador.base.entity;

import java.util.List;

/**
 * 课程（班级）信息
 */
public class GSCourse {
    public String cardCode;
    public String classCode;
    public String code;
    public String name;
    public String semester;
    public String wayOfTeaching;
    public String buyTypeText;
    public String classTime;
    public String lessonCount;
    public String areaName;
    public String teacherNames;
    public String price;
    /** 原价，高于现价时划线显示 */
    public String originalPrice;
    public List<TeacherEntity> teachers;
    // 退费：办理时间、退费状态
    public String exitOn;
    public String applyWithdrawStatus;
    public List<GSCourse> complimentaryCourses;

    public String getCardCode() { return cardCode; }
    public String getCode() { return code; }
    public String getName() { return name; }
    public String getSemester() { return semester; }
    public String getAreaName() { return areaName; }
    public String getClassTime() { return classTime; }
    public String getTeacherNames() { return teacherNames; }
}
