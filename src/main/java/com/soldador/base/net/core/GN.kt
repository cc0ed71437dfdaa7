/*
 * Builds and caches Retrofit services over two lazily created OkHttp clients. The full client
 * chains the token-invalid, header and token-refresh interceptors, then the optional
 * ProxyInterceptor and logging. The basic client has only the last two. getService keeps one
 * Retrofit per base URL and client choice, adding Gson conversion and
 * HttpResultCallAdapterFactory, and the inline overload takes the class from its type argument.
 */
package com.soldador.base.net.core

import com.soldador.base.global.Constants
import com.soldador.base.utils.ProxyInterceptor
import com.gsbaselib.base.GSBaseConstants

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object GN {
    private val okHttpClient: OkHttpClient by lazy {
        var builder = OkHttpClient.Builder()
                .addInterceptor(InterceptorFactory.getTokenInvalidInterceptor())
                .addInterceptor(InterceptorFactory.getHeaderInterceptor())
                .addInterceptor(InterceptorFactory.getTokenRefreshInterceptor())
        if (!GSBaseConstants.isSupportProxy && !Constants.IsDebug){
            builder = builder.addInterceptor(ProxyInterceptor())
        }
        // Interceptors run in the order they are added, so logging, added last, sees the headers
        // the earlier ones set.
        builder.addInterceptor(interceptor).build()
    }
    /**
     * This is declared below the clients but is read only inside their lazy initialisers, which
     * run after the object is initialised. Debug builds log full bodies, and other builds log
     * nothing.
     */
    internal val interceptor = HttpLoggingInterceptor().apply {
        level = if (Constants.IsDebug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
    }
    private val basicOkHttpClient: OkHttpClient by lazy {
        var builder = OkHttpClient.Builder()
        if (!GSBaseConstants.isSupportProxy&& !Constants.IsDebug){
            builder = builder.addInterceptor(ProxyInterceptor())
        }
        builder.addInterceptor(interceptor).build()
    }
    private val retrofits = HashMap<String, Retrofit>(8)

    fun <S> getService(service: Class<S>, baseUrl: String, isBasic: Boolean = false): S {
        // One Retrofit per address and client: the basic client sends no sign-in headers
        val key = "$baseUrl|$isBasic"
        var retrofit = retrofits[key]
        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                    .client(if (isBasic) basicOkHttpClient else okHttpClient)
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(HttpResultCallAdapterFactory)
                    .build()
            retrofits[key] = retrofit
        }
        // Only the Retrofit is cached, and create builds a new service proxy on every call.
        return retrofit!!.create(service)
    }

    @JvmOverloads
    inline fun <reified S> getService(baseUrl: String, isBasic: Boolean = false): S {
        return getService(S::class.java, baseUrl, isBasic)
    }
}
