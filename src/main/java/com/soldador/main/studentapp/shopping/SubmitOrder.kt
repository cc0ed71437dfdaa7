/*
 * Posts the order parameters to the place-order endpoint. On success it dismisses the progress
 * dialog and passes the returned GSShoppingOrder to dealContract; on error it calls showErrorTips.
 */
package com.soldador.main.studentapp.shopping

import com.soldador.base.entity.GSShoppingOrder
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.HttpResult

suspend inline fun CourseOrder2Activity.submitOrder(params: MutableMap<String, Any?>) {
    when (val err = GSOkHttpUtil.post<GSShoppingOrder>("api/v5/weborder/placeorder",params)) {
        is HttpResult.Success ->{
            dismissProgressDialog()
            dealContract(err.data as GSShoppingOrder)
        }
        is HttpResult.Error ->{
            showErrorTips(err.errorEntity)
        }
    }

}
