/*
 * Plain data holder for a class-transfer order, with public fields that callers read directly;
 * only the two boolean flags also get is-getters.
 */
package com.soldador.base.entity;

/**
 * 转班确认单（转入班级前的订单信息）：差价（负数为应退）、转入转出班级及其金额、
 * 付款时限，是否需要收货地址、是否有原班预约
 */
public class GSTransOrderDetail {
    public String orderId;
    public String amount;
    public String transferInAmount;
    public String transferOutAmount;
    /**
     * Defaults to 0 when the reply leaves this field out.
     */
    public int expiredAfterSeconds;
    public GSCourse transferInClass;
    public GSCourse transferOutClass;
    public GSAddress deliveryAddress;
    public boolean hasOriginalReserve;
    public boolean needDeliveryAddress;

    public boolean isHasOriginalReserve() { return hasOriginalReserve; }
    public boolean isNeedDeliveryAddress() { return needDeliveryAddress; }
}
