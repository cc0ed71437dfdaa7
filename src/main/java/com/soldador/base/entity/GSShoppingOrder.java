/*
 * Order returned on placing or cancelling; it reuses GSOrderList.ContractStatus, but
 * expiredAfterSeconds here is an int where GSOrderList holds a long.
 */
package com.soldador.base.entity;

/**
 * 下单/取消订单返回的订单
 */
public class GSShoppingOrder {
    public String orderCode;
    public String amountPayable;
    public int expiredAfterSeconds;
    public GSOrderList.ContractStatus contractStatus;

    public String getAmountPayable() { return amountPayable; }
    public int getExpiredAfterSeconds() { return expiredAfterSeconds; }
}
