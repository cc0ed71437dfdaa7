/*
 * Callback for a coupon row's use button, with whether the coupon is still before its use date.
 */
package com.soldador.user.ui.account.coupon;

import com.soldador.base.entity.GSCoupon;

/**
 * 优惠券"去使用"：isInit 为 true 表示还没到可使用日期
 */
public interface CouponListClickListener {
    void onUsedBtn(GSCoupon coupon, boolean isInit);
}
