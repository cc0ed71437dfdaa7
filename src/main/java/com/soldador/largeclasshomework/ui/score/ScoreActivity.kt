/*
 * Shows a homework score page rendered in an embedded web view, with native buttons for viewing
 * analysis and correcting wrong answers. initData builds the web view, stores the intent values in
 * LCSpConfig, asks the presenter for server data and loads either the similar-detail or the result
 * page. The presenter reports progress through startReq, reqError and finalSuccess. finalSuccess
 * pushes the server params into the page by calling its JavaScript initData and reveals the bottom
 * buttons. The page calls back through mWebUIMethodsProvider to open the analysis, review or
 * similar-question screens. The status view and the provider's server-load flag together decide
 * what a retry does.
 */
package com.soldador.largeclasshomework.ui.score

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.base.constant.C4HTMLPath
import com.soldador.largeclasshomework.mvp.contract.ScoreContract
import com.soldador.largeclasshomework.mvp.presenter.ScorePresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.soldador.largeclasshomework.ui.analysis.AnalysisActivity
import com.soldador.largeclasshomework.ui.questions.QuestionsActivity
import com.soldador.largeclasshomework.ui.similar.activity.SimilarReviewActivity
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.soldador.largeclasshomework.view.OnlineLcExceptionView
import com.soldador.largeclasshomework.view.OnlineLcTitleBar
import com.soldador.largeclasshomework.view.webkit.GSWebViewProvider
import com.soldador.largeclasshomework.view.webkit.X5WebViewProvider
import com.tencent.smtt.sdk.ValueCallback

class ScoreActivity : LcBaseActivity<ScorePresenter>(), View.OnClickListener, ScoreContract.View {

    /**
     * This is null until initWebView runs. Every use goes through ?. or a null check, so lifecycle
     * callbacks before that point do nothing.
     */
    private var mWebViewProvider: X5WebViewProvider? = null


    /**
     * Only ERROR changes the UI, by switching the status view to its error state. A null state is
     * ignored.
     */
    private val mWebStateCallback = object : X5WebViewProvider.WebStateCallback {
        override fun changeState(state: X5WebViewProvider.PageState?) {
            if (state == null) {
                return
            }
            when (state) {
                X5WebViewProvider.PageState.COMPLETE -> {
                    LogUtils.d(TAG, " web_load ,, COMPLETE")
                }
                X5WebViewProvider.PageState.ERROR -> {
                    findViewById<OnlineLcExceptionView>(R.id.status_view)?.setError()
                    LogUtils.d(TAG, " web_load ,, ERROR")
                }
                X5WebViewProvider.PageState.LOADING -> {
                    LogUtils.d(TAG, " web_load ,, LOADING")
                }
                else -> {
                }
            }
        }


    }

    /**
     * Calls made by the page's script into native code. pageInited hands control to the
     * presenter's afterRequest, and the rest open other screens.
     */
    private val mWebUIMethodsProvider: X5WebViewProvider.WebUIMethodsProvider = object : X5WebViewProvider.WebUIMethodsProvider {

        override fun pageInited() {
            LogUtils.d(TAG, " web_load ,, pageInited()")
            mPresenter?.afterRequest()
        }


        override fun toSimilarPreview() {
            openReview()
        }


        // The page's JSON is passed to the presenter unparsed.
        override fun openAnalysis(inputJson: String) {
            mPresenter?.doOpenAnalysis(inputJson)
        }

        override fun doSimilarQuestions() {
            openSimilar()
        }


    }

    // 执行JS后的回调，不处理结果
    private val finalSuccessCallback = ValueCallback<String> { }


