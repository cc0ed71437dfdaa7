/*
 * Plain holder of one owned coupon. Only selected can be changed through a setter.
 */
package com.soldador.base.entity;

/**
 * 算价时学员持有的一张优惠券
 */
public class GSCalcPriceCouponOwn {
    public String couponId;
    public String name;
    public String amount;
    public boolean selected;

    public void setSelected(boolean selected) { this.selected = selected; }
}
