/*
 * WebView that loads a page from the app's homework assets and bridges it with native code. The
 * page calls methods on the JavaScript object homework. Each call is posted to the main thread and
 * forwarded to the IHtmlClickListener given to loadData, with answers parsed into CallBackBean
 * lists and the show index passed after them. Native code calls back with invoke, which runs a
 * JavaScript function with JSON-encoded arguments.
 */
package com.soldador.homework.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.fastjson.JSON
import com.soldador.homework.entity.CallBackBean
import com.soldador.homework.inter.IHtmlClickListener
import com.soldador.homework.inter.JSCallBack

/**
 * 作业题目网页：加载作业包中的页面，页面通过 js 对象 "homework" 回调作答等事件，
 * 原生通过 invoke 调用页面的 js 方法
 */
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
class HomeWorkWebview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    private var listener: IHtmlClickListener? = null
    private var onLookExplanationVideoListener: ILookExplanationVideoListener? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * One JSCallBack for this view goes out with every event, so replies always reach this page.
     */
    private val callBack = JSCallBack(this)

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        addJavascriptInterface(Bridge(), "homework")
    }

    /** 加载作业包中的页面，加载完成回调 listener.onWebviewPageLoadFinish */
    fun loadData(listener: IHtmlClickListener, page: String) {
        this.listener = listener
        // Replaces any earlier client, and the listener hears every page finish, navigations
        // included.
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                this@HomeWorkWebview.listener?.onWebviewPageLoadFinish()
            }
        }
        loadUrl(PAGE_BASE + page)
    }

    fun setOnLookExplanationVideoListener(listener: ILookExplanationVideoListener?) {
        onLookExplanationVideoListener = listener
    }

    /** 调用页面的 js 方法，参数按 json 传入 */
    fun invoke(method: String, vararg args: Any?) {
        // Each argument is JSON-encoded, and the results are joined by commas: invoke with f, the
        // string a and 1 runs javascript:f("a",1).
        val params = args.joinToString(",") { JSON.toJSONString(it) }
        evaluateJavascript("javascript:$method($params)", null)
    }

    /**
     * A null json, or a null parse result, gives an empty list.
     */
    private fun answers(json: String?): ArrayList<CallBackBean> =
        ArrayList(JSON.parseArray(json ?: "[]", CallBackBean::class.java) ?: emptyList())

    private fun post(block: (IHtmlClickListener) -> Unit) {
        // JavascriptInterface methods run off the main thread, so events are posted to it; the
        // listener is read when the post runs, and a null listener drops the event.
        handler.post { listener?.let(block) }
    }

    /** 页面调用的原生方法 */
    inner class Bridge {
        @JavascriptInterface
        fun choiceQuestionClick(json: String?, showIndex: Int) = post { it.onChoiceQuestionClick(callBack, answers(json), showIndex) }

        @JavascriptInterface
        fun judgmentClick(json: String?, showIndex: Int) = post { it.onJudgmentClick(callBack, answers(json), showIndex) }

        @JavascriptInterface
        fun completionClick(json: String?, showIndex: Int) = post { it.onCompletionClick(callBack, answers(json), showIndex) }

        @JavascriptInterface
        fun subjectiveClick(json: String?, showIndex: Int) = post { it.onSubjectiveClick(callBack, answers(json), showIndex) }

        /**
         * Unlike the answer events, the json is passed raw and unparsed.
         */
        @JavascriptInterface
        fun voiceCommentsChange(json: String?, showIndex: Int) = post { it.onVoiceCommentsChange(callBack, json, showIndex) }

        @JavascriptInterface
        fun selectPicClick() = post { it.onSelectPicClick(callBack) }

        @JavascriptInterface
        fun showBigImage(url: String?) = post { it.onShowBigImage(callBack, url) }

        @JavascriptInterface
        fun showBigImageWithState(state: Int, url: String?) = post { it.onShowBigImageWithState(callBack, state, url) }

        /**
         * Goes to its own listener rather than IHtmlClickListener, and is dropped when none is
         * set.
         */
        @JavascriptInterface
        fun lookExplanationVideo() = handler.post { onLookExplanationVideoListener?.onLookExplanationVideo() }
    }

    /** 看讲解视频 */
    interface ILookExplanationVideoListener {
        fun onLookExplanationVideo()
    }

    companion object {
        /** 作业页面包的位置 */
        const val PAGE_BASE = "file:///android_asset/homework/"
    }
}
