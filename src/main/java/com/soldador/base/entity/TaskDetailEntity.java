/*
 * One report of the preview player: a lesson's video task of a student in a class, its length and
 * the seconds reached; for a gifted (free) lesson, the lesson id and the video's name.
 */
package com.soldador.base.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Fields are private and reached only through getter and setter pairs, which fastjson uses when it
 * writes or reads a report.
 */
public class TaskDetailEntity {
    private String classCode;
    private String studentCode;
    private int lessonId;
    private int lessonNo;
    private String fileName;
    private int type;
    private int statisticalType;
    private int duration;
    private int totalDuration;
    private boolean isEnd;

    public String getClassCode() { return classCode; }
    public void setClassCode(String classCode) { this.classCode = classCode; }
    public String getStudentCode() { return studentCode; }
    public void setStudentCode(String studentCode) { this.studentCode = studentCode; }
    public int getLessonId() { return lessonId; }
    public void setLessonId(int lessonId) { this.lessonId = lessonId; }
    public int getLessonNo() { return lessonNo; }
    public void setLessonNo(int lessonNo) { this.lessonNo = lessonNo; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getStatisticalType() { return statisticalType; }
    public void setStatisticalType(int statisticalType) { this.statisticalType = statisticalType; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getTotalDuration() { return totalDuration; }
    public void setTotalDuration(int totalDuration) { this.totalDuration = totalDuration; }
    /**
     * The annotation sits on the getter because fastjson would otherwise derive the key "end" from
     * isEnd(). With it, the key is written as "isEnd".
     */
    @JSONField(name = "isEnd")
    public boolean isEnd() { return isEnd; }
    /**
     * Unlike the getter, this setter carries no JSONField name, so on input its property name
     * comes from setEnd.
     */
    public void setEnd(boolean isEnd) { this.isEnd = isEnd; }
}
