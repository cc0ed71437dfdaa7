/*
 * Supplies the one shared OkHttpClient of GSOkHttpUtil and MyOkHttpUtil, built on first use.
 */
package com.soldador.base.global

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object OkHttpClientFactory {
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    /**
     * 获取网络请求客户端（证书校验由调用方按需替换，见 GSOkHttpUtil.withPlatformTrust）
     */
    @JvmStatic
    fun getUnsafeOkHttpClient(): OkHttpClient? = client
}
