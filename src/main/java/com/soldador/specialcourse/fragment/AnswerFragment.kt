/*
 * Hosts a web view that draws the question, blank and coin dialogs from a local page and tells
 * that page what to show by calling its JavaScript method "showDialog". Messages from the page
 * come back through JsCallback and are routed by type. Sounds go to onPlayAudio, answers to
 * onGetUserAnswer, and a closed coin dialog to MainHandler. The activity first calls
 * showQuestionDialog, which stores the question, version and enter entity that onGetUserAnswer
 * later sends to the server. A right answer starts the coin animation, and every finishing path
 * ends in dismiss, which returns control to ProseminarActivity. JsCallback and MainHandler hold
 * the fragment only weakly, and the show methods leave the page untouched until onCreateData has
 * created mWebView.
 */
package com.soldador.specialcourse.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.easefun.polyvsdk.player.proseminar.Proseminar
import com.soldador.specialcourse.R
import com.soldador.specialcourse.SpecialCourseApi
import com.soldador.specialcourse.activity.AnswerCase
import com.soldador.specialcourse.activity.ErrorRetry
import com.soldador.specialcourse.activity.OnRetryLickListener
import com.soldador.specialcourse.activity.ProseminarActivity
import com.soldador.specialcourse.bean.AnswerDialogResponseEntity
import com.soldador.specialcourse.bean.AudioResponseEntity
import com.soldador.specialcourse.bean.DialogResponseEntity
import com.soldador.specialcourse.bean.DialogType
import com.soldador.specialcourse.bean.GetCoinResp
import com.soldador.specialcourse.bean.JsParamsEntity
import com.soldador.specialcourse.bean.ProseminarEnterEntity
import com.soldador.specialcourse.bean.ProseminarPageStateData
import com.soldador.specialcourse.bean.QuestionListBean
import com.soldador.specialcourse.bean.SpecialClassReportEntity
import com.soldador.specialcourse.view.SpecialCourseWebview
import com.callerex.gaosil.util.BaseUtils
import com.callerex.gaosil.util.LogTrack
import com.callerex.gaosil.util.logtrack.logV
import com.gsbaselib.net.GSRequest
import com.gsbaselib.net.callback.GSHttpResponse
import com.gsbaselib.net.callback.GSJsonCallback
import com.gsbiloglib.log.GSLogUtil
import com.gstudentlib.base.STBaseApplication
import com.gstudentlib.player.IPlayerView
import com.gstudentlib.player.OnPlayerStatusListener
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.specialcourse_fragment_answer.*
import java.lang.ref.WeakReference

/**
 * Implements OnPlayerStatusListener so that play() can register the fragment and start each sound
 * once the player reports it is prepared.
 */
class AnswerFragment : LiteFragment(), OnPlayerStatusListener {

    /**
     * Builds the page parameters for the question dialog from a QuestionListBean.
     */
    private val answerCase = AnswerCase()
    private val jsMethodName = "showDialog"
    /**
     * Created by NavPlayerInitializer on first access, which is the first play() call or
     * onDestroy.
     */
    private val mNavPlayer: IPlayerView by lazy(NavPlayerInitializer)
    /**
     * Runs messages on the main looper; onDestroy removes any that are still pending.
     */
    private val mainHandler = MainHandler(Looper.getMainLooper(), this)
    private val whatCoin: Int = 10
    /**
     * JsCallback sends this code when the page closes a "coin_get" dialog; MainHandler answers
     * both codes by calling dismiss.
     */
    private val whatDismiss: Int = 11
    /**
     * Makes the text animation start only once per loadingView run. It is set when progress
     * reaches 0.03 and cleared from 0.94 on, so the next run can start it again.
     */
    var textIsShowing: Boolean = false
    /**
     * Filled by showQuestionDialog; onGetUserAnswer sends its interactiveTime and topicId,
     * together with version, along with the answer.
     */
    private var questionListBean: QuestionListBean = QuestionListBean()
    private var version = ""
    /**
     * Created with the application context in onCreateData, then destroyed and detached in
     * onDestroyView.
     */
    private var mWebView: SpecialCourseWebview? = null

    var enterEntity: ProseminarEnterEntity = ProseminarEnterEntity() //用于data 埋点

    /**
     * onGetUserAnswer reads isFirstOpen from this.
     */
    var pageStateData: ProseminarPageStateData = ProseminarPageStateData() //用于打开关闭


    override fun onCompletion(tag: Int) {
    }

