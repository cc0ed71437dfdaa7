/*
 * Callbacks for GSOkHttpUtil's callback-path requests: requestSuccess hands the reply body to the
 * block (on OkHttp's thread, so the block moves view work to the UI thread itself) and shows a
 * network toast when the request fails. requestSuccessAuto also parses the reply and runs its block
 * on the page's UI thread only when the server reports success.
 */
package com.soldador.base.global

import android.app.Activity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.utils.GSRemoteDataUtil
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

/**
 * 解析返回，成功（ResultType "0"）时在 activity 的主线程执行 success；失败时 GSRemoteDataUtil 已弹出 Message
 */
fun requestSuccessAuto(activity: Activity, success: () -> Unit): GSOkHttpUtil.GSCallback = requestSuccess { body ->
    if (GSRemoteDataUtil.parse(body, Any::class.java) != null) {
        activity.runOnUiThread { success() }
    }
}

/**
 * 同 requestSuccess（返回文本在 OkHttp 线程交给 success），发起请求的页面已关闭时不再回调
 */
fun requestSuccess(activity: Activity, success: (String) -> Unit): GSOkHttpUtil.GSCallback = requestSuccess { body ->
    if (!activity.isFinishing && !activity.isDestroyed) success(body)
}
