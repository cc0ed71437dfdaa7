/*
 * One record as public fields plus plain getters: description, signed double amount, creation time
 * as text, and a redeem code.
 */
package com.soldador.base.entity;

/**
 * 账户余额明细（及兑换记录）的一条：说明、金额（正为收入，负为支出）、时间、兑换码
 */
public class WalletInfo {
    public String desc;
    public double amount;
    public String createdOn;
    public String redeemCode;

    public String getDesc() { return desc; }
    public double getAmount() { return amount; }
    public String getCreatedOn() { return createdOn; }
    public String getRedeemCode() { return redeemCode; }
}
