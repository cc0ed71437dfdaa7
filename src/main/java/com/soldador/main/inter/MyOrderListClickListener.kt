/*
 * Lets an order list's rows hand their actions back to the owning screen; each call carries the
 * order codes and states its action needs, and refreshList asks for a reload.
 */
package com.soldador.main.inter

import com.soldador.base.entity.GSOrderList

/**
 * 订单列表点击事件
 */
interface MyOrderListClickListener {
    fun onOrderItemClick(bean: GSOrderList)
    fun onCheckOrderHt(orderCode: String, payStatus: String, signStatus: Int)
    fun onPay(orderCode: String, kind: String, AmountPayable: String, leftTime: Long, isNeedSignContract: Boolean, payStatus: String, signStatus: Int)
    fun onCancel(code: String, kind: String)
    fun refreshList(isTimeOut: Boolean)
    fun onCheckDelivery(orderId: String, classCode: String)
}
