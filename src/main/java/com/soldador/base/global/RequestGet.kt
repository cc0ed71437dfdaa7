/*
 * A GET request that belongs to no page: the path is relative to Variables.serverUrl, and the whole
 * reply envelope (BaseResponse, its data parsed as T with Gson) goes to success on the main thread
 * when the server reports success (ResultType 0). Any other reply gives error the server's Message;
 * a failed call or an unreadable reply gives error a network message.
 */
package com.soldador.base.global

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.BaseResponse
import okhttp3.Call
import okhttp3.Response
import java.lang.reflect.Type

/**
 * GET 请求，成功时把整个返回（data 为 T）交给 success，失败时把提示交给 error，都在主线程
 */
inline fun <reified T> requestGet(
    url: String,
    params: Map<String, String>,
    noinline success: (BaseResponse<T>) -> Unit,
    noinline error: (String) -> Unit
) {
    requestGetReply(url, params, object : TypeToken<BaseResponse<T>>() {}.type, success, error)
}

@PublishedApi
internal fun <T> requestGetReply(
    url: String,
    params: Map<String, String>,
    type: Type,
    success: (BaseResponse<T>) -> Unit,
    error: (String) -> Unit
) {
    val main = Handler(Looper.getMainLooper())
    GSOkHttpUtil.requestGET(Variables.serverUrl + url, params, object : GSOkHttpUtil.GSCallback {
        override fun onResponse(call: Call, response: Response) {
            val body = response.body?.string()
            val reply: BaseResponse<T>? = if (!response.isSuccessful || body == null) null else try {
                Gson().fromJson<BaseResponse<T>>(body, type)
            } catch (e: Exception) {
                null
            }
            main.post {
                when {
                    reply == null -> error("网络异常，请稍后重试！")
                    reply.code == 0 -> success(reply)
                    else -> error(reply.message ?: "")
                }
            }
        }

        override fun onFailed() {
            main.post { error("网络异常，请稍后重试！") }
        }
    })
}
