/*
 * Callbacks for GSOkHttpUtil's callback-path requests: requestSuccess hands the reply body to the
 * block (on OkHttp's thread, so the block moves view work to the UI thread itself) and shows a
 * network toast when the request fails.
 */
package com.soldador.base.global

import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.utils.InMainUtil
import okhttp3.Call
import okhttp3.Response

/**
 * 请求成功时把返回文本交给 success
 */
fun requestSuccess(success: (String) -> Unit): GSOkHttpUtil.GSCallback = object : GSOkHttpUtil.GSCallback {
    override fun onResponse(call: Call, response: Response) {
        response.body?.string()?.let { success(it) }
    }

    override fun onFailed() {
        InMainUtil.showInMain("网络异常，请稍后重试！")
    }
}
