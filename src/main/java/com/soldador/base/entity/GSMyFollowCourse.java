/*
 * Holds one followed class as a bean of private fields, each with a getter and a setter, which
 * lets a bean mapper fill it through setters and screens read it through getters. The listing data
 * (name, term, way of teaching, time, status, place, prices, follower count, teachers) sits beside
 * the local checked flag, which is false on a fresh object. The class is declared Serializable, so
 * every non-null value it holds has to be serializable for the whole object to be written.
 */
package com.soldador.base.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 关注的一个班级（我的关注）：班级信息、关注人数，编辑时是否选中
 */
public class GSMyFollowCourse implements Serializable {
    private String code;
    private String name;
    private String semester;
    private String wayOfTeaching;
    private String classTime;
    private String classStatus;
    private String areaName;
    /**
     * Both prices are kept as the server's text, so comparing price with originalPrice needs
     * parsing first.
     */
    private String price;
    private String originalPrice;
    /**
     * The bean property name comes from getNumberOfFolowers and setNumberOfFolowers as spelled, so
     * a rename has to change the field and both accessors together.
     */
    private String numberOfFolowers;
    private List<TeacherEntity> teachers;
    private boolean checked;
    // 续报：报名截止时间、拆班明细，跨报时带给搜索页的学科、校区与年级
    private java.util.Date expiredOn;
    private List<GSShoppingDivClassItem> items;
    private String subject;
    private String areaCode;
    /**
     * One string rather than a list, even though the field name is plural.
     */
    private String grades;
    // 客服会话里课程卡片的链接与图片
    private com.soldador.base.web.entity.ShareEntity shareInfo;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSemester() { return semester; }
    public void setSemester(String semester) { this.semester = semester; }
    public String getWayOfTeaching() { return wayOfTeaching; }
    public void setWayOfTeaching(String wayOfTeaching) { this.wayOfTeaching = wayOfTeaching; }
    public String getClassTime() { return classTime; }
    public void setClassTime(String classTime) { this.classTime = classTime; }
    public String getClassStatus() { return classStatus; }
    public void setClassStatus(String classStatus) { this.classStatus = classStatus; }
    public String getAreaName() { return areaName; }
    public void setAreaName(String areaName) { this.areaName = areaName; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getOriginalPrice() { return originalPrice; }
    public void setOriginalPrice(String originalPrice) { this.originalPrice = originalPrice; }
    public String getNumberOfFolowers() { return numberOfFolowers; }
    public void setNumberOfFolowers(String numberOfFolowers) { this.numberOfFolowers = numberOfFolowers; }
    /**
     * getTeachers and getItems return the stored lists themselves, so changes made to them show up
     * in this object.
     */
    public List<TeacherEntity> getTeachers() { return teachers; }
    public void setTeachers(List<TeacherEntity> teachers) { this.teachers = teachers; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public java.util.Date getExpiredOn() { return expiredOn; }
    public void setExpiredOn(java.util.Date expiredOn) { this.expiredOn = expiredOn; }
    public List<GSShoppingDivClassItem> getItems() { return items; }
    public void setItems(List<GSShoppingDivClassItem> items) { this.items = items; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getAreaCode() { return areaCode; }
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    public String getGrades() { return grades; }
    public void setGrades(String grades) { this.grades = grades; }
    public com.soldador.base.web.entity.ShareEntity getShareInfo() { return shareInfo; }
    public void setShareInfo(com.soldador.base.web.entity.ShareEntity shareInfo) { this.shareInfo = shareInfo; }
}
