/*
 * Routes a landing url. Any scheme other than gsnative goes back to the caller as web. A gsnative
 * url is turned into an ARouter postcard, and the page is opened here.
 */
package com.soldador.base.web.core

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 判断一个落地页链接是交给网页打开，还是直接打开原生页面。
 * 原生链接写作 "gsnative://模块/页面?参数=值"，按 ARouter 路径 "/模块/页面" 打开，参数作为字符串传入。
 */
object NativeManager {
    private const val NATIVE_SCHEME = "gsnative"

    /**
     * 返回 true 表示由调用方按网页处理；原生链接在这里打开后返回 false，空链接也返回 false。
     * eventName、typeName 为落地页的埋点名称和位置，原生页面从 "eventName"、"typeName" 取到。
     */
    @JvmStatic
    fun isJump2Web(url: String?, context: Context?, eventName: String?, typeName: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        val uri = Uri.parse(url)
        if (NATIVE_SCHEME != uri.scheme) {
            return true
        }
        val postcard = ARouter.getInstance().build("/" + uri.host + (uri.path ?: ""))
        for (name in uri.queryParameterNames) {
            postcard.withString(name, uri.getQueryParameter(name))
        }
        postcard.withString("eventName", eventName ?: "")
                .withString("typeName", typeName ?: "")
                .navigation(context)
        return false
    }
}
