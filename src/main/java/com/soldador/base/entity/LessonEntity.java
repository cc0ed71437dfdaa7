/*
 * One class is shared by three lists: a logistics trace entry, a syllabus lesson and a lesson in
 * the reschedule list. Each list reads only its own group of fields.
 */
package com.soldador.base.entity;

/**
 * 一条课次 / 物流进度记录（物流查询 data[] 的一项：fTime 时间，context 内容）
 */
public class LessonEntity {
    // 时间，如 "2021-08-01 10:00:00"
    public String fTime;
    // 内容
    public String context;

    // 课程大纲（班级详情 syllabi[]）：第几讲、主题、上课时间、状态、讲义显示类型、分时段
    public String lessonNo;
    public String topic;
    public String classTime;
    public String status;
    public String handoutsShowType;
    public boolean isExpansionStatus;
    public java.util.List<CoursePeriodEntity> timeTemplateDetails;
    // 调课列表中的这一讲：日期和时间
    public String date;
    public String time;

    /**
     * Getters exist only for the syllabus and reschedule fields; the logistics fields are read
     * directly.
     */
    public String getTopic() { return topic; }
    public String getLessonNo() { return lessonNo; }
    public String getDate() { return date; }
    public String getTime() { return time; }
}
