/*
 * Shows refund orders as cards with the class name, card number and amount, plus a checkbox whose
 * state is written back to each order. A flag of 0 gives a grey card without the checkbox; any
 * other value, including the default 1, gives a white card with it. listener is called after each
 * checkbox change so the host can react to the new selection.
 */
package com.soldador.main.studentapp.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.base.entity.RefundOrder
import com.soldador.main.R

class SelectRefundOrderAdapter(var flag: Int = 1) : BaseQuickAdapter<RefundOrder, BaseViewHolder>(R.layout.item_select_refund_order){

    var listener : OnSelectListener? = null

    /**
     * Nothing is bound when either the holder or the order is null.
     */
    override fun convert(helper: BaseViewHolder?, item: RefundOrder?) {
        helper?.let {
            item?.let {
                if (flag == 0) {
                    helper.setBackgroundRes(R.id.layoutRefundOrder, R.drawable.react_f6f7f8_8dp)
                    helper.setGone(R.id.cbSelect, false)
                } else {
                    helper.setBackgroundRes(R.id.layoutRefundOrder, R.drawable.react_white_8dp)
                    helper.setGone(R.id.cbSelect, true)
                }

                helper.setText(R.id.courseName, item.className)
                helper.setText(R.id.tvCardCode, "听课证号:" + item.cardCode)
                helper.setText(R.id.tvAmount, "￥" + item.amount)
                helper.setOnCheckedChangeListener(R.id.cbSelect, null)
                helper.setChecked(R.id.cbSelect, item.isSelect)
                // The change writes isSelect on the order before notifying, so onSelect already
                // sees the updated value.
                helper.setOnCheckedChangeListener(R.id.cbSelect){ _, isChecked ->
                    item.isSelect = isChecked
                    listener?.onSelect()
                }
            }
        }
    }

    interface OnSelectListener{
        fun onSelect()
    }
}
