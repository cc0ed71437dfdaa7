/*
 * Detail of one refund order; every field is text except refundedClass, a nested object, and logs,
 * which reuses GSOrderList rows for its entries.
 */
package com.soldador.base.entity;

import java.util.List;

/**
 * 退费订单详情（api/V5/WebOrder/RefundOrderDetail）
 */
public class GSQuitOrderDetail {
    // 退款状态：0、1 提交成功，2 退款中，3 已退款，4 退款失败，5、6 退班关闭
    public String status;
    // 状态时间 "yyyy-MM-ddTHH:mm:ss"
    public String statusTime;
    // 退费金额
    public String amount;
    /**
     * Null when not set; RefundedClass is static, so it is built without an outer instance.
     */
    public RefundedClass refundedClass;
    // 进度，最新的在前（createdOn、log）
    public List<GSOrderList> logs;
    // 总课次
    public String lesson;
    // 退费课次
    public String remainingLesson;
    // 实付金额 / 已上课消耗金额
    public String realPayAmount;
    /**
     * Amounts are text, so working out realPayAmount minus usedAmount needs parsing both first.
     */
    public String usedAmount;
    // 实付学币 / 已消耗学币 / 退还学币
    public String realPayGold;
    public String usedGold;
    public String gold;

    /**
     * 退费的班级
     */
    public static class RefundedClass {
        public String className;
        public String semester;
        public String wayOfTeaching;
        public String classTime;
        public String lessonNum;
        public String areaName;
        public String remainingLesson;
        public List<TeacherEntity> teachers;
    }
}
