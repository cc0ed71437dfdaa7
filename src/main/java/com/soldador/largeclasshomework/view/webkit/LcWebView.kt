/*
 * Platform WebView subclass. view returns the web view itself, and evaluateJavascriptScriptCompat
 * runs a script and passes its result string to an optional callback typed from the
 * com.tencent.smtt.sdk package.
 */
package com.soldador.largeclasshomework.view.webkit

import android.content.Context
import android.view.View
import android.webkit.WebView
import com.tencent.smtt.sdk.ValueCallback

/**
 * 大班作业的 web view（系统内核）；view 为实际显示的视图
 */
class LcWebView(context: Context) : WebView(context) {

    val view: View get() = this

    fun evaluateJavascriptScriptCompat(script: String, callback: ValueCallback<String>?) {
        // A null callback simply drops the result.
        evaluateJavascript(script) { callback?.onReceiveValue(it) }
    }
}
