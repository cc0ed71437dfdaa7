/*
 * Binds each system coupon from a price calculation to a list row, showing its policy name and the
 * discount prefixed by a minus and yuan sign, so an amount of 50 reads -¥50.
 */
package com.soldador.main.studentapp.shopping

import android.content.Context
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.soldador.base.entity.GSCalcPriceSysCouponsItems
import com.soldador.main.R

class CouponAdapter(context: Context, layoutId: Int, list: MutableList<GSCalcPriceSysCouponsItems>):
        CommonAdapter<GSCalcPriceSysCouponsItems>(context,layoutId,list){
    override fun onUpdate(helper: BaseAdapterHelper, item: GSCalcPriceSysCouponsItems, position: Int) {
        helper.setText(R.id.tv_name, item.couponPolicyName)
        helper.setText(R.id.tv_price, "-¥" + item.amount)
    }
}