    /**
     * Each play() rebuilds the player with reCreate, and playback starts here only when it is not
     * already playing.
     */
    override fun onPrepared(tag: Int) {
        if (!mNavPlayer.isPlaying) {
            mNavPlayer.play()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.specialcourse_fragment_answer
    }

    override fun onCreateData(savedInstanceState: Bundle?) {
        // The new web view replaces any children of container and reuses the container's own
        // layout params.
        mWebView = SpecialCourseWebview(STBaseApplication.getApplication())
        container.removeAllViews()
        container.addView(mWebView, container.layoutParams)
        mWebView?.let {
            it.removeJavascriptInterface("searchBoxJavaBridge_")
            it.removeJavascriptInterface("accessibility")
            it.removeJavascriptInterface("accessibilityTraversal")
            // JsCallback holds only a weak reference, so the page cannot keep a released fragment
            // alive.
            it.setOnProseminarJsCallback(JsCallback(this))
            // Clearing the background and its alpha lets the layout behind show through the page.
            it.setBackgroundColor(Color.TRANSPARENT)
            it.background?.alpha = 0
            it.overScrollMode = View.OVER_SCROLL_NEVER
        }
        mWebView?.apply {
            settings?.let {
                // Together with clearCache below, this makes the page load fresh instead of from
                // the cache.
                it.cacheMode = WebSettings.LOAD_NO_CACHE
            }
        }
        mWebView?.apply {
            settings?.let {
                it.savePassword = false
            }
        }

        clearCache()

        mWebView?.loadData("zhuantike.html")


        // dp2px rounds by adding 0.5 and truncating. At density 3 this is (-270 + 0.5).toInt() =
        // -269, so the text rises by about 90 dp.
        val translateY: Int = dp2px(-90f)
        val scaleAnim: ObjectAnimator =
            ObjectAnimator.ofFloat(
                animTextView,
                "scale",
                *floatArrayOf(0.3f, 1f, 1f)
            )
        val transitionAnim: ObjectAnimator =
            ObjectAnimator.ofFloat(
                animTextView,
                "translationY",
                *floatArrayOf(0f, translateY.toFloat())
            )
        val alphaAnim: ObjectAnimator =
            ObjectAnimator.ofFloat(
                animTextView,
                "alpha",
                *floatArrayOf(0f, 1f, 1f)
            )
        // The three animators run together for 1940 ms, fading the text in and moving it from 0 to
        // translateY.
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleAnim, transitionAnim, alphaAnim)
        animatorSet.duration = 1940L

        // The overlay stays hidden until showCoinDialog shows it.
        layoutAnimParent.visibility = View.GONE
        // The animated value is turned into a float by way of its string form. Crossing 0.03
        // starts animatorSet once per run.
        loadingView.addAnimatorUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator?) {
                val float = animation?.animatedValue?.toString()
                val int = float?.toFloat()
                int?.let {
                    if (it >= 0.03f && !textIsShowing) {
                        textIsShowing = true
                        animatorSet.start()
                    }
                    if (it >= 0.94f) {
                        textIsShowing = false
                    }
                }
            }
        })
        loadingView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) {

            }

            // The end of the coin animation is one of the paths that hand control back to the
            // activity.
            override fun onAnimationEnd(p0: Animator?) {
                dismiss()
            }

            override fun onAnimationCancel(p0: Animator?) {

            }

            // The gold sound plays as soon as the coin animation starts.
            override fun onAnimationStart(p0: Animator?) {
                playGoldShow()
            }

        })


    }


    //------------------------------------------下面是js回调------------------------------------------

    internal fun onGetUserAnswer(entity: AnswerDialogResponseEntity) {
        //非首次打开直接关闭

        if (!pageStateData.isFirstOpen) {
            dismiss()
            return
        }
        // The click is logged before the first-open answer is sent.
        GSLogUtil.collectClickLog(
            "as4056",
            "as4056_clk_option",
            ""
        )
        // The answer from the page goes in as a one-element myAnswer array, and the whole object
        // is sent as a JSON string under the "params" key.
        val params = JSONObject()
        params["studentId"] = enterEntity.studentId
        params["classId"] = enterEntity.classId
        params["lessonId"] = enterEntity.lessonId
        params["actionType"] = enterEntity.actionType
        val array = JSONArray()
        array.add(entity.params)
        params["myAnswer"] = array
        params["version"] = version
        params["interactiveTime"] = questionListBean.interactiveTime
        params["topicId"] = questionListBean.topicId

        GSRequest.startRequest(
            SpecialCourseApi.answer,
            1,
            mapOf("params" to JSON.toJSONString(params)),
            object : GSJsonCallback<GetCoinResp>() {
                override fun onResponseSuccess(
                    response: Response<*>?,
                    code: Int,
                    result: GSHttpResponse<GetCoinResp>
                ) {

                    // The response can arrive after the activity has started finishing, and in
                    // that case no dialog is shown. Nothing is shown either once the fragment's
                    // view is gone.
                    if (this@AnswerFragment.view == null) {
                        return
                    }
                    if (proseminarActivity?.isFinishing == true) {
                        return
                    }
                    if (proseminarActivity?.isDestroyed == true) {
                        return
                    }

                    // A missing body or a status of 0 opens the retry dialog. answerRight == 1
                    // shows the coin dialog with the gold earned, and any other value dismisses at
                    // once.
                    if (result.body == null || result.status == 0) {
                        // Inside the object expression, this is the GSJsonCallback and not the
                        // fragment, so the retry listener receives the callback.
                        val listener: OnRetryLickListener = SuccessRetryListener(this)
                        ErrorRetry.createDialog(activity, listener)
                    } else {
                        if (result.body.answerRight == 1) {
                            showCoinDialog(result.body.gold)
                        } else {
                            dismiss()
                        }
                    }
                }

                override fun onResponseError(response: Response<*>?, code: Int, result: String?) {

                    if (proseminarActivity?.isFinishing == true) {
                        return
                    }
                    if (proseminarActivity?.isDestroyed == true) {
                        return
                    }
                    // Network errors open the retry dialog too, using ErrorRetryListener.
                    val listener: OnRetryLickListener = ErrorRetryListener(this)
                    ErrorRetry.createDialog(activity, listener)
                }
            }
        )
    }

    /**
     * Has an effect only when the host is ProseminarActivity and does nothing otherwise. It is
     * reached on a repeat open, a wrong answer, the end of the coin animation and the handler
     * message.
     */
    internal fun dismiss() {

        val fragment = activity
        if (fragment is ProseminarActivity) {
            fragment.onGetUserAnswer()
        }
    }

    /**
     * The page switches to DialogType.blank.second and the overlay shows the coin count; for coin
     * = 5 the text reads "+5". loadingView then plays the gold sound when it starts and calls
     * dismiss when it ends.
     */
    internal fun showCoinDialog(coin: Int) {
        val entity = JsParamsEntity()
        entity.type = DialogType.blank.second

        mWebView?.invoke(jsMethodName, entity)



        layoutAnimParent.visibility = View.VISIBLE
        animTextView.text = "+$coin"
        loadingView.playAnimation()
    }

    /**
     * Handling is posted to the web view's thread. A null entity or an unknown audioName plays
     * nothing.
     */
    private fun onPlayAudio(audioEntity: AudioResponseEntity?) {
        mWebView?.post {
            audioEntity?.let {
                when (it.params.audioName) {
                    "show_answer_tab" -> {
                        LogTrack.v("出现答题板音效")
                        playAnswerTabAudio()
                    }
                    "success" -> {
                        LogTrack.v("答对音效")
                        playRightAudio()
                    }
                    "fail" -> {
                        LogTrack.v("对错音效")
                        playWrongAudio()
                    }
                }
            }
        }


    }


    //------------------------------------------下面是activity调用------------------------------------------


    fun showQuestionDialog(
        questionListBean: QuestionListBean,
        version: String,
        enterEntity: ProseminarEnterEntity = ProseminarEnterEntity()
    ) {
        // These are stored before the dialog appears because the later answer submission reads
        // them.
        this.questionListBean = questionListBean
        this.version = version
        this.enterEntity = enterEntity

        val entity = JsParamsEntity()

        entity.type = DialogType.dati.second
        entity.params = answerCase.getAnswerJson(questionListBean)
        mWebView?.invoke(jsMethodName, entity)
        GSLogUtil.collectPageLog(
            "as4056",
            "as4055"
        )


    }

    /**
     * An empty type is sent to the page and the coin overlay is hidden.
     */
    fun showBlankDialog() {
        val entity = JsParamsEntity()
        entity.type = ""
        mWebView?.invoke(jsMethodName, entity)
        layoutAnimParent.visibility = View.GONE

    }

    /**
     * 看完视频的报告弹框
     */
    fun showResultOverDialog(resp: SpecialClassReportEntity) {
        showResultDialog(DialogType.resultOver.second, resp)
    }

    /**
     * 未看完视频的报告弹框
     */
    fun showResultNotOverDialog(resp: SpecialClassReportEntity) {
        showResultDialog(DialogType.resultNotOver.second, resp)
    }

    private fun showResultDialog(type: String, resp: SpecialClassReportEntity) {
        val entity = JsParamsEntity()
        entity.type = type
        entity.params = answerCase.getResultJson(resp)
        mWebView?.invoke(jsMethodName, entity)
        layoutAnimParent.visibility = View.GONE
    }

    //------------------------------------------下面是音效处理------------------------------------------


    private fun playRightAudio() {
        play("do_right_1")
    }

    private fun playWrongAudio() {
        play("do_wrong_1")
    }

    private fun playAnswerTabAudio() {
        play("show_answer_tab")
    }

    private fun playGoldShow() {
        play("gold_show")
    }

    /**
     * The listener is registered again on every call, and the sound named here only starts in
     * onPrepared.
     */
    private fun play(name: String) {
        mNavPlayer.setOnPlayerStatusListener(this)
        mNavPlayer.reCreate(name)
    }


    /**
     * clearCache(true) also removes the disk cache, and the history and form data are cleared with
     * it.
     */
    private fun clearCache() {

        mWebView?.apply {
            clearCache(true)
            clearHistory()
            clearFormData()
        }

    }

    /**
     * Removing every pending message keeps a queued dismiss message from reaching the activity
     * after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogTrack.w("执行了")
        mNavPlayer.destroy()
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * The web view databases are deleted and the cache cleared before the view is destroyed and
     * removed from its parent.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        LogTrack.w("执行了")
        context?.deleteDatabase("webview.db")
        context?.deleteDatabase("webviewCache.db")
        clearCache()
        mWebView?.destroy()

        mWebView?.let {
            val parent = it.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(it)
            }
        }


    }

    /**
     * Each message is parsed first as DialogResponseEntity to read its type, and then again as the
     * entity that matches that type. A message is dropped when the fragment is gone or the first
     * parse gives null.
     */
    class JsCallback(fragment: AnswerFragment) : Proseminar.OnJsCallback {
        private var reference: WeakReference<AnswerFragment>? = WeakReference(fragment)
        override fun onSuccess(extra: String?) {
            extra.logV()
            reference?.let {
                val fragment = it.get() ?: return
                val response = JSON.parseObject(
                    extra,
                    DialogResponseEntity::class.java
                )
                if (response == null) return
                if ("playAudio" == response.type) {
                    fragment.onPlayAudio(
                        JSON.parseObject(
                            extra,
                            AudioResponseEntity::class.java
                        )
                    )
                }
                if ("dati" == response.type) {
                    val json = JSON.parseObject(
                        extra,
                        AnswerDialogResponseEntity::class.java
                    )
                    fragment.onGetUserAnswer(json)
                }
                if ("close" == response.type && "coin_get" == response.dialogType) {
                    // Going through the handler makes dismiss run on the main looper.
                    fragment.mainHandler.sendEmptyMessage(fragment.whatDismiss)
                }
            }
        }

    }

    /**
     * Null when the fragment is not attached or its host is some other activity.
     */
    internal val proseminarActivity: ProseminarActivity?
        get() {
            val fragment = activity
            return if (fragment is ProseminarActivity) fragment else null
        }

    /**
     * Holds the fragment weakly, and a message that arrives after the fragment is collected is
     * ignored.
     */
    private class MainHandler(looper: Looper, fragment: AnswerFragment) : Handler(looper) {
        var reference: WeakReference<AnswerFragment> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment =
                reference.get()
            if (fragment != null) {
                if (msg.what == fragment.whatCoin) {
                    fragment.dismiss()
                } else {
                    if (msg.what == fragment.whatDismiss) {
                        fragment.dismiss()
                    }
                }
            }
        }

    }

    /**
     * Returns -1 when BaseUtils has no context. Otherwise it rounds value × density, so 10 dp at
     * density 2.75 gives (27.5 + 0.5).toInt() = 28.
     */
    fun dp2px(value: Float): Int {
        return if (BaseUtils.context() == null) {
            -1
        } else {
            (value * BaseUtils.context().getResources().displayMetrics.density + 0.5f).toInt()

        }
    }

}
