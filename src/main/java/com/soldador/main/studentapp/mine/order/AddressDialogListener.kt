/*
 * Handles the add-address dialog's buttons: the right one records a click event, closes the dialog
 * and opens the address list with the current address, and the left one only closes it.
 */
package com.soldador.main.studentapp.mine.order

import android.app.Activity
import android.os.Bundle

import com.alibaba.fastjson.JSON
import com.soldador.base.entity.GSAddress
import com.soldador.base.entity.GSCalcPrice
import com.soldador.base.global.Constants
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.routerservice.AxxRouterManager

/*
 **@Description: 补填地址弹框按钮监听
 */
class AddressDialogListener constructor(val activity: NewNormalOrderDetailActivity,val dialog: CustomDialogZX,val price:GSCalcPrice) :

    CustomDialogZX.OnBtnClickListener {
    override fun onRightClick() {
        //点击埋点
        val map = HashMap<String, String>()
        map.put("pad", "order_detail")
        map.put("aad", "GSJYJZD_108")
        val pp1Params = HashMap<String, String>()
        pp1Params.put("order_id", activity.orderId)
        pp1Params.put("refer", activity.refer)
        pp1Params.put("type", "1")
        // The order details are nested as one JSON string under pp1, so the event map stays String
        // to String.
        map.put("pp1", JSON.toJSONString(pp1Params))

        BIServiceImpl.getInstance().collectClick(map)

        dialog.dialogDismiss()
        val bundle = Bundle()
        // A null deliveryAddress is replaced by an empty GSAddress, so the bundle always carries
        // an address.
        bundle.putSerializable(Constants.EXTR_ADDRESS, price.deliveryAddress?:GSAddress())
        AxxRouterManager.getInstance().getInstance().build("/user/addressList").with(bundle).navigation(activity as Activity, Constants.REQUEST_CODE_CT)
    }

    override fun onLeftClick() {
        dialog.dialogDismiss()
    }
}
