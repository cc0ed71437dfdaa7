/*
 * One discount group's total as text and its item list. items may be null.
 */
package com.soldador.base.entity;

import java.util.List;

/**
 * 一组优惠（CD 券与系统优惠、会员优惠）：合计金额与明细
 */
public class GSCalcPriceSysCoupons {
    public String amount;
    public List<GSCalcPriceSysCouponsItems> items;

    public String getAmount() { return amount; }
    public List<GSCalcPriceSysCouponsItems> getItems() { return items; }
}
