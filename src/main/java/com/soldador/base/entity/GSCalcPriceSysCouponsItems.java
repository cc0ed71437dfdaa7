/*
 * One discount line. couponPolicyName has no getter, unlike the other two fields.
 */
package com.soldador.base.entity;

/**
 * 一条优惠：活动类型文字与减免金额
 */
public class GSCalcPriceSysCouponsItems {
    public String activityTypeText;
    public String amount;
    public String couponPolicyName;

    public String getActivityTypeText() { return activityTypeText; }
    public String getAmount() { return amount; }
}
