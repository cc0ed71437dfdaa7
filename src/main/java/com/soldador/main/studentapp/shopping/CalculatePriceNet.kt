/*
 * Posts the order parameters to the price-calculation endpoint. On success it dismisses the
 * progress dialog and hands the GSCalcPrice to dealCalculateData; on error it calls showErrorTips.
 */
package com.soldador.main.studentapp.shopping

import com.soldador.base.entity.GSCalcPrice
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.HttpResult

suspend inline fun CourseOrder2Activity.calculatePriceNet(params: MutableMap<String, Any?>) {
    when (val err = GSOkHttpUtil.post<GSCalcPrice>("api/v5/weborder/calcprice", params)) {
        is HttpResult.Success -> {
            dismissProgressDialog()
            dealCalculateData(err.data as GSCalcPrice)
        }
        is HttpResult.Error -> {
            showErrorTips(err.errorEntity)
        }
    }
}
