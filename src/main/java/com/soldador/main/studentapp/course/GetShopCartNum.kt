/*
 * Fetches the shopping-cart item count with the given query parameters and passes a non-null
 * GSShopping, along with showAnim, to dealShoppingCarData; errors and null data are dropped
 * without any message.
 */
package com.soldador.main.studentapp.course

import com.soldador.base.entity.GSShopping
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.HttpResult

suspend fun CourseDetailActivity.getShopCartNum(params: HashMap<String, String>, showAnim: Boolean){
    when(val result= GSOkHttpUtil.get<GSShopping>("api/V3/WebOrder/ShoppingCartItemsCount",params)){
        is HttpResult.Success->{
            result.data?.let {
                dealShoppingCarData(it as GSShopping,showAnim)
            }
        }
        else -> {}
    }
}
