/*
 * Routes an HTTP response body back to the transfer page: cancel requests go to dealCancelPay with
 * the timeout flag, and confirm requests go to dealOrderData. Failures are ignored.
 */
package com.soldador.main.studentapp.service.transclass

import com.soldador.base.net.GSOkHttpUtil

import okhttp3.Call
import okhttp3.Response

class RequestCallback(private val isCancelPay: Boolean, private val activity: TransClassConfirmPriceActivity, private val isTimeOut: Boolean) : GSOkHttpUtil.GSCallback {

    override fun onFailed() {

    }

    override fun onResponse(call: Call, response: Response) {
        val data: String? = response!!.body!!.string()
        if (isCancelPay) {   //取消支付
            activity.dealCancelPay(data!!, isTimeOut)
        } else {  //确认转班
            activity.dealOrderData(data!!)
        }
    }
}
