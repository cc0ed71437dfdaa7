/*
 * What the preview player sends when it is left: the videos of a lesson watched in this session.
 */
package com.soldador.study.ui.preclass;

import com.soldador.base.entity.TasksEntity;

import java.util.ArrayList;

public class TaskDetailsEntity {
    private String classCode;
    private String studentCode;
    private int lessonNo;
    private ArrayList<TasksEntity> taskInfos = new ArrayList<>();

    public String getClassCode() { return classCode; }
    public void setClassCode(String classCode) { this.classCode = classCode; }
    public String getStudentCode() { return studentCode; }
    public void setStudentCode(String studentCode) { this.studentCode = studentCode; }
    public int getLessonNo() { return lessonNo; }
    public void setLessonNo(int lessonNo) { this.lessonNo = lessonNo; }
    public ArrayList<TasksEntity> getTaskInfos() { return taskInfos; }
    public void setTaskInfos(ArrayList<TasksEntity> taskInfos) { this.taskInfos = taskInfos; }
}
