/*
 * One class QR code (class-group or class-teacher WeChat code) from
 * useractivity/api/ClassQR/GetClassTeacherQRs(ByOrderId): which class it belongs to, the image
 * URL and its type ("0" class group, otherwise a teacher).
 */
package com.soldador.base.entity;

public class ClassQrCodeEntity {
    public String classCode;
    public String className;
    /** 二维码图片地址 */
    public String qrUrl;
    /** "0" 班级群，其他为老师 */
    public String qRType;
    public String startLessonNo;
    /** 老师微信号 */
    public String teacherWeChat;

    public String getClassCode() { return classCode; }
    public String getClassName() { return className; }
    public String getQRUrl() { return qrUrl; }
    public String getQRType() { return qRType; }
    public String getStartLessonNo() { return startLessonNo; }
}
