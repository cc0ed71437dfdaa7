/*
 * OkHttp interceptor that fails each request with an IOException when the http.proxyHost property
 * is set and http.proxyPort parses to an integer other than -1.
 */
package com.soldador.base.utils

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * 正式环境防抓包：系统设置了 HTTP 代理时拒绝发出请求。
 */
class ProxyInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val host = System.getProperty("http.proxyHost")
        val port = System.getProperty("http.proxyPort")
        if (!host.isNullOrEmpty() && (port?.toIntOrNull() ?: -1) != -1) {
            throw IOException("检测到网络代理，请关闭代理后重试")
        }
        return chain.proceed(chain.request())
    }
}
