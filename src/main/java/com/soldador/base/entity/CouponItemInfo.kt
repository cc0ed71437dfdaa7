/*
 * A page of coupons (api/Coupon/QueryCoupons).
 */
package com.soldador.base.entity

class CouponItemInfo {
    var items: ArrayList<GSCoupon> = ArrayList()
    var totalPageCount: Int = 0
}
