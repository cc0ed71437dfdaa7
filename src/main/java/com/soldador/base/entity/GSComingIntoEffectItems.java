/*
 * One class in the refund-difference list, mixing server fields with two flags the screen flips
 * through setters. Money arrives as text except rebateAmount, an int, which holds whole units only
 * and reads 0 when absent. offlinePayments lists the offline payment ways. Every other field has
 * only a getter, and no value is checked or converted on the way in or out.
 */
package com.soldador.base.entity;

import java.util.List;

/**
 * 可退差额的班级：实缴、线下与线上课时已消耗的学费、可退差额；线下缴费方式（需填银行卡）；页面上的勾选与明细展开
 */
public class GSComingIntoEffectItems {
    public String cardCode;
    public String className;
    public String classTime;
    public String semester;
    public String wayOfTeaching;
    public List<GSShoppingTeacherClass> teachers;
    public String paymentAmount;
    public String offlineAmount;
    public String onlineAmount;
    /**
     * An int here, while the other three amounts are strings, so a fractional difference can't be
     * held.
     */
    public int rebateAmount;
    public List<String> offlinePayments;
    /**
     * The only two fields with setters. Both start false, so a class starts unticked with its
     * detail folded.
     */
    public boolean checked;
    public boolean showDetail;

    public String getCardCode() { return cardCode; }
    public String getClassName() { return className; }
    public String getClassTime() { return classTime; }
    public String getSemester() { return semester; }
    public String getWayOfTeaching() { return wayOfTeaching; }
    public List<GSShoppingTeacherClass> getTeachers() { return teachers; }
    public String getPaymentAmount() { return paymentAmount; }
    public String getOfflineAmount() { return offlineAmount; }
    public String getOnlineAmount() { return onlineAmount; }
    public int getRebateAmount() { return rebateAmount; }
    public List<String> getOfflinePayments() { return offlinePayments; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public boolean isShowDetail() { return showDetail; }
    public void setShowDetail(boolean showDetail) { this.showDetail = showDetail; }
}
