/*
 * Wraps the classes open to a difference refund in one list, null until set.
 */
package com.soldador.base.entity;

import java.util.List;

/**
 * 差额退款：可退差额的班级
 */
public class GSRefundPar {
    public List<GSComingIntoEffectItems> executedItems;
}
