/*
 * Fields only: usable and selected coupon counts, their total as a double, a tip, and ids.
 */
package com.soldador.base.entity;

import java.util.List;

/**
 * 算价结果中的优惠券使用情况
 */
public class GSCalcPriceCouponUsedStatus {
    public int useableNum;
    public int selectedNum;
    public double amount;
    public String tips;
    public List<String> selectedCouponIds;
    public List<GSCalcPriceCouponOwn> ownedCoupons;
}
