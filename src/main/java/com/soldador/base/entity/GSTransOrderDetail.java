package com.soldador.base.entity;

/**
 * 转班确认单（转入班级前的订单信息）
 */
public class GSTransOrderDetail {
    public String orderId;
    public String amount;
}
