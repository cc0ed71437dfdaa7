/*
 * One class covers both a diagnosis paper and a diagnosis result. An item fills the paper fields
 * or the result fields, depending on which list it comes from, and any field not given stays null.
 */
package com.soldador.base.entity;

import java.util.List;

/**
 * 一份诊断试卷（或一次诊断结果）：名称、作答方式、时长、适用学年学期、达标可报的班型
 */
public class GSZhenduan {
    public String id;
    public String name;
    public String paperWay;
    /**
     * Duration has no getter, so code reads it through the public field. Like the other values, it
     * is kept as text.
     */
    public String duration;
    public String applyYearAndSemesterName;
    public List<GSCourseType> classTypeList;
    /** 诊断结果：试卷名称、作答时间、诊断出的班型、正确率 */
    public String papers_Name;
    public String answerDate;
    public String classTypeName;
    public String accuracyRate;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getPaperWay() { return paperWay; }
    public String getApplyYearAndSemesterName() { return applyYearAndSemesterName; }
    public List<GSCourseType> getClassTypeList() { return classTypeList; }
    public String getPapers_Name() { return papers_Name; }
    public String getAnswerDate() { return answerDate; }
    public String getClassTypeName() { return classTypeName; }
    public String getAccuracyRate() { return accuracyRate; }
}
