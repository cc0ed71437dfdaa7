/*
 * Callback from the exchange dialog with the found coupon, its kind and the code entered.
 */
package com.soldador.user.ui.account.coupon;

import com.soldador.base.entity.GSCoupon;

/**
 * 兑换弹窗查到券后：券、是否优惠券（否则课程体验卡）、兑换码
 */
public interface ExchangeCouponsListener {
    void exchangeCoupons(GSCoupon coupon, boolean isCutCard, String code);
}
