/*
 * Shows the analysis of one similar question inside a web view. The topic id and the student's
 * answers arrive as intent extras. The analysis is fetched by topic id and pushed into the page
 * with the JS call "showHTML". The network response and the page-load callback can finish in
 * either order, so each checks the other's state (isWebviewLoadFinish and mHomeWorkParsingBean)
 * and whichever finishes second does the rendering. Full-screen video is attached to the window's
 * decor view and later removed from it. The back and confirm buttons post different EventBus
 * events before finishing.
 */
package com.soldador.homework.activity.parsing

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.soldador.homework.HomeworkApi
import com.soldador.homework.R
import com.soldador.homework.base.BaseHomeWorkActivity
import com.soldador.homework.entity.parsing.HomeWorkParsingBean
import com.soldador.homework.event.HomeworkEventType
import com.soldador.homework.inter.IHtmlClickListener
import com.soldador.homework.inter.JSCallBack
import com.soldador.homework.view.HomeWorkWebview
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gsbaselib.InitBaseLib
import com.gsbaselib.base.event.EventBean
import com.gsbaselib.net.GSRequest
import com.gsbaselib.net.callback.GSHttpResponse
import com.gsbaselib.net.callback.GSJsonCallback
import com.gsbaselib.utils.AndroidBug5497Workaround2
import com.gsbaselib.utils.GSSoftKeyboardManager
import com.gsbaselib.utils.StatusBarUtil
import com.gsbaselib.utils.ToastUtil
import com.gsbaselib.utils.error.ErrorView
import com.gstudentlib.activity.ZoomImageActivity
import com.gstudentlib.util.SystemUtil
import com.lzy.okgo.model.Response
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.util.HashMap

class HomeWorkParsingSingleActivity:BaseHomeWorkActivity(),IHtmlClickListener,GSSoftKeyboardManager.OnSoftKeyboardShowOrHideListener{
    /**
     * Set only in onWebviewPageLoadFinish. The response callback reads it to decide whether it can
     * render at once or must leave that to the page-load callback.
     */
    private var isWebviewLoadFinish = false
    private var mHomeWorkParsingBean: HomeWorkParsingBean? = null// 解析明细返回的数据
    /**
     * Parsed from the "type" extra with "0" as the default when the extra is absent. Any value
     * given must be numeric, since it goes through toInt.
     */
    private var type=0

    private var mClassId = ""
    private var mLessonId =""
    private var mTopicId =""
    /**
     * Parsed in the response handler as a JSON list of strings and attached to the bean as
     * myAnswers.
     */
    private var mAnswers =""//自己答案的json串 字符串

