/*
 * All three amounts are kept as text, so callers must parse them before doing arithmetic.
 */
package com.soldador.base.entity;

/**
 * 账户余额与金币
 */
public class MyAccountInfo {
    public String balance;
    public String goldCoin;
    public String maxGoldCoinAmount;
}
