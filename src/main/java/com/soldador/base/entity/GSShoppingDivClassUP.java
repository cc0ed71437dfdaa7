/*
 * One class sent for pricing: its code, the starting lesson as text, the lesson count as an int,
 * the type code and the subject.
 */
package com.soldador.base.entity;

/**
 * 算价时上传的一个班级：从第几讲起买几讲
 */
public class GSShoppingDivClassUP {
    public String classCode;
    public String startLessonNo;
    public int lessonNum;
    public String classTypeCode;
    public String subject;
}
