/*
 * Public fields hold one order row, with getters for only amount, orderId and items; kind and
 * status are text codes, and money and times are text too.
 */
package com.soldador.base.entity;

import java.util.List;

/**
 * 订单列表项（api/v6/weborder/orders 的 items）
 */
public class GSOrderList {
    // 订单种类：0.购买订单 1.转班订单 2.退费订单
    public String kind;
    public String orderId;
    // 支付状态：0.待支付 1.已支付 ...
    public String status;
    public String amount;
    public String createdOn;
    public String payTime;
    public String payTypeName;
    public String cancelOn;
    public String tips;
    public String log;
    public long expiredAfterSeconds;
    /**
     * ContractStatus is a static nested type, which lets GSShoppingOrder reuse it for a placed
     * order.
     */
    public ContractStatus contractStatus;
    public List<GSCourse> items;

    public String getAmount() { return amount; }
    public String getOrderId() { return orderId; }
    public List<GSCourse> getItems() { return items; }

    /**
     * 合同签署状态
     */
    public static class ContractStatus {
        public boolean isNeedSignContract;
        // 2: 已签署
        public int status;
    }
}
