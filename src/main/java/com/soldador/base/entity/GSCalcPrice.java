/*
 * Price result of one order, used by both the order detail and the confirm-order screens. Amounts
 * arrive as decimal text, and sub-objects hold the discount groups, coupon use, address, contract
 * state and the per-class items. Most fields are public and are read either directly or through
 * plain getters. totalManageFee and totalDeposit are the only doubles, and expiredAfterSeconds and
 * complimentaryCoursesNum the only ints.
 */
package com.soldador.base.entity;

import java.util.List;

/**
 * 算价/订单详情（api/v5/weborder/regorderdetail 等）返回的订单价格信息
 */
public class GSCalcPrice {
    /** 应付金额，如 "99.5" */
    public String amountPayable;
    /** 剩余支付时长（秒） */
    public int expiredAfterSeconds;
    // 以下为订单详情用
    public String orderCode;
    /** 订单类型："1" 转班订单，其他为购课订单 */
    public String orderType;
    /** 支付状态："0" 待支付 "1" 已支付 "2" 已关闭 "3" 退款失败（线下办理） "4" 退款中 */
    public String paymentStatus;
    /** 班课金额 */
    public String totalPrice;
    /** 班课数 */
    public String classNum;
    /** 转班订单：原班剩余金额、转班优惠 */
    public String remainingAmount;
    /**
     * Text amount like remainingAmount above, and null when absent.
     */
    public String totleVoucherAmount;
    /** 赠送录播课数 */
    public int complimentaryCoursesNum;
    /** CD 券与系统优惠 */
    public GSCalcPriceSysCoupons CDAndSysCoupons;
    /** 会员优惠 */
    public GSCalcPriceSysCoupons memberCoupons;
    /** 金币抵扣、余额支付、用券抵扣金额 */
    public String goldCoinAmount;
    public String accountBalanceAmount;
    public String couponUsedAmount;
    /** 顶部提示，待支付时含 {time} 占位 */
    public String tips;
    /**
     * cancelOn, payTime and payTypeName stay raw text, and only cancelOn has a getter.
     */
    public String cancelOn;
    public String payTime;
    public String payTypeName;
    public GSOrderList.ContractStatus contractStatus;
    /** 发货状态："1" 待发货时可改地址 */
    public String deliverStatus;
    /**
     * The same GSAddress type the address list and editor use, so it can be handed to them as is.
     */
    public GSAddress deliveryAddress;
    /**
     * One entry per class of the order. It is null, not empty, when the reply leaves it out.
     */
    public List<GSCalcPriceItems> items;
    // 以下为确认订单用
    public double totalManageFee;
    public double totalDeposit;
    public String maxGoldCoinAmount;
    public boolean needDeliveryAddress;
    /**
     * Holds the coupon counts, selected ids and owned coupons for the confirm screen. It has no
     * getter.
     */
    public GSCalcPriceCouponUsedStatus couponUsedStatus;

    /**
     * Each getter returns its field unchanged with no defaulting, so a missing string is still
     * null.
     */
    public String getAmountPayable() { return amountPayable; }
    /**
     * A missing value reads 0 seconds.
     */
    public int getExpiredAfterSeconds() { return expiredAfterSeconds; }
    public String getOrderType() { return orderType; }
    public String getPaymentStatus() { return paymentStatus; }
    public String getTotalPrice() { return totalPrice; }
    public String getRemainingAmount() { return remainingAmount; }
    public String getTotleVoucherAmount() { return totleVoucherAmount; }
    public int getComplimentaryCoursesNum() { return complimentaryCoursesNum; }
    public GSCalcPriceSysCoupons getCDAndSysCoupons() { return CDAndSysCoupons; }
    public GSCalcPriceSysCoupons getMemberCoupons() { return memberCoupons; }
    public String getGoldCoinAmount() { return goldCoinAmount; }
    public String getAccountBalanceAmount() { return accountBalanceAmount; }
    public String getCouponUsedAmount() { return couponUsedAmount; }
    public String getTips() { return tips; }
    public String getCancelOn() { return cancelOn; }
    public GSOrderList.ContractStatus getContractStatus() { return contractStatus; }
    public String getDeliverStatus() { return deliverStatus; }
    public List<GSCalcPriceItems> getItems() { return items; }
    public String getMaxGoldCoinAmount() { return maxGoldCoinAmount; }
    // 是否需要收货地址
    public boolean setNeedDeliveryAddress() { return needDeliveryAddress; }
}
