/*
 * Starts the Weex engine once and registers the native modules that Weex pages call.
 */
package com.soldador.weex

import android.app.Application
import com.taobao.weex.WXSDKEngine

/**
 * Weex 初始化与模块注册
 */
object WeexUtil {

    @JvmStatic
    fun init(application: Application) {
        // The check keeps repeated init calls from initializing again.
        if (!WXSDKEngine.isInitialized()) {
            WXSDKEngine.initialize(application)
        }
    }

    /** 注册供 Weex 页面调用的原生模块 */
    @JvmStatic
    fun registerModule(name: String, moduleClass: Class<*>) {
        WXSDKEngine.registerModule(name, moduleClass)
    }
}
