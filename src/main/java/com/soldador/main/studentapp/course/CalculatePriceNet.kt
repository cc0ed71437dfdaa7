/*
 * Posts the order parameters to the fast-order endpoint from CourseDetailActivity, then hands a
 * successful GSCalcPrice to dealCalculateData or the error entity to showErrorTips.
 */
package com.soldador.main.studentapp.course

import com.soldador.base.entity.GSCalcPrice
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.HttpResult

suspend fun CourseDetailActivity.calculatePriceNet(params: Map<String,Any>){
    when(val result= GSOkHttpUtil.post<GSCalcPrice>("api/weborder/fastorder",params)){
        is HttpResult.Success->{
            dealCalculateData(result.data as GSCalcPrice)
        }
        is HttpResult.Error ->showErrorTips(result.errorEntity)
    }
}
