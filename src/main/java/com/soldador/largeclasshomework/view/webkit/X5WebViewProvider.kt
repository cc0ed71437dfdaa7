/*
 * Hosts one H5 page of the large-class homework in a web view and joins it to the screen: the page
 * calls the screen through the "lcHomework" script interface (WebUIMethodsProvider, on the main
 * thread), and the screen pushes data in with evaluateJavascriptScriptCompat. The page is ready for
 * its data once it has said pageInited and the screen's server data has come (isAllLoaded).
 */
package com.soldador.largeclasshomework.view.webkit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class X5WebViewProvider(context: Context) : GSWebViewProvider() {

    /**
     * LOADING is reported on page start, COMPLETE on page finish, and ERROR when the main document
     * fails.
     */
    enum class PageState { LOADING, COMPLETE, ERROR }

    interface WebStateCallback {
        fun changeState(state: PageState?)
    }

    /**
     * H5 页面调用原生的方法，页面用到哪个就实现哪个
     */
    interface WebUIMethodsProvider {
        /**
         * Every method has an empty default, so a screen overrides only the calls its page makes.
         */
        fun pageInited() {}

        fun toSimilarPreview() {}

        fun openAnalysis(inputJson: String) {}

        fun doSimilarQuestions() {}

        /** 答题：{"answerParsing":[{"contentText":"A"}]} */
        fun saveAnswer(data: String) {}

        /** 拍照上传主观题答案 */
        fun takePhoto() {}

        /** 大图预览：{"index":0,"path":[...]} */
        fun previewImages(data: String) {}

        /** 英语子题作答 */
        fun saveEnAnswer(index: Int, option: String, subQuestionType: Int) {}

        fun submit() {}

        fun collectEvent(data: String?, type: Int) {}
    }

    /**
     * The setter is private, and onDestroy sets this to null; after that, every method here that
     * uses the view skips it.
     */
    var webView: LcWebView? = LcWebView(context)
        private set

    private var uiMethods: WebUIMethodsProvider? = null
    private var stateCallback: WebStateCallback? = null
    /**
     * Set only by the page's pageInited call, which runs on the main thread. Cleared on page start
     * and by loadUrl, and read by reloadOrNot and isAllLoaded.
     */
    private var pageLoaded = false
    /**
     * The screen reports server results: success sets serverLoaded and failure sets serverError.
     * isServerLoaded needs the first without the second.
     */
    private var serverLoaded = false
    private var serverError = false
    /**
     * Script-interface methods run on a WebView background thread; this handler moves every bridge
     * call to the main thread.
     */
    private val main = Handler(Looper.getMainLooper())

    init {
        webView?.apply {
            @SuppressLint("SetJavaScriptEnabled")
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // The page reaches JsBridge as window.lcHomework and sees only its
            // @JavascriptInterface methods.
            addJavascriptInterface(JsBridge(), "lcHomework")
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    // Every new navigation, including reload, clears the flag, so the page must
                    // report pageInited again.
                    pageLoaded = false
                    stateCallback?.changeState(PageState.LOADING)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    stateCallback?.changeState(PageState.COMPLETE)
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    // Failed sub-resources such as images are ignored; only a failed main document
                    // turns the state to ERROR.
                    if (request?.isForMainFrame == true) stateCallback?.changeState(PageState.ERROR)
                }
            }
        }
    }

    /** 页面的脚本接口，调用转到主线程 */
    inner class JsBridge {
        @JavascriptInterface
        fun pageInited() = post {
            // The flag is set before the screen's handler runs, so isAllLoaded can already be true
            // inside pageInited when server data is in.
            pageLoaded = true
            it.pageInited()
        }

        @JavascriptInterface
        fun toSimilarPreview() = post { it.toSimilarPreview() }

        @JavascriptInterface
        fun openAnalysis(inputJson: String?) = post { it.openAnalysis(inputJson ?: "") }

        @JavascriptInterface
        fun doSimilarQuestions() = post { it.doSimilarQuestions() }

        @JavascriptInterface
        fun saveAnswer(data: String?) = post { it.saveAnswer(data ?: "") }

        @JavascriptInterface
        fun takePhoto() = post { it.takePhoto() }

        @JavascriptInterface
        fun previewImages(data: String?) = post { it.previewImages(data ?: "") }

        @JavascriptInterface
        fun saveEnAnswer(index: Int, option: String?, subQuestionType: Int) = post { it.saveEnAnswer(index, option ?: "", subQuestionType) }

        @JavascriptInterface
        fun submit() = post { it.submit() }

        @JavascriptInterface
        fun collectEvent(data: String?, type: Int) = post { it.collectEvent(data, type) }

        private fun post(call: (WebUIMethodsProvider) -> Unit) {
            // uiMethods is read when the task runs, not when the page called, so a call landing
            // after onDestroy is dropped.
            main.post { uiMethods?.let(call) }
        }
    }

    fun setUIMethodsProvider(provider: WebUIMethodsProvider?) {
        uiMethods = provider
    }

    fun setWebStateCallback(callback: WebStateCallback?) {
        stateCallback = callback
    }

    fun attachTo(container: ViewGroup?) {
        val view = webView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        container?.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun switchWebHardware(on: Boolean) {
        webView?.setLayerType(if (on) View.LAYER_TYPE_HARDWARE else View.LAYER_TYPE_SOFTWARE, null)
    }

    /** 加载新页面前调用：页面与服务端数据都要重新就绪 */
    fun loadUrl(url: String) {
        // Only the page flag is cleared here; the server flags keep their values until
        // resetServerLoadState or the next reqServer call.
        pageLoaded = false
        webView?.loadUrl(url)
    }

    /** 重试：页面未就绪时重新加载页面 */
    fun reloadOrNot() {
        // Does nothing once the page has reported pageInited; for example, a retry after a server
        // error keeps the page that is already loaded.
        if (!pageLoaded) webView?.reload()
    }

    fun isPageLoaded(): Boolean = pageLoaded

    /**
     * A success clears an earlier error; for example, reqServerError followed by reqServerSuccess
     * gives true.
     */
    fun isServerLoaded(): Boolean = serverLoaded && !serverError

    /**
     * True only after pageInited for the current page and a successful server report, in either
     * order.
     */
    fun isAllLoaded(): Boolean = pageLoaded && isServerLoaded()

    fun reqServerSuccess() {
        serverLoaded = true
        serverError = false
    }

    fun reqServerError() {
        serverLoaded = false
        serverError = true
    }

    fun resetServerLoadState() {
        // Clearing both flags leaves isServerLoaded false without marking an error.
        serverLoaded = false
        serverError = false
    }

    fun onResume() {
        webView?.onResume()
    }

    fun onPause() {
        webView?.onPause()
    }

    fun onDestroy() {
        // Callbacks are cleared first, so tasks still queued on the main handler and late page
        // events reach no screen.
        uiMethods = null
        stateCallback = null
        webView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.destroy()
        }
        webView = null
    }
}
