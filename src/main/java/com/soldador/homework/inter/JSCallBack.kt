/*
 * Calls a page method on one HomeWorkWebview, passing the data as JSON.
 */
package com.soldador.homework.inter

import com.alibaba.fastjson.JSON
import com.soldador.homework.view.HomeWorkWebview

/**
 * 回调页面：把数据交给发起调用的网页的 js 方法
 */
class JSCallBack(private val webview: HomeWorkWebview) {
    fun invoke(method: String, data: Any?) {
        // invoke encodes this JSON string again, so the page receives it as text: listOf(1)
        // arrives as the string [1].
        webview.invoke(method, JSON.toJSONString(data))
    }
}