    private var fullscreenContainer: FrameLayout? = null
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Used for both the full-screen holder and the video view inside it, so both fill their
     * parent.
     */
    private val COVER_SCREEN_PARAMS = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.homework_activity_homework_parsing_single)
        getIntentData()
        // getIntentData must run first because the request built in initData reads mTopicId.
        initData()
    }

    override fun setStatusBar() {
        setStatusBar(resources.getColor(R.color.homework_color_F8FAFD),0)
        StatusBarUtil.setLightMode(this)
    }

    private fun getIntentData() {
        val intent = intent
       // Each missing extra falls back to an empty string, so the ids sent later are never null.
       mClassId= intent.getStringExtra("classId")?:""
       mLessonId= intent.getStringExtra("lessonId")?:""
       mTopicId= intent.getStringExtra("topicId")?:""
       mAnswers=intent.getStringExtra("answers")?:""
       type=(intent.getStringExtra("type")?:"0").toInt()

    }

    override fun initView() {
        // On tablets the confirm button is stretched to the full width of its parent.
        if (isPad()) {
            val layoutParams = findViewById<Button>(R.id.btnConfirm).layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            findViewById<Button>(R.id.btnConfirm).layoutParams = layoutParams

        }
        val errorView = findViewById<ErrorView>(R.id.evError)
        val llContent=findViewById<LinearLayout>(R.id.llContent)
        // The content layout is handed to the error view. The request callbacks then drive that
        // view through netError, unContentError and normalError.
        errorView.register(llContent)

        initListener()
        val tvTitle= findViewById<TextView>(R.id.tvTitle)
        tvTitle.text=getString(R.string.homework_text_similar_analysis)

    }
    private fun initListener() {
        AndroidBug5497Workaround2.build(this, this)
        findViewById<ImageView>(R.id.ivLeft).setOnClickListener(this)
        findViewById<TextView>(R.id.tvFeedBack).setOnClickListener(this)
        findViewById<Button>(R.id.btnConfirm).setOnClickListener(this)


        findViewById<ErrorView>(R.id.evError).setClickCallBackListener(object :
            ErrorView.OnClickCallBackListener {
            override fun onClick(status: ErrorView.ERROR, view: View) {
                // A retry from the error view repeats the whole load: it sets the chrome client
                // again, reloads the page and refetches.
                initData()
            }
        })
    }

    private fun initData() {
        getParsingSingleData()//同类解析
    }
    private fun getParsingSingleData() {
        // The page load starts before the request is sent, so the two run in parallel and either
        // one may finish first.
        initWebView()
        showLoadingProgressDialog()
        val params = HashMap<String, String>()
        params["topicId"] = mTopicId
        GSRequest.startRequest(HomeworkApi.similarAnalysis, params, object : GSJsonCallback<HomeWorkParsingBean>() {
            override fun onResponseSuccess(response: Response<*>, code: Int, result: GSHttpResponse<HomeWorkParsingBean>) {
                dismissLoadingProgressDialog()

                // A response without a body is shown as a network error, not as empty content.
                if (result.body == null) {
                    findViewById<ErrorView>(R.id.evError).netError()
                    return
                }
                mHomeWorkParsingBean = result.body!!
                if (mHomeWorkParsingBean == null) {
                    findViewById<ErrorView>(R.id.evError).unContentError()
                    return
                }
                mHomeWorkParsingBean?.let {
                    findViewById<ErrorView>(R.id.evError).normalError()
                    // Copies the bean's own type and topicId into its parent fields before it is
                    // handed to the page.
                    it.parentType=it.type
                    it.parentTopicId=it.topicId
                    // For example, mAnswers of ["A","B"] becomes a two-element list. When the
                    // answers extra is missing, mAnswers is empty, and Gson returns null for empty
                    // input, so myAnswers is null.
                    it.myAnswers = Gson().fromJson(mAnswers, object : TypeToken<List<String>>() {}.type)
                    // Renders only if the page has already reported that it finished loading.
                    // Otherwise onWebviewPageLoadFinish renders the bean once the page is ready.
                    if (isWebviewLoadFinish && mHomeWorkParsingBean != null && findViewById<HomeWorkWebview>(R.id.wwView) != null) {
                        findViewById<HomeWorkWebview>(R.id.wwView).invoke("showHTML", it, 2)
                    }
                }
            }
            override fun onResponseError(response: Response<*>, code: Int, message: String?) {
                dismissLoadingProgressDialog()
                findViewById<ErrorView>(R.id.evError).netError()
                ToastUtil.showToast(message+"")
            }
        })
    }
    private fun initWebView() {
        findViewById<HomeWorkWebview>(R.id.wwView).webChromeClient = object : WebChromeClient() {
            override fun getVideoLoadingProgressView(): View? {
                val frameLayout = FrameLayout(mContext)
                frameLayout.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return frameLayout
            }
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                showCustomView(view, callback)
            }

            override fun onHideCustomView() {
                hideCustomView()
            }
        }
        // When this page finishes loading, onWebviewPageLoadFinish is called, which sets the flag
        // that the response handler checks.
        findViewById<HomeWorkWebview>(R.id.wwView).loadData(this, "newCorrection.html")
    }

    /** 视频播放全屏  */
    private fun showCustomView(view: View, callback: WebChromeClient.CustomViewCallback) {
        // Only one full-screen view is kept at a time. A second request is dismissed at once
        // through its own callback, and nothing is attached for it.
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        if (this.isDestroyed || this.isFinishing) {
            return
        }
        val decorView = this@HomeWorkParsingSingleActivity.window.decorView as FrameLayout
        fullscreenContainer = HomeWorkParsingFragment.FullscreenHolder(mContext)
        fullscreenContainer?.addView(view, COVER_SCREEN_PARAMS)
        decorView.addView(fullscreenContainer, COVER_SCREEN_PARAMS)
        val lp = fullscreenContainer?.layoutParams
        val frame = Rect()
        fullscreenContainer?.getWindowVisibleDisplayFrame(frame)
        // The height is capped at the bottom edge of the window's visible display frame. For
        // example, if the frame ends at y=1800 on a 1920-pixel screen, the container is 1800
        // pixels tall.
        lp?.height =frame.bottom.toInt()
        // Both values are stored so that hideCustomView knows there is something to remove and
        // which callback to notify.
        customView = view
        customViewCallback = callback
    }
    // 退出全屏
    private fun hideCustomView() {
        if (customView == null) {
            return
        }
        if (this.isDestroyed || this.isFinishing) {
            return
        }
        val decorView = window?.decorView as FrameLayout
        // The fields are cleared before the callback is notified, so a later show request is
        // accepted again.
        decorView.removeView(fullscreenContainer)
        fullscreenContainer = null
        customView = null
        customViewCallback?.onCustomViewHidden()
        findViewById<HomeWorkWebview>(R.id.wwView).visibility = View.VISIBLE
    }

    override fun onKeyboardShow() {
        findViewById<LinearLayout>(R.id.ll_bottom_control).visibility = View.GONE
    }

    override fun onKeyboardHide() {
        //键盘收起后失去输入焦点
        findViewById<HomeWorkWebview>(R.id.wwView).invoke("blurAllInput")
        // The bottom bar comes back 150 ms later rather than in the same frame in which the
        // keyboard hides.
        mHandler.postDelayed({
            findViewById<LinearLayout>(R.id.ll_bottom_control).visibility = View.VISIBLE
        }, 150)
        // Focus moves to the confirm button so that no input in the web view keeps it after
        // blurAllInput.
        findViewById<Button>(R.id.btnConfirm).requestFocus()
        findViewById<Button>(R.id.btnConfirm).requestFocusFromTouch()

    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.ivLeft->exitPage()
            R.id.tvFeedBack->feedBack()
            R.id.btnConfirm->confirmClick()
        }
    }

    private fun feedBack() {
        // Feedback needs the loaded bean, because the question index sent as topicIndex comes from
        // standQuestionIndex.
        if (mHomeWorkParsingBean == null) {
            ToastUtil.showToast("数据异常,请稍后再试")
            return
        }
        collectClickEvent("as_clk_exercise_wrong")
        gsCapture()

        val mData = JSONObject()
        mData.put("type", "5")//类型
        mData.put("classId", mClassId)//班级id
        mData.put("lessonId", mLessonId)//课时id
        mData.put("topicId", mTopicId)//题目id
        mData.put("topicIndex", mHomeWorkParsingBean?.standQuestionIndex)//作业题号index
        // The feedback page is opened on the configured H5 server, with the JSON built above
        // passed as its parameters.
        SystemUtil.gotoWebPage(this, InitBaseLib.getInstance().configManager.h5ServerUrl + "feedback.web.js",
            SystemUtil.generateDefautJsonStr(mData, "feedback.web.js"))

    }

    private fun confirmClick() {
        collectClickEvent("XSD_630")
        // Confirm posts REFRESH_CORRECT, while the back arrow posts CLOSE_CORRECT, so listeners
        // can tell the two exits apart.
        EventBus.getDefault().post((EventBean(HomeworkEventType.REFRESH_CORRECT)))
        finish()
    }
    private fun exitPage() {
        /**************eventBus发出*************/
        EventBus.getDefault().post((EventBean(HomeworkEventType.CLOSE_CORRECT)))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 移出视图层级后无法再按id查找，先保留引用
        val webview = findViewById<HomeWorkWebview>(R.id.wwView)
        // The web view is detached from its parent and emptied before it is destroyed. Any
        // exception from destroy is printed and swallowed so that teardown still completes.
        if (webview != null) {
            (webview.parent as ViewGroup).removeView(webview)
            webview.removeAllViews()
            try {
                webview.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
    override fun onWebviewPageLoadFinish() {
        isWebviewLoadFinish = true
        // This is the counterpart of the response handler. If the data arrived before the page was
        // ready, it is rendered here instead.
        mHomeWorkParsingBean?.let {
            if (findViewById<HomeWorkWebview>(R.id.wwView)!=null){
                findViewById<HomeWorkWebview>(R.id.wwView).invoke("showHTML", it,2)
            }
        }
    }


    /**
     * The image url from the page is passed to the zoom screen under the "data" key.
     */
    override fun onShowBigImage(jsCallBack: JSCallBack?, url: String?) {
        val intent = Intent(baseContext, ZoomImageActivity::class.java)
        intent.putExtra("data", url)
        startActivity(intent)
    }
    /**
     * The remaining HTML callbacks are left empty, so choice, judgment, picture, completion, voice
     * and subjective clicks from the page have no effect on this screen.
     */
    override fun onChoiceQuestionClick(jsCallBack: JSCallBack?, vararg agr: Any?) {
    }
    override fun onJudgmentClick(jsCallBack: JSCallBack?, vararg agr: Any?) {
    }
    override fun onSelectPicClick(jsCallBack: JSCallBack?, vararg agr: Any?) {
    }
    override fun onShowBigImageWithState(jsCallBack: JSCallBack?, state: Int?, url: String?) {
    }
    override fun onCompletionClick(jsCallBack: JSCallBack?, vararg agr: Any?) {
    }
    override fun onVoiceCommentsChange(jsCallBack: JSCallBack?, vararg agr: Any?) {
    }
    override fun onSubjectiveClick(jsCallBack: JSCallBack?, vararg agr: Any?) {
    }
}
