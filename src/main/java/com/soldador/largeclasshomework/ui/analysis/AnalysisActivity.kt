/*
 * The analysis of the answered questions, one question at a time in the H5 analysis page, from the
 * question the score page names ("index", "similar"). The question list and the overdue flag come
 * from the score page through BigDataTransHelper; each question has its own AnalysisPresenter (LC08),
 * whose answer stays cached while the screen is open.
 */
package com.soldador.largeclasshomework.ui.analysis

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.base.constant.C4HTMLPath
import com.soldador.largeclasshomework.mvp.contract.AnalysisContract
import com.soldador.largeclasshomework.mvp.model.helper.BigDataTransHelper
import com.soldador.largeclasshomework.mvp.presenter.AnalysisPresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.soldador.largeclasshomework.view.OnlineLcExceptionView
import com.soldador.largeclasshomework.view.OnlineLcTitleBar
import com.soldador.largeclasshomework.view.webkit.GSWebViewProvider
import com.soldador.largeclasshomework.view.webkit.X5WebViewProvider

class AnalysisActivity : LcBaseActivity<AnalysisPresenter>(), AnalysisContract.View {

    private var mWebViewProvider: X5WebViewProvider? = null
    /**
     * Presenters are keyed by question index. showPage creates them lazily and reuses them on
     * later visits, and onDestroy destroys them all.
     */
    private val mPresenters = HashMap<Int, AnalysisPresenter>()
    /**
     * This is the question now shown. pageInited and the retry both use it, so they act on the
     * current page.
     */
    private var mIndex = 0
    private var mSimilar = 0

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.largeclasshomework_activity_analysis

    override fun initData(savedInstanceState: Bundle?) {
        // The similar flag from the intent is copied into every presenter created for this screen.
        mSimilar = intent.getIntExtra("similar", 0)
        findViewById<OnlineLcTitleBar>(R.id.title_bar).apply {
            setTitleText("题目解析")
            setClickListener(object : OnlineLcTitleBar.OnTitleClickListener {
                override fun onLeftClicked(v: View?) = finish()
                override fun onRightClicked(v: View?) {}
            })
        }
        mWebViewProvider = X5WebViewProvider(this).apply {
            setUIMethodsProvider(object : X5WebViewProvider.WebUIMethodsProvider {
                override fun pageInited() {
                    // When the H5 page finishes initializing, the presenter of the question now
                    // shown gets afterReq.
                    mPresenters[mIndex]?.afterReq()
                }
            })
            attachTo(findViewById<FrameLayout>(R.id.fl_analysis_web_container))
        }
        findViewById<OnlineLcExceptionView>(R.id.status_view).setOnErrorClickListener(object : OnlineLcExceptionView.OnErrorClickListener {
            override fun onErrorClick() = showPage(mIndex)
        })
        findViewById<View>(R.id.btn_pre).setOnClickListener(this)
        findViewById<View>(R.id.btn_next).setOnClickListener(this)
        // The start index comes from the intent and defaults to 0. An index outside the list is
        // ignored by showPage, and nothing loads.
        showPage(intent.getIntExtra("index", 0))
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.btn_pre -> showPage(mIndex - 1)
            R.id.btn_next -> showPage(mIndex + 1)
        }
    }

    private fun showPage(index: Int) {
        // If the score page has not stored a list, nothing is shown.
        val list = BigDataTransHelper.analysisList ?: return
        // Pressing previous on the first question gives -1 and is ignored. Next on the last
        // question is ignored the same way.
        if (index < 0 || index >= list.size) return
        mIndex = index
        val presenter = mPresenters.getOrPut(index) {
            AnalysisPresenter(this).apply {
                this.index = index
                mData = list[index]
                mParams = BigDataTransHelper.analysisParam
                similar = mSimilar
            }
        }
        // The label is 1-based. For example, index 2 of 5 questions shows "3/5".
        findViewById<TextView>(R.id.tv_analysis_index).text = "${index + 1}/${list.size}"
        // INVISIBLE keeps the button's space in the layout. Previous is hidden on the first
        // question, and next on the last.
        findViewById<View>(R.id.btn_pre).visibility = if (index > 0) View.VISIBLE else View.INVISIBLE
        findViewById<View>(R.id.btn_next).visibility = if (index < list.size - 1) View.VISIBLE else View.INVISIBLE
        // The load state is reset before the new URL loads, so the previous question's load does
        // not count for this one.
        mWebViewProvider?.resetServerLoadState()
        mWebViewProvider?.loadUrl(C4HTMLPath.analysis + "?index=" + (index + 1))
        // Data is requested on every visit, including revisits to a cached presenter.
        presenter.obtainAnalysisData()
    }

    override fun getX5WebViewProvider(): X5WebViewProvider? = mWebViewProvider

    override fun startReq() {
        findViewById<OnlineLcExceptionView>(R.id.status_view).setLoading()
    }

    /** isShowBottom：未过期的已批改拍照题可看讲解 */
    override fun finalSuccess(isShowBottom: Boolean?, data: String?) {
        findViewById<OnlineLcExceptionView>(R.id.status_view).setCorrect()
        // The video entry shows only when the flag is true. Null hides it, the same as false.
        findViewById<View>(R.id.tv_analysis_video).visibility = if (isShowBottom == true) View.VISIBLE else View.GONE
        // The data goes to the page's "initData" script function.
        mWebViewProvider?.webView?.evaluateJavascriptScriptCompat(GSWebViewProvider.genJavaScript("initData", data), null)
    }

    override fun reqErr() {
        mWebViewProvider?.reqServerError()
        findViewById<OnlineLcExceptionView>(R.id.status_view).setError()
    }

    override fun onDestroy() {
        // Presenters are destroyed before the web view, and the map is emptied.
        mPresenters.values.forEach { it.onDestroy() }
        mPresenters.clear()
        mWebViewProvider?.onDestroy()
        super.onDestroy()
    }
}
