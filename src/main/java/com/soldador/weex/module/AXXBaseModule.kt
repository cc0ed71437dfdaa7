/*
 * Base for native Weex modules; it exposes the calling page's Activity.
 */
package com.soldador.weex.module

import android.app.Activity
import com.taobao.weex.WXModule

/**
 * 原生模块基类：currentActivity 为调用模块的 Weex 页面所在的 Activity
 */
open class AXXBaseModule : WXModule() {
    /**
     * Null when no instance is bound or its context is not an Activity.
     */
    val currentActivity: Activity?
        get() = mWXSDKInstance?.context as? Activity
}
