/*
 * Fetches GSCalcPrice with the given query map; success dismisses the progress dialog and fills
 * the views, and an error shows its tips. Being suspend, it must run inside a coroutine.
 */
package com.soldador.main.studentapp.mine.order

import com.soldador.base.entity.GSCalcPrice
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.HttpResult

/*
 **@Description: 请求订单计价数据并填充页面
 */
suspend fun NewNormalOrderDetailActivity.loadCalcPrice(url:String,map:HashMap<String,String>){
    when(val result=GSOkHttpUtil.get<GSCalcPrice>(url,map)){
        is HttpResult.Success -> {
            dismissProgressDialog()
            fillView(result.data as GSCalcPrice)
        }
        is HttpResult.Error -> {
            showErrorTips(result.errorEntity)
        }
    }
}
