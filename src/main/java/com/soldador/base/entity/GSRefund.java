/*
 * One class of a difference refund, serving both as an application reply and as a record entry.
 * details holds GSRefund objects too, so the type nests in itself. Each of the thirteen fields has
 * a getter, but only applyId has a setter; the rest are public and set directly.
 */
package com.soldador.base.entity;

import java.util.List;

/**
 * 差额退款：申请结果（rebatedAmount），或退款记录的一个班级（type 1 原路提取 2 账户余额；status 0 待退款 1 失败 2 到账，
 * details 为到账明细：createdOn、acountType）
 */
public class GSRefund {
    public String applyId;
    public String classCode;
    public String className;
    public String semester;
    public String wayOfTeaching;
    public String type;
    public String status;
    /**
     * rebateAmount and rebatedAmount are distinct fields one letter apart, so check which getter a
     * screen reads.
     */
    public String rebateAmount;
    public String rebatedAmount;
    public String rebateFailedTips;
    public String createdOn;
    public String acountType;
    public List<GSRefund> details;

    public String getApplyId() { return applyId; }
    public void setApplyId(String applyId) { this.applyId = applyId; }
    public String getClassCode() { return classCode; }
    public String getClassName() { return className; }
    public String getSemester() { return semester; }
    public String getWayOfTeaching() { return wayOfTeaching; }
    public String getType() { return type; }
    public String getStatus() { return status; }
    public String getRebateAmount() { return rebateAmount; }
    public String getRebatedAmount() { return rebatedAmount; }
    public String getRebateFailedTips() { return rebateFailedTips; }
    public String getCreatedOn() { return createdOn; }
    public String getAcountType() { return acountType; }
    public List<GSRefund> getDetails() { return details; }
}
