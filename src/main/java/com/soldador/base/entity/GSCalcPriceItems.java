/*
 * One class line of an order, with its split-class details, delivery and drop-out states, transfer
 * allowance, QR code and gifted courses. Status codes arrive as strings and are meant to be
 * compared as text, such as "1" or "3". Lists and nested objects have no defaults, so they are
 * null when the reply leaves them out.
 */
package com.soldador.base.entity;

import java.util.List;

/**
 * 订单（算价）中的一个班级：班级信息、拆班明细、发货与退班状态、老师/班级微信二维码、赠送录播课
 */
public class GSCalcPriceItems {
    public String classCode;
    public String cardCode;
    public String className;
    public String semester;
    /** 授课方式："0"/"2" 面授（显示校区），"3" 在线 */
    public String wayOfTeaching;
    public String classTime;
    public String regLessonNum;
    public String areaName;
    /** 购买类型文字（在线班） */
    public String buyTypeText;
    /**
     * Teachers use GSShoppingTeacherClass here, not the TeacherEntity type used by GSCourse.
     */
    public List<GSShoppingTeacherClass> teachers;
    /** 拆班明细 */
    public List<GSShoppingDivClassItem> items;
    /** 发货状态："1" 待发货 "3" 已发货；deliverStatusText 为其文字 */
    public String deliverStatus;
    public String deliverStatusText;
    /** 退班状态："2" 可申请退班 "3" 退费中（看进度） */
    public String applyDropStatus;
    /** 退班申请的订单号（退费进度页用） */
    public String applyWithdrawOrderId;
    /** 转班机会总数与剩余次数；tranTips 非空时不可转班，显示其提示 */
    public String transferTimes;
    /**
     * Both transfer counts stay text, so a caller compares them only after parsing.
     */
    public String transferTimesBalance;
    public String tranTips;
    /**
     * The field name QR matches the getter getQR(), so field and accessor both read as QR.
     */
    public ClassQrCodeEntity QR;
    /**
     * Gifted courses reuse GSCourse and have no getter, so they are read from the field.
     */
    public List<GSCourse> complimentaryCourses;
    // 本地状态：赠课是否全部展开
    public boolean isShowMoreComplimentary;

    public String getClassName() { return className; }
    public String getSemester() { return semester; }
    public String getWayOfTeaching() { return wayOfTeaching; }
    public String getClassTime() { return classTime; }
    public String getRegLessonNum() { return regLessonNum; }
    public String getAreaName() { return areaName; }
    public String getBuyTypeText() { return buyTypeText; }
    public String getDeliverStatus() { return deliverStatus; }
    public String getDeliverStatusText() { return deliverStatusText; }
    public String getApplyDropStatus() { return applyDropStatus; }
    public String getApplyWithdrawOrderId() { return applyWithdrawOrderId; }
    public ClassQrCodeEntity getQR() { return QR; }
}
