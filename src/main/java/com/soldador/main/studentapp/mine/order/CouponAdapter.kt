/*
 * Binds each GSCalcPriceSysCouponsItems to a row, showing its policy name and deducted amount.
 */
package com.soldador.main.studentapp.mine.order

import android.content.Context

import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.soldador.base.entity.GSCalcPriceSysCouponsItems
import com.soldador.main.R

class CouponAdapter(context: Context, layoutId: Int, list: List<GSCalcPriceSysCouponsItems>) : CommonAdapter<GSCalcPriceSysCouponsItems>(context,layoutId,list) {

    override fun onUpdate(helper: BaseAdapterHelper, item: GSCalcPriceSysCouponsItems, position: Int) {
        helper.setText(R.id.tv_name,item.couponPolicyName)
        // Prefixing the amount with a minus and yuan sign shows the coupon as a deduction, so an
        // amount of 20 renders as -¥20.
        helper.setText(R.id.tv_price,"-¥"+item.amount)
    }
}
