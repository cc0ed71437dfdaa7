/*
 * Binds each GSCalcPriceSysCouponsItems row the same way CouponAdapter does, and expects any given
 * layoutId to contain tv_name and tv_price views.
 */
package com.soldador.main.studentapp.mine.order

import android.content.Context

import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.soldador.base.entity.GSCalcPriceSysCouponsItems
import com.soldador.main.R

class CouponAdapterTwo(context: Context, layoutId: Int, list: List<GSCalcPriceSysCouponsItems>) : CommonAdapter<GSCalcPriceSysCouponsItems>(context,layoutId,list) {

    override fun onUpdate(helper: BaseAdapterHelper, item: GSCalcPriceSysCouponsItems, position: Int) {
        helper.setText(R.id.tv_name,item.couponPolicyName)
        // Plain concatenation keeps the amount's own text, so an amount of 15.5 shows as -¥15.5.
        helper.setText(R.id.tv_price,"-¥"+item.amount)
    }
}
