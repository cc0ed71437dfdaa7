/*
 * Catch-all model for a class as several replies describe it: course lists, class detail,
 * transfer, contract, lesson adjustment and renewal records. Each reply fills its own group of
 * fields and leaves the rest null, false or 0. It nests itself in complimentaryCourses and
 * records, so one object can carry a small tree. Most values are text. Dates come as Date and
 * flags as booleans.
 */
package com.soldador.base.entity;

import com.soldador.base.web.entity.ShareEntity;

import java.util.Date;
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
    // 赠课的讲数
    public String lessonCnt;
    public String areaName;
    public String teacherNames;
    public String price;
    /** 原价，高于现价时划线显示 */
    public String originalPrice;
    public List<TeacherEntity> teachers;
    // 退费：办理时间、退费状态
    public String exitOn;
    public String applyWithdrawStatus;
    /**
     * Gifted courses use this same class, so they may hold further lists of their own. Absent
     * means null, not empty.
     */
    public List<GSCourse> complimentaryCourses;

    /**
     * Getters return fields unchanged. cardCode, code and name have getters, while classCode and
     * price do not.
     */
    public String getCardCode() { return cardCode; }
    public String getCode() { return code; }
    public String getName() { return name; }
    public String getSemester() { return semester; }
    public String getAreaName() { return areaName; }
    public String getClassTime() { return classTime; }
    public String getTeacherNames() { return teacherNames; }

    // 班级详情（api/V4/Class/Detail、api/V1/Roster/Details）
    public String status;
    public String classStatus;
    public String classTypeCode;
    public String year;
    public String lessonNum;
    public String hadLessonNum;
    public String hasEndLesson;
    public String remainingLessonNum;
    public String remainingLessonWithFinishedNum;
    public String remainingPrice;
    public String remainingWithFinishedPrice;
    /** 预约状态，"0"~"3" 为预约 */
    public String reserveStatus;
    /**
     * These two are Date objects, not text like classTime, so they can be compared without
     * parsing.
     */
    public Date beginSignUpOn;
    public Date reservingOn;
    /** 不能购买时的提示 */
    public String toastText;
    public String targetGroup;
    public String trainingTarget;
    /**
     * These flags read false when absent, the same as a false sent by the server.
     */
    public boolean isBuyable;
    public boolean isPurchased;
    public boolean isEnableBuyAll;
    public boolean isExistInWishList;
    public boolean isHasQualification;
    public boolean isLongterm;
    public ShareEntity shareInfo;
    public GSSchoolLocation location;
    public List<String> publicityPhotos;
    public List<GSNormal> videos;
    public Features features;
    public List<GSAdvice> evaluations;
    public List<LessonEntity> syllabi;
    /**
     * Split-class entries, read through getItems().
     */
    public List<GSSplitedClass> items;
    /**
     * No getter, so it is read from the field.
     */
    public List<SaleRulerEntity> cdInfos;
    public List<ShareEntity> services;
    /** 引流课的详情地址 */
    public String url;

    /** 课程优势的图片 */
    public static class Features {
        public List<GSNormal> images;
    }

    // 转班：班级名、已讲与已开课次、优惠与已消耗金额；剩余转班次数，不能转班时的提示
    public String className;
    public String hasEndLessonNum;
    public String hasBeginLesson;
    public String couponUsedAmount;
    public String consumedAmount;
    public String tips;
    public String transferTimesBalance;
    // 电子合同：签订状态名（等待签订、已签订、已结束）与合同链接
    public String showStatusName;
    public String contractUrl;
    // 调课：剩余调课次数，能否调课及不能时的提示
    public String adjustTimesBalance;
    /**
     * When isEnabled is false, disabledTips holds the text to show. Both have no getter.
     */
    public boolean isEnabled;
    public String disabledTips;

    /** 调课列表：可调入的那一讲 */
    public LessonEntity lesson;

    /**
     * Like the getters above, these return the fields as stored, so null strings stay null.
     */
    public String getStatus() { return status; }
    public String getWayOfTeaching() { return wayOfTeaching; }
    public List<TeacherEntity> getTeachers() { return teachers; }
    public LessonEntity getLesson() { return lesson; }
    public String getLessonNum() { return lessonNum; }
    public String getHasBeginLesson() { return hasBeginLesson; }
    public String getClassStatus() { return classStatus; }
    public String getTips() { return tips; }
    public String getTransferTimesBalance() { return transferTimesBalance; }
    public String getAdjustTimesBalance() { return adjustTimesBalance; }
    /**
     * The accessor isLongterm() describes a bean property named longterm, while the field is named
     * isLongterm.
     */
    public boolean isLongterm() { return isLongterm; }
    public GSSchoolLocation getLocation() { return location; }
    public Features getFeatures() { return features; }
    public List<GSAdvice> getEvaluations() { return evaluations; }
    public List<GSSplitedClass> getItems() { return items; }
    public List<ShareEntity> getServices() { return services; }
    // 续报记录：报名记录的 id 与订单、起止日期、截止提示，展开的记录（状态、说明、时间）
    public String id;
    public String orderId;
    public Date beginOn;
    public Date endOn;
    public String timeTips;
    public String infoText;
    public Date recordTime;
    /**
     * Nested records are GSCourse too, so each can carry records of its own.
     */
    public List<GSCourse> records;
    public boolean canSee;
    public String getId() { return id; }
    public String getOrderId() { return orderId; }
    public Date getBeginOn() { return beginOn; }
    public Date getEndOn() { return endOn; }
    public String getTimeTips() { return timeTips; }
    public String getInfoText() { return infoText; }
    public Date getRecordTime() { return recordTime; }
    public List<GSCourse> getRecords() { return records; }
    public boolean isCanSee() { return canSee; }
    /**
     * The only setter in the class, used to flip canSee for one row.
     */
    public void setCanSee(boolean canSee) { this.canSee = canSee; }
}
