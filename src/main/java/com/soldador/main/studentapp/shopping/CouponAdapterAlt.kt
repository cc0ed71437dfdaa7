/*
 * Shows one coupon per row from a list of calculated system coupons: the policy name in tv_name
 * and, in tv_price, the amount after "-¥", such as -¥20 for 20.
 */
package com.soldador.main.studentapp.shopping

import android.content.Context
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.soldador.base.entity.GSCalcPriceSysCouponsItems
import com.soldador.main.R

class CouponAdapterAlt(context: Context, layoutId: Int, list: MutableList<GSCalcPriceSysCouponsItems>):
        CommonAdapter<GSCalcPriceSysCouponsItems>(context,layoutId,list){
    override fun onUpdate(helper: BaseAdapterHelper, item: GSCalcPriceSysCouponsItems, position: Int) {
        helper.setText(R.id.tv_name, item.couponPolicyName)
        helper.setText(R.id.tv_price, "-¥" + item.amount)
    }
}
