/*
 * Wraps asynchronous OkHttp form POST and query-string GET calls. Both build on
 * createRequestBuilder, which fixes the User-Agent, and send through the client from
 * OkHttpClientFactory.getUnsafeOkHttpClient. Results reach only the caller's Callback, on OkHttp's
 * worker thread. If the factory returns null, nothing is sent and the callback never fires.
 */
package com.soldador.base.net

import android.net.Uri
import com.soldador.base.global.OkHttpClientFactory
import com.soldador.base.utils.LogUtil
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Request

/**
 * okhttp请求方法封装
 */
object MyOkHttpUtil {

    /**
     * POST请求方法
     *
     * @param url            地址
     * @param params         参数
     * @param responseCallback 回调
     */
    @JvmStatic
    fun requestPOST(url: String,
                    params: Map<String?, String?>?,
                    responseCallback: Callback) {

        val requestBuilder = createRequestBuilder(url)
        //组装请求参数
        val sb = StringBuilder()
        // With null params no body is attached, so the request keeps OkHttp's default GET method.
        if (params != null) {
            val formBuilder = FormBody.Builder()
            for ((key, value1) in params) {
                val value = value1
                sb.append("$key=$value,")
                // toString turns a null key or value into the text "null", so {a=null} is sent as
                // a=null.
                formBuilder.add(key.toString(), value.toString())
            }
            LogUtil.i("|RequestParams:{$sb}")
            requestBuilder.post(formBuilder.build())
        }
        val okHttpClient = OkHttpClientFactory.getUnsafeOkHttpClient()
        okHttpClient?.newCall(requestBuilder.build())?.enqueue(responseCallback)
    }

    /**
     * GET请求方法
     *
     * @param url     地址
     * @param params  请求参数
     * @param callback 回调
     */
    @JvmStatic
    fun requestGET(url: String, params: Map<String, String>?, callback: Callback) {
        var url = url
        //组装Url
        if (params != null) {
            val parse = Uri.parse(url)
            val builder = parse.buildUpon()
            for (key in params.keys) {
                builder.appendQueryParameter(key, params[key])
            }
            url = builder.build().toString()
        }
        val builder = createRequestBuilder(url).get()
        val okHttpClient = OkHttpClientFactory.getUnsafeOkHttpClient()
        okHttpClient?.newCall(builder.build())?.enqueue(callback)
    }

    /**
     * 构造请求Builder
     *
     * @param url 地址
     * @return 返回请求Builder
     */
    private fun createRequestBuilder(url: String): Request.Builder {
        // header replaces any earlier User-Agent value rather than adding a second one.
        return Request.Builder()
                .header("User-Agent", "WeAppPlusPlayground/1.0")
                .url(url)
    }
}
