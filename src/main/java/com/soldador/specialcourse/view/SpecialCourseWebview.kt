/*
 * Hosts the course's local HTML dialogs in a WebView with JavaScript enabled and exposes itself to
 * the page as window.proseminar. Native code opens a page from assets with loadData and calls page
 * functions with invoke. Messages from the page arrive in postMessage, which forwards them to the
 * single Proseminar.OnJsCallback set through setOnProseminarJsCallback.
 */
package com.soldador.specialcourse.view

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.alibaba.fastjson.JSON
import com.easefun.polyvsdk.player.proseminar.Proseminar
import com.soldador.specialcourse.bean.JsParamsEntity

/**
 * 专项课的 H5 弹框（答题、金币、报告）：本地页面放在 assets/specialcourse 下；
 * 调页面的方法用 invoke，页面通过 window.proseminar.postMessage(json) 回传消息
 */
@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
class SpecialCourseWebview(context: Context) : WebView(context) {

    private var onProseminarJsCallback: Proseminar.OnJsCallback? = null

    init {
        settings.javaScriptEnabled = true
        // On API 17 and up, only methods marked @JavascriptInterface, here postMessage, can be
        // called from the page.
        addJavascriptInterface(this, "proseminar")
    }

    fun setOnProseminarJsCallback(callback: Proseminar.OnJsCallback) {
        onProseminarJsCallback = callback
    }

    @JavascriptInterface
    fun postMessage(extra: String?) {
        // JavaScript-interface calls arrive on a WebView background thread, and post moves the
        // callback onto the UI thread. The callback field is read when the posted block runs, so a
        // message is dropped if no callback is set.
        post { onProseminarJsCallback?.onSuccess(extra) }
    }

    /** 加载 assets/specialcourse 下的页面 */
    fun loadData(page: String) {
        loadUrl("file:///android_asset/specialcourse/$page")
    }

    /** 调用页面方法，参数为 JSON */
    fun invoke(method: String, params: JsParamsEntity) {
        // The params are serialized with fastjson and spliced in as the only argument, so the call
        // becomes method({...}). evaluateJavascript must be called on the UI thread, and its
        // result is ignored here.
        evaluateJavascript("javascript:$method(${JSON.toJSONString(params)})", null)
    }
}
