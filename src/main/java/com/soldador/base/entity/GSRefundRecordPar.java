/*
 * Groups the GSRefund entries of one applyId; it has getters only and no setters, so the public
 * fields are set directly.
 */
package com.soldador.base.entity;

import java.util.List;

/**
 * 差额退款记录的一批：业务编码与其班级
 */
public class GSRefundRecordPar {
    public String applyId;
    public List<GSRefund> items;

    public String getApplyId() { return applyId; }
    public List<GSRefund> getItems() { return items; }
}
