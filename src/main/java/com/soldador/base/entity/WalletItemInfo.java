/*
 * One page of WalletInfo records plus the total page count, as public fields with plain getters.
 */
package com.soldador.base.entity;

import java.util.ArrayList;

/**
 * 一页兑换记录（api/Coupon/QueryCouponRedeemLogs）
 */
public class WalletItemInfo {
    public ArrayList<WalletInfo> items;
    public int totalPageCount;

    public ArrayList<WalletInfo> getItems() { return items; }
    public int getTotalPageCount() { return totalPageCount; }
}
