/*
 * Shows the similar-question review H5 page in a web view under a title bar whose left button
 * closes the screen. When the page reports pageInited, the screen builds a JSON object from
 * LCSpConfig, adds homeworkId and paperId, and calls the page's initData with it. The web provider
 * is created in initData and torn down in onDestroy.
 */
package com.soldador.largeclasshomework.ui.similar.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.alibaba.fastjson.JSONObject
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.base.constant.C4HTMLPath
import com.soldador.largeclasshomework.mvp.presenter.TemplatePresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.soldador.largeclasshomework.view.OnlineLcTitleBar
import com.soldador.largeclasshomework.view.webkit.GSWebViewProvider
import com.soldador.largeclasshomework.view.webkit.X5WebViewProvider

/**
 * 相似题回顾：H5 页面就绪后交给它当前作业的课程、课次、学生与作业
 */
class SimilarReviewActivity : LcBaseActivity<TemplatePresenter>() {

    private var mWebViewProvider: X5WebViewProvider? = null

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.largeclasshomework_activity_similar_review

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<OnlineLcTitleBar>(R.id.title_bar).apply {
            setTitleText("相似题回顾")
            setClickListener(object : OnlineLcTitleBar.OnTitleClickListener {
                override fun onLeftClicked(v: View?) = finish()
                override fun onRightClicked(v: View?) {}
            })
        }
        mWebViewProvider = X5WebViewProvider(this).apply {
            setUIMethodsProvider(object : X5WebViewProvider.WebUIMethodsProvider {
                // This call comes through the provider's script interface, which has already
                // posted it to the main thread, so webView can be used here directly.
                override fun pageInited() {
                    val params = JSONObject()
                    LCSpConfig.configParams4H5(params)
                    params["homeworkId"] = LCSpConfig.homeworkId
                    params["paperId"] = LCSpConfig.paperId
                    // genJavaScript quotes the JSON text as a string literal, so the page gets
                    // initData("{...}") and must parse the string itself; the script's return
                    // value is dropped.
                    webView?.evaluateJavascriptScriptCompat(GSWebViewProvider.genJavaScript("initData", params.toJSONString()), null)
                }
            })
            attachTo(findViewById<FrameLayout>(R.id.fl_similar_web_container))
            loadUrl(C4HTMLPath.similarReview)
        }
    }

    override fun onDestroy() {
        // Clears the page's callbacks and destroys the web view before the activity itself is torn
        // down.
        mWebViewProvider?.onDestroy()
        super.onDestroy()
    }
}