    override fun providePresenter(): ScorePresenter {
        return ScorePresenter(this)
    }


    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.largeclasshomework_activity_score
    }

    /**
     * The order matters. The web view must exist before prepareData loads a URL into it, and
     * setTitleText runs last so isSimilar reflects the "similar" extra read in handleIntentData.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initWebView()
        initListener()
        prepareData()
        setTitleText()
    }

    /**
     * Hardware rendering starts off and is switched on only in finalSuccess. The background is
     * made transparent on both the web view and its inner view.
     */
    private fun initWebView() {
        mWebViewProvider = X5WebViewProvider(this).apply {
            setUIMethodsProvider(mWebUIMethodsProvider)
            switchWebHardware(false)
            setWebStateCallback(mWebStateCallback)
            attachTo(findViewById<FrameLayout>(R.id.fl_score_web_container))
            webView?.view?.setBackgroundResource(android.R.color.transparent)
            webView?.setBackgroundResource(android.R.color.transparent)

        }
    }

    private fun initListener() {
        val titleBar: OnlineLcTitleBar = findViewById(R.id.title_bar) as OnlineLcTitleBar
        titleBar.setClickListener(object : OnlineLcTitleBar.OnTitleClickListener {
            override fun onRightClicked(v: View?) {

            }

            override fun onLeftClicked(v: View?) {
                exitPage()
            }
        })
        findViewById<TextView>(R.id.btn_view_all_analysis).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_correct_wrong).setOnClickListener(this)
        findViewById<OnlineLcExceptionView>(R.id.status_view)?.setOnErrorClickListener(object : OnlineLcExceptionView.OnErrorClickListener {
            override fun onErrorClick() {
                // The page is handled first. Server data is requested again only when the
                // provider's server-loaded flag is false, which reqError sets and startReq resets.
                mWebViewProvider?.reloadOrNot()
                /**
                 * 点击按钮重试，如果服务端数据没有加载成功，重新请求
                 * */
                if (mWebViewProvider?.isServerLoaded() == false) {
                    mPresenter?.obtainDataFromServer()
                }

            }

        })
    }

    /**
     * The URL choice depends on the similar flag, so handleIntentData must run before isSimilar is
     * read.
     */
    private fun prepareData() {
        handleIntentData()
        mPresenter?.obtainDataFromServer()

        if (mPresenter?.isSimilar() == true) {
            mWebViewProvider?.webView?.loadUrl(C4HTMLPath.similarDetail)
        } else {
            mWebViewProvider?.webView?.loadUrl(C4HTMLPath.result)
        }
    }


    /**
     * courseId, diyLessonId and userId overwrite stored values only when present, so earlier
     * values survive. paperId is always overwritten, with "" when absent. The action is passed
     * even when null.
     */
    private fun handleIntentData() {
        val intent = intent
        if (intent.hasExtra("courseId")) LCSpConfig.setCourseId(intent.getStringExtra("courseId"))
        if (intent.hasExtra("diyLessonId")) LCSpConfig.setDIYLessonId(intent.getStringExtra("diyLessonId"))
        if (intent.hasExtra("userId")) LCSpConfig.setGsId(intent.getStringExtra("userId"))
        LCSpConfig.setPaperId(if (intent.hasExtra("paperId")) intent.getStringExtra("paperId") else "")
        mPresenter?.handleAction(intent.getStringExtra("action"))
        if (intent.hasExtra("similar")) {
            mPresenter?.setSimilar(intent.getIntExtra("similar", 0))
        }
    }

    private fun setTitleText() {

        // A similar paper gets the literal title. Otherwise the string resource is used, or "" if
        // resources is null.
        val title = if (mPresenter?.isSimilar() == true) {
            "相似题"
        } else {
            resources?.getString(R.string.largeclasshomework_score_title) ?: ""
        }

        findViewById<OnlineLcTitleBar>(R.id.title_bar)?.setTitleText(title)


    }

    /**
     * Both buttons only delegate. The presenter answers through openAnalysisPage or
     * correctOrRejectOrBoth.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.btn_view_all_analysis -> {
                mPresenter?.doOpenAnalysis()
            }
            R.id.btn_correct_wrong -> {
                mPresenter?.doCorrectReject()

            }
        }
    }

    /**
     * Starts the review screen with no extras, so it must read what it needs from elsewhere.
     */
    private fun openReview() {
        startActivity(Intent(this, SimilarReviewActivity::class.java))
    }

    /**
     * Uses the stored ids, mode 2 and similar 1. The same extras without similar are used by
     * correctOrRejectOrBoth.
     */
    private fun openSimilar() {
        val intent = Intent(this, QuestionsActivity::class.java)
        intent.putExtra("courseId", LCSpConfig.getCourseId())
        intent.putExtra("diyLessonId", LCSpConfig.getDIYLessonId())
        intent.putExtra("paperId", LCSpConfig.getPaperId())
        intent.putExtra("mode", 2)
        intent.putExtra("similar", 1)
        startActivity(intent)
    }


    /**
     * A null overdue counts as overdue and hides the whole bottom bar. For example, startReq
     * passes (true, false), so the bar stays hidden while loading. The analysis button is always
     * visible inside the bar, and the correct button appears only when canCorrect is true.
     */
    private fun handleBottomUI(overdue: Boolean?, canCorrect: Boolean) {
        val isOverdue: Boolean = overdue ?: true

        findViewById<LinearLayout>(R.id.ll_score_bottom)?.visibility = if (isOverdue) View.GONE else View.VISIBLE//底部整体
        findViewById<TextView>(R.id.btn_view_all_analysis).visibility = View.VISIBLE
        findViewById<TextView>(R.id.btn_correct_wrong).visibility = if (canCorrect) View.VISIBLE else View.GONE


    }

    override fun openAnalysisPage(startIndex: Int) {
        startActivity(Intent(this, AnalysisActivity::class.java).apply {
            putExtra("index", startIndex)
            // Falls back to 0 when the presenter is null.
            putExtra("similar", mPresenter?.getSimilar() ?: 0)
        })
        collectClickEvent("XSD_410",ReportUtil.genPageData())
    }

    /**
     * An empty id array returns before navigating or logging. Otherwise the ids travel under
     * "data" with mode 2.
     */
    override fun correctOrRejectOrBoth(questionIds: LongArray) {
        if (questionIds.isEmpty()) return
        val intent = Intent(this, QuestionsActivity::class.java)
        intent.putExtra("courseId", LCSpConfig.getCourseId())
        intent.putExtra("diyLessonId", LCSpConfig.getDIYLessonId())
        intent.putExtra("paperId", LCSpConfig.getPaperId())
        intent.putExtra("mode", 2)
        intent.putExtra("data", questionIds)
        startActivity(intent)
        collectClickEvent("XSD_411",ReportUtil.genPageData())

    }


    /**
     * Resets the server-load flag, shows loading and hides the bottom bar until finalSuccess
     * decides its visibility.
     */
    override fun startReq() {
        mWebViewProvider?.resetServerLoadState()
        findViewById<OnlineLcExceptionView>(R.id.status_view)?.setLoading()
        handleBottomUI(true, false)
    }

    override fun reqError() {
        // Marks the server as failed, so a later retry click re-requests data.
        mWebViewProvider?.reqServerError()
        findViewById<OnlineLcExceptionView>(R.id.status_view)?.setError()
    }


    /**
     * Gives the presenter direct access to the provider.
     */
    override fun getX5WebViewProvider(): X5WebViewProvider? {
        return mWebViewProvider
    }

    /**
     * Native UI is updated before the page receives params through its JavaScript initData. The
     * script's result is ignored, and hardware rendering is enabled only after this call.
     */
    override fun finalSuccess(isOverDue: Boolean?, isCanCorrect: Boolean, params: String) {
        handleBottomUI(isOverDue, isCanCorrect)
        findViewById<OnlineLcExceptionView>(R.id.status_view)?.setCorrect()
        val jsStr = GSWebViewProvider.genJavaScript("initData", params)
        mWebViewProvider?.webView?.evaluateJavascriptScriptCompat(jsStr, finalSuccessCallback)
        mWebViewProvider?.switchWebHardware(true)
    }

    private fun exitPage() {
        finish()
    }


    override fun onResume() {
        super.onResume()
        // Forwards pause and resume to the provider so the web view follows the activity
        // lifecycle.
        if (mWebViewProvider != null) mWebViewProvider!!.onResume()

    }

    override fun onPause() {
        super.onPause()
        if (mWebViewProvider != null) mWebViewProvider!!.onPause()
    }

    override fun onDestroy() {
        // The status view and provider are torn down before super.onDestroy. findViewById is not
        // null-checked here, unlike the other lookups.
        findViewById<OnlineLcExceptionView>(R.id.status_view).onDestroy()
        mWebViewProvider?.onDestroy()
        super.onDestroy()

    }




}
