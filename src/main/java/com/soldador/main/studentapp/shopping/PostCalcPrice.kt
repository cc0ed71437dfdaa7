/*
 * Posts the price-calculation parameters. On success it dismisses the progress dialog and hands
 * the GSCalcPrice to `dealCalculateData`; on error it shows the error tips.
 */
package com.soldador.main.studentapp.shopping

import com.soldador.base.entity.GSCalcPrice
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.HttpResult

internal suspend fun CourseSheet1Activity.postCalcPrice(params: HashMap<String, Any>){
    when (val result = GSOkHttpUtil.post<GSCalcPrice>("api/v5/weborder/calcprice", params)) {
        is HttpResult.Success ->{
            dismissProgressDialog()
            dealCalculateData(result.data as GSCalcPrice)
        }
        is HttpResult.Error -> showErrorTips(result.errorEntity)
    }
}
