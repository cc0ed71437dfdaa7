/*
 * Shows one question for the student to correct, collects the answer from a web page, submits it
 * and reacts to the graded result. getSingleHomework starts two things at once: it loads an HTML
 * page into a lazily inflated webview chosen by `type`, and it requests the question data. The
 * page-load callback and the network response can finish in either order, so whichever finishes
 * second pushes the question to the page with "showHTML" and enables the confirm button. Answers
 * come back through changeMyAnswerData, which sets mCurrentModifyDateIndex to 1, and submit sends
 * nothing until that flag is set. Soft-keyboard and subject-keyboard events hide or restore the
 * bottom bar, and picked images are uploaded one at a time using a token cached in mToken.
 */
package com.soldador.homework.activity.correct

import android.app.Activity
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.soldador.homework.HomeworkApi
import com.soldador.homework.R
import com.soldador.homework.activity.view.HomeworkDragLayout
import com.soldador.homework.base.BaseHomeWorkActivity
import com.soldador.homework.entity.CallBackBean
import com.soldador.homework.entity.correct.AnswerBean
import com.soldador.homework.entity.correct.CorrectBean
import com.soldador.homework.entity.correct.CorrectHomeWorkBean
import com.soldador.homework.entity.correct.SubmitCorrectHomeWorkBean
import com.soldador.homework.event.HomeworkEventType
import com.soldador.homework.inter.JSCallBack
import com.soldador.homework.utils.HomeWorkQuestionUtils
import com.soldador.homework.view.HomeWorkWebview
import com.google.gson.JsonArray
import com.gsbaselib.base.event.EventBean
import com.gsbaselib.base.inject.GSAnnotation
import com.gsbaselib.base.log.LogUtil
import com.gsbaselib.net.GSRequest
import com.gsbaselib.net.callback.GSHttpResponse
import com.gsbaselib.net.callback.GSJsonCallback
import com.gsbaselib.utils.AndroidBug5497Workaround2
import com.gsbaselib.utils.GSSoftKeyboardManager
import com.gsbaselib.utils.StatusBarUtil
import com.gsbaselib.utils.ToastUtil
import com.gsbaselib.utils.dialog.AbsAdapter
import com.gsbaselib.utils.dialog.DialogUtil
import com.gsbaselib.utils.upload.Upload
import com.gsbiloglib.log.GSLogUtil
import com.gsbiloglib.util.Util
import com.gstudentlib.base.STBaseConstants
import com.gstudentlib.bean.TokenBean
import com.gstudentlib.util.SchemeDispatcher
import com.lzy.okgo.model.Response
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.api.widget.Widget

import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.homework_activity_homework_correct.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@GSAnnotation(pageId = "as407")
class HomeWorkCorrectActivity : BaseHomeWorkActivity(), GSSoftKeyboardManager.OnSoftKeyboardShowOrHideListener {

    /**
     * Inflated from vsDragLayout only for types that fall into the final else branch of
     * getSingleHomework; for the other types it stays null and every `?.` call on it does nothing.
     */
    private var dragLayout: HomeworkDragLayout? = null
    /**
     * Inflated from vsWwViewSingle only for types below 6 and for 13, 14, 16 and 17. It stays null
     * for drag-layout types.
     */
    private var wwViewSingle: HomeWorkWebview? = null

    private var mClassId: String = ""
    private var mLessonId: String = ""
    private var mTopicId: String = ""
    /**
     * True only when the "isLast" extra is exactly "1". showGold posts EventBean(18) before
     * finishing when this is set.
     */
    private var isLast: Boolean = false
    private var mLessonTitle: String = ""
    private var mNum: String = ""
    /**
     * Sent to the server as "childIndex" on every question request.
     */
    private var mQuestionIndex: Int = 0
    private var childContentId: String = ""
    /**
     * Drives three choices: which HTML page loads, which webview receives calls (through
     * HomeWorkQuestionUtils.checkType), and which submit fields are filled.
     */
    private var type: Int = 0
    /**
     * Sent as "index". It starts at 0 and is incremented before each reload, so every reload asks
     * the server for the next question.
     */
    private var mIndexPosition: Int = 0

    private var mCorrectBean: CorrectBean? = null
    /**
     * Gates notifyEvent. submit clears it, and the success callback sets it just before calling
     * notifyEvent, so events are posted only after a successful submit response.
     */
    private var isSubmit = false
    /**
     * Set by onWebviewPageLoadFinish and cleared on each reload. It tells the response handler
     * whether the page is ready to receive "showHTML".
     */
    private var isWebviewLoadFinish = false
    /**
     * Reset to -1 after each question loads and set to 1 by changeMyAnswerData. submit only sends
     * when the value is 1, so tapping confirm before the page reports an answer does nothing.
     */
    var mCurrentModifyDateIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.homework_activity_homework_correct)
        // Paired with unregister in onDestroy. Each subscriber below receives every EventBean and
        // filters it by `what`.
        EventBus.getDefault().register(this)
        // Must run before initData, because both requests read the ids taken from the intent.
        getIntentData()
        initData()
    }


    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun initView() {
        super.initView()
        // On pads the confirm button is stretched to the full width of its parent.
        if (isPad()) {
            val layoutParams = btnConfirm.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            btnConfirm.layoutParams = layoutParams
        }
        // evError covers llContent. Its retry click, set in initListener, calls initData again.
        evError.register(llContent)
        initListener()
        tvFeedBack?.visibility = View.GONE
    }

    private fun getIntentData() {
        mClassId = intent.getStringExtra("classId") ?: ""
        mLessonId = intent.getStringExtra("lessonId") ?: ""
        mTopicId = intent.getStringExtra("topicId") ?: ""
        isLast = (intent.getStringExtra("isLast") ?: "") == "1"
        mLessonTitle = intent.getStringExtra("lessonTitle") ?: ""
        mNum = intent.getStringExtra("num") ?: ""
        // Missing extras default to "0". A non-numeric value makes toInt throw a
        // NumberFormatException.
        mQuestionIndex = (intent.getStringExtra("questionIndex") ?: "0").toInt()
        type = (intent.getStringExtra("type") ?: "0").toInt()
        childContentId = intent.getStringExtra("childContentId") ?: ""
    }

    private fun initListener() {
        // Passes this activity, which implements the soft-keyboard show/hide listener, as both
        // arguments.
        AndroidBug5497Workaround2.build(this, this)
        ivLeft.setOnClickListener(this)
        tvFeedBack.setOnClickListener(this)
        btnConfirm.setOnClickListener(this)
        evError.setClickCallBackListener { _, _ ->
            initData()
        }
    }

    private fun initData() {
        // Passing a null listener only fills the mToken cache in advance. upLoad calls getToken
        // again and reuses the cached value.
        getToken(null)
        getSingleHomework()
    }

    private fun getSingleHomework() {
        // Clears the previous question so a stale bean cannot be submitted. The confirm button
        // stays disabled until both the page and the data are ready.
        mCorrectBean = null
        btnConfirm.isEnabled = false
        isWebviewLoadFinish = false

        // Types 0–5 use newZuoye.html, and 13, 14, 16 and 17 each have their own page in the
        // single webview. Every other type falls through to the drag layout and contentHtml.html;
        // for example, type 7 or 15 takes the else branch.
        if (type < 6) {
            showSingeWebView()
            wwViewSingle?.loadData(this, "newZuoye.html")
        } else if (type == 13) {
            showSingeWebView()
            wwViewSingle?.loadData(this, "selection/index.html")
        } else if (type == 14) {
            showSingeWebView()
            wwViewSingle?.loadData(this, "cloze/index.html")
        } else if (type == 16) {
            showSingeWebView()
            wwViewSingle?.loadData(this, "connection/index.html")
        } else if (type == 17) {
            showSingeWebView()
            wwViewSingle?.loadData(this, "sentences/index.html")
        } else {
            // A ViewStub leaves its parent once inflated, so the parent check makes the inflation
            // happen only on the first load. Later reloads reuse dragLayout.
            if (vsDragLayout != null && vsDragLayout.parent != null) {
                val view = vsDragLayout.inflate()
                dragLayout = view.findViewById(R.id.dragLayout)
            }
            dragLayout?.setBottomViewVisible(true)
            etaView?.addEnglishListener(this)
            wwView?.loadData(this, "contentHtml.html")
        }
        showLoadingProgressDialog()
        // The question is identified by lesson, class, topic and student, plus the incremented
        // index and the child index from the intent.
        val map = HashMap<String, String>()
        map["lessonId"] = mLessonId
        map["index"] = mIndexPosition.toString()
        map["classId"] = mClassId
        map["topicId"] = mTopicId
        map["studentId"] = STBaseConstants.userId
        map["childIndex"] = mQuestionIndex.toString()
        GSRequest.startRequest(HomeworkApi.homeworkCorrection, map, object : GSJsonCallback<CorrectBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<CorrectBean>) {
                dismissLoadingProgressDialog()
                // A missing body is shown as a network error, and the bean stays null, so submit
                // returns early.
                if (result.body == null) {
                    evError.netError()
                    return
                }
                mCorrectBean = result.body
                if (mCorrectBean == null) {
                    evError.unContentError()
                    return
                }
                mCorrectBean?.apply {
                    // The title text is chosen by the bean's `original` flag.
                    tvTitle.text = if (original) "原题订正" else "相似题订正"
                    evError.normalError()
                    // Starts every question with an empty answer list, so submit's empty check
                    // rejects the tap until the page reports an answer.
                    myAnswer = ArrayList()
                    // If the page has not finished loading yet, onWebviewPageLoadFinish pushes the
                    // bean later instead.
                    if (isWebviewLoadFinish && !isFinishing) {
                        // When checkType holds, the bean goes to wwViewSingle. Otherwise it goes
                        // to wwView and the English answer view.
                        if (HomeWorkQuestionUtils.checkType(this@HomeWorkCorrectActivity.type)) {
                            wwViewSingle?.invoke("showHTML", mCorrectBean, 1)
                        } else {
                            // Copies topicType and the keyboard flags onto the first child
                            // question before the bean is sent to the page. This expects a
                            // non-null childQuestions list to have at least one entry.
                            childQuestions?.get(0)?.type = childQuestions?.get(0)?.topicType ?: 0

                            childQuestions?.get(0)?.childTopicType = childQuestions?.get(0)?.topicType ?: 0
                            childQuestions?.get(0)?.useCustomKeyboard = useCustomKeyboard
                            childQuestions?.get(0)?.chineseMathKeyboard = chineseMathKeyboard
                            wwView?.invoke("showHTML", mCorrectBean, 1)
                            etaView?.showEnglishTopicAnswer(mCorrectBean?.childQuestions, supportFragmentManager)
                        }
                        btnConfirm.isEnabled = true
                    }
                    // Clears the modified flag for the new question, so a fresh answer report is
                    // needed before the next submit.
                    mCurrentModifyDateIndex = -1
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                // On a failed request the error view shows its network state, and its retry
                // callback reloads the question.
                dismissLoadingProgressDialog()
                evError.netError()
                ToastUtil.showToast(message + "")
            }
        })
    }

    /**
     * 初始化webview
     */
    private fun showSingeWebView() {
        // ViewStub inflation happens once. After that the stub has no parent, and the existing
        // wwViewSingle is reused.
        if (vsWwViewSingle != null && vsWwViewSingle.parent != null) {
            val viewSingle = vsWwViewSingle.inflate()
            wwViewSingle = viewSingle.findViewById(R.id.wwViewSingle)
        }
    }

    private fun getToken(tokenListener: BaseHomeWorkActivity.OnTokenListener?) {
        // A cached token answers at once. A token is stored only when the response body holds a
        // non-empty token, and every other outcome calls onTokenFail.
        if (mToken != null) {
            tokenListener?.onTokenSuccess()
            return
        }
        val map = HashMap<String, String>()
        map["studentId"] = STBaseConstants.userId
        map["classId"] = mClassId
        map["lessonId"] = mLessonId
        GSRequest.startRequest(HomeworkApi.getToken, map, object : GSJsonCallback<TokenBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<TokenBean>) {
                if (result.body != null && !TextUtils.isEmpty(result.body.token)) {
                    mToken = result.body.token
                    tokenListener?.onTokenSuccess()
                } else {
                    tokenListener?.onTokenFail()
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                tokenListener?.onTokenFail()
            }
        })
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.ivLeft -> finish()
            R.id.btnConfirm -> submit()
            // These ids belong to the picture-selection dialog returned by getSelectPic. Each
            // branch dismisses that dialog.
            R.id.btn_take_photo -> {
                openCamera()
                getSelectPic().dismiss()
            }
            R.id.btn_pick_photo -> {
                openAlbum()
                getSelectPic().dismiss()
            }
            R.id.btn_cancel -> {
                getSelectPic().dismiss()
            }
        }
    }

    private fun submit() {
        // Nothing happens when no question has been loaded.
        mCorrectBean ?: return
        isSubmit = false
        if (null != mCorrectBean && mCorrectBean?.myAnswer?.size == 0) {
            ToastUtil.showToast("答案不能为空")
            return
        }
        // Sends only after changeMyAnswerData has run since the last load (value 1). The -1 set on
        // load makes the tap a silent no-op.
        if (1 == mCurrentModifyDateIndex) {
            btnConfirm.isEnabled = false
            showLoadingProgressDialog()
            val submitCorrectHomeWorkBean = SubmitCorrectHomeWorkBean()
            submitCorrectHomeWorkBean.topicId = mTopicId
            submitCorrectHomeWorkBean.studentId = STBaseConstants.userId
            submitCorrectHomeWorkBean.lessonId = mLessonId
            submitCorrectHomeWorkBean.original = mCorrectBean?.original ?: false
            submitCorrectHomeWorkBean.last = isLast
            submitCorrectHomeWorkBean.classId = mClassId
            submitCorrectHomeWorkBean.topicType = type.toString()
            // Starts empty. Only types 6, 7, 11 and 17 overwrite it below.
            submitCorrectHomeWorkBean.childContentId = ""
            val answerList = ArrayList<AnswerBean>()
            val callBackBeanList = mCorrectBean?.myAnswer
            if (null != callBackBeanList) {
                // For bean type 4 or 5, or questionType 2, the answer sent is the key, which
                // upLoad fills from url[0]. All other answers send contentText.
                callBackBeanList.forEach { callBackBean ->
                    val answerBean = AnswerBean()
                    if (mCorrectBean?.type == 4) {
                        answerBean.contentText = callBackBean.key
                    } else if (mCorrectBean?.type == 5) {
                        answerBean.contentText = callBackBean.key
                    } else if (mCorrectBean?.questionType == 2) {
                        answerBean.contentText = callBackBean.key
                    } else {
                        answerBean.contentText = callBackBean.contentText
                    }
                    answerList.add(answerBean)
                }
            }
            // Types 6, 7 and 11 send questionId plus the first child's childContentId. Types 1–5
            // send only questionId. Type 17 sends questionId plus the childContentId from the
            // intent. Types 13, 14 and 16 rebuild the answers with a per-answer childContentId and
            // set no questionId. Any other type sends neither.
            if (type == 6 || type == 7 || type == 11) {
                submitCorrectHomeWorkBean.questionId = mCorrectBean?.questionId.toString()
                if (null != mCorrectBean?.childQuestions && !mCorrectBean?.childQuestions?.isEmpty()!!) {
                    submitCorrectHomeWorkBean.childContentId = mCorrectBean?.childQuestions?.get(0)?.childContentId ?: ""
                }
            } else if (type == 1 || type == 2 || type == 3 || type == 4 || type == 5) {
                submitCorrectHomeWorkBean.questionId = mCorrectBean?.questionId.toString()
            } else if (type == 17) {
                submitCorrectHomeWorkBean.questionId = mCorrectBean?.questionId.toString()
                submitCorrectHomeWorkBean.childContentId = childContentId
            } else if (type == 13 || type == 14 || type == 16) {
                answerList.clear()
                if (null != callBackBeanList) {
                    callBackBeanList.forEach { callBackBean ->
                        val answerBean = AnswerBean()
                        answerBean.childContentId = callBackBean.childContentId
                        answerBean.contentText = callBackBean.contentText
                        answerList.add(answerBean)
                    }
                }
            }
            submitCorrectHomeWorkBean.answers = answerList
            val map = HashMap<String, String>()
            // The whole request bean is serialized with fastjson into one "params" form field.
            map["params"] = JSON.toJSONString(submitCorrectHomeWorkBean)
            LogUtil.d(JSON.toJSONString(map))
            // Uses the same condition as the key-versus-contentText choice above. It selects the
            // single-check endpoint instead of correctionSubmitPK.
            val isSingleCheck: Boolean = mCorrectBean?.type == 4 || mCorrectBean?.type == 5 || mCorrectBean?.questionType == 2
            val url = if (isSingleCheck) {
                HomeworkApi.submitSingleCheckHomework
            } else {
                HomeworkApi.correctionSubmitPK
            }
            GSRequest.startRequest(url, map, object : GSJsonCallback<CorrectHomeWorkBean>() {
                override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<CorrectHomeWorkBean>) {
                    // The response is dropped if the activity is already finishing or destroyed.
                    if (isFinishing || isDestroyed) return
                    // Must be set before notifyEvent, which posts nothing while this flag is
                    // false.
                    isSubmit = true
                    btnConfirm.isEnabled = true
                    dismissLoadingProgressDialog()
                    showResponseErrorMessage(result)
                    if (result.body == null) {
                        // When the body is empty, performance data is logged and nothing else
                        // happens. The button has already been re-enabled above.
                        GSLogUtil.collectPerformanceLog("1", mUrl, mResponse)
                        return
                    }
                    result.body?.let {
                        // A single-check answer is always treated as status 1: it posts
                        // EventBean(9) and shows gold, which then finishes the activity.
                        if (isSingleCheck) {
                            notifyEvent(1)
                            showGold(it, true)
                        } else {
                            notifyEvent(it.status)
                            // Status 0 opens the wrong-answer dialog. Status 1 shows gold and
                            // finishes. Status 2 loads the next question and shows gold without
                            // finishing. Any other status only goes through notifyEvent.
                            when (it.status) {
                                0 -> {
                                    errorSubmit()
                                }
                                1 -> {
                                    showGold(it, true)
                                }
                                2 -> {
                                    // Increments before reloading so the request asks for the next
                                    // question rather than the same one.
                                    mIndexPosition++
                                    getSingleHomework()
                                    showGold(it, false)
                                    Toast.makeText(this@HomeWorkCorrectActivity, it.tipMsg, Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                    }
                }

                override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                    dismissLoadingProgressDialog()
                    // Re-enables confirm so the student can retry after a failed request.
                    btnConfirm.isEnabled = true
                    ToastUtil.showToast("$message")
                }
            })
        }
    }

    /**
     * 提示答错了
     */
    private fun errorSubmit() {
        play(doWrong)
        // The wrong-answer dialog offers two choices. tvConfirm opens the analysis, and tvCancel
        // loads the next question for another correction.
        DialogUtil.getInstance().create(this, R.layout.back_dialog).show(object : AbsAdapter() {
            override fun bindListener(onClickListener: View.OnClickListener) {
                bindText(R.id.tvTips, "啊哦，很遗憾答错了～")
                bindText(R.id.tvCancel, "继续订正")
                bindText(R.id.tvConfirm, "查看解析")
                bindListener(onClickListener, R.id.tvCancel)
                bindListener(onClickListener, R.id.tvConfirm)
            }

            override fun onClick(v: View, dialog: DialogUtil) {
                super.onClick(v, dialog)
                when (v.id) {
                    R.id.tvConfirm -> {
                        collectClickEvent("XSD_635")
                        dialog.dismiss()
                        // 查看解析
                        if (mCorrectBean?.original == true) {
                            finish()
                        } else {
                            // Gson's JsonArray.toString produces JSON text; for example, answers
                            // "a" and "b" become ["a","b"]. This text is encoded when it is placed
                            // into the URL.
                            val answer = JsonArray()
                            mCorrectBean?.myAnswer?.forEach { bean ->
                                answer.add(bean.contentText)
                            }
                            goParsingSingleActivity(mLessonId, mClassId, mCorrectBean?.questionId.toString(), answer.toString())
                        }
                    }
                    R.id.tvCancel -> {
                        collectClickEvent("XSD_634")
                        dialog.dismiss()
                        // 继续订正
                        mIndexPosition++
                        getSingleHomework()
                    }
                }
            }
        })
    }

    private fun goParsingSingleActivity(lessonId: String, classId: String, topicId: String, answers: String) {
        // Builds an app-scheme URL from the four values and lets SchemeDispatcher open the
        // matching page.
        val url = String.format("axx://parsingSingleHomework?lessonId=%s&classId=%s&topicId=%s&answers=%s", lessonId, classId, topicId, Uri.encode(answers))
        SchemeDispatcher.jumpPage(this, url)
    }

    /**
     * 显示金币
     */
    private fun showGold(homeWorkBean: CorrectHomeWorkBean, isFinish: Boolean) {
        play("app_student_do_right")
        // Plays the correct-answer sound and shows the gold dialog, which closes itself
        // automatically.
        DialogUtil.getInstance().create(this@HomeWorkCorrectActivity, R.layout.homework_activity_score, true, true).show(object : AbsAdapter() {

            override fun bindListener(onClickListener: View.OnClickListener) {
                bindText(R.id.tvGold, "  金币+${homeWorkBean.gold}")
                // Dismisses the dialog after 1500 ms through mHandler. That dismissal triggers
                // onDismiss below.
                mHandler.postDelayed({ DialogUtil.getInstance().dismiss() }, 1500)
            }

            override fun onDismiss() {
                super.onDismiss()
                // The activity finishes only when isFinish is true. When isLast is also set,
                // EventBean(18) is posted first.
                if (isFinish) {
                    if (isLast) {
                        EventBus.getDefault().post(EventBean(18))
                    }
                    finish()
                }
            }
        })
    }

    /**
     * Posts EventBean(3) for status 0 or 2 and EventBean(9) for status 1. Nothing is posted for
     * any other status or while isSubmit is false.
     */
    fun notifyEvent(status: Int) {
        if (isSubmit) {
            when (status) {
                0 -> {
                    EventBus.getDefault().post(EventBean(3))
                }
                2 -> {
                    EventBus.getDefault().post(EventBean(3))
                }
                1 -> {
                    EventBus.getDefault().post(EventBean(9))
                }
            }
        }
    }

    /**
     * 键盘弹出
     */
    override fun onKeyboardShow() {
        // Tells the single webview that the system keyboard is open ("1"), then hides the bottom
        // control bar.
        webviewInvokeCallbackSystemKeyBoardStatus("1")
        ll_bottom_control.visibility = View.GONE
        // Falls back to 1080 when the width is unavailable. The limit is width × 322 / 375 with
        // integer division; for example, 1080 gives 927 and 750 gives 644.
        val screenWidth = Util.getScreenWidth(applicationContext) ?: 1080
        val maxTop = screenWidth * 322 / 375
        val bottomTop = maxTop
        // Only the drag layout used by non-checkType types has a bottom limit to adjust.
        if (!HomeWorkQuestionUtils.checkType(type)) {
            dragLayout?.setBottomLimit(bottomTop, ll_bottom_control?.height!!)
        }
        // Closes the page's subject keyboard so it does not stay open together with the system
        // keyboard.
        closeSubjectKeyboard()
    }

    /**
     * 键盘隐藏
     */
    override fun onKeyboardHide() {
        // Blurs every input on whichever webview serves the current type.
        if (HomeWorkQuestionUtils.checkType(type)) {
            wwViewSingle?.invoke("blurAllInput")
        } else {
            wwView?.invoke("blurAllInput")
        }
        webviewInvokeCallbackSystemKeyBoardStatus("0")
        // After 150 ms the bar is restored only if the subject keyboard has not opened within the
        // last 1000 ms. This stops the system keyboard's hide, when the subject keyboard replaces
        // it, from bringing the bar back.
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                if (System.currentTimeMillis() - subjectKeyboardShowTime > 1000) {
                    ll_bottom_control?.visibility = View.VISIBLE
                    if (!HomeWorkQuestionUtils.checkType(type)) {
                        dragLayout?.setBottomLimit(0, ll_bottom_control?.height!!)
                    }
                }
            }
        }, 150)
        // Moving focus to the confirm button takes it away from the page's inputs.
        btnConfirm.requestFocus()
        btnConfirm.requestFocusFromTouch()
    }

    /**
     * Set by onSubjectKeyboardShow and read by onKeyboardHide's delayed check. It starts at 0, so
     * the check passes until the subject keyboard first opens.
     */
    private var subjectKeyboardShowTime = 0L

    /**
     * 数学键盘弹出
     */
    private fun onSubjectKeyboardShow() {
        LogUtil.e("onSubjectKeyboardShow")
        // Records the time for onKeyboardHide's 1000 ms check, then applies the same bar hiding
        // and bottom limit as onKeyboardShow.
        subjectKeyboardShowTime = System.currentTimeMillis()
        ll_bottom_control?.visibility = View.GONE
        val screenWidth = Util.getScreenWidth(applicationContext) ?: 1080
        val maxTop = screenWidth * 322 / 375
        val bottomTop = maxTop
        if (!HomeWorkQuestionUtils.checkType(type)) {
            dragLayout?.setBottomLimit(bottomTop, ll_bottom_control?.height!!)
        }
    }

    private fun onSubjectKeyboardHide() {
        LogUtil.e("onSubjectKeyboardHide")
        if (HomeWorkQuestionUtils.checkType(type)) {
            wwViewSingle?.invoke("blurAllInput")
        } else {
            wwView?.invoke("blurAllInput")
        }
        // Unlike onKeyboardHide, this restores the bar after 150 ms without checking any
        // timestamp.
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                ll_bottom_control?.visibility = View.VISIBLE
                if (!HomeWorkQuestionUtils.checkType(type)) {
                    dragLayout?.setBottomLimit(0, ll_bottom_control?.height!!)
                }
            }
        }, 150)
        btnConfirm.requestFocus()
        btnConfirm.requestFocusFromTouch()
    }

    override fun onWebviewPageLoadFinish() {
        // Runs the second half of the race with the question request: when the bean has already
        // arrived, the question is pushed to the page and confirm is enabled here.
        isWebviewLoadFinish = true
        mCorrectBean?.let {
            tvTitle?.text = if (mCorrectBean?.original == true) "原题订正" else "相似题订正"
            if (!isFinishing) {
                if (HomeWorkQuestionUtils.checkType(type)) {
                    wwViewSingle?.invoke("showHTML", mCorrectBean, 1)
                } else {
                    it.childQuestions?.get(0)?.type = it.childQuestions?.get(0)?.topicType ?: 0
                    it.childQuestions?.get(0)?.childTopicType = it.childQuestions?.get(0)?.topicType ?: 0
                    it.childQuestions?.get(0)?.useCustomKeyboard = it.useCustomKeyboard
                    it.childQuestions?.get(0)?.chineseMathKeyboard = it.chineseMathKeyboard
                    wwView?.invoke("showHTML", mCorrectBean, 1)
                    etaView?.showEnglishTopicAnswer(mCorrectBean?.childQuestions, supportFragmentManager)
                }
                btnConfirm?.isEnabled = true
            }
        }
    }

    override fun showAlbum() {
        super.showAlbum()
        // Lets the student pick up to 3 images in total, minus the answers already present; for
        // example, with one answer present, 2 more can be picked.
        Album.image(mContext as Activity)
                .multipleChoice().columnCount(3).selectCount(3 - (mCorrectBean?.myAnswer?.size
                ?: 0)).camera(false)
                .widget(
                        Widget.newDarkBuilder(mContext)
                                .statusBarColor(ContextCompat.getColor(this, R.color.homework_color_1ED278))
                                .toolBarColor(ContextCompat.getColor(this, R.color.homework_color_1ED278))
                                // 图片、被选的不可点或去掉按钮的颜色。
                                .mediaItemCheckSelector(Color.WHITE, ContextCompat.getColor(this, R.color.homework_color_1ED278))
                                // 文件夹列表里面的对号的颜色。
                                .bucketItemCheckSelector(Color.WHITE, ContextCompat.getColor(this, R.color.homework_color_1ED278))
                                .title("图库").build()
                )
                .onResult(object : Action<ArrayList<AlbumFile>> {
                    override fun onAction(result: ArrayList<AlbumFile>) {
                        // Replaces the pending paths and restarts the upload index at 0 before the
                        // upload chain begins.
                        mPathList.clear()
                        mIndex = 0
                        try {
                            for (index in result.indices) {
                                LogUtil.e("path" + result[index].path)
                                mPathList.add(result[index].path)
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        upLoad()
                    }
                }).
                onCancel(object : Action<String> {
                    override fun onAction(it: String) {

                    }
                })
                .start()
    }

    override fun upLoad() {
        super.upLoad()
        // Shows the progress dialog only at the start of a chain, because the recursive calls find
        // isUploading already set.
        if (!isUploading) {
            isUploading = true
            showUploadLoadingProgress("图片上传中...")
        }
        getToken(object : BaseHomeWorkActivity.OnTokenListener {
            override fun onTokenSuccess() {
                val listSize = mPathList.size
                // Each call uploads only mPathList[mIndex], under a key built from the user id and
                // the current time in milliseconds.
                Upload.Instance().Request("user/" + STBaseConstants.userId + "/" + System.currentTimeMillis() + ".jpg", mPathList.get(mIndex), mToken, object : Upload.UploadListener {

                    override fun uploadSuccess(vararg url: String) {
                        LogUtil.w("上传成功" + url[1])
                        if (isFinishing) {
                            return
                        }
                        val callBackBean = CallBackBean()
                        // url[1] becomes contentText and url[0] becomes key. submit picks one of
                        // these two depending on the question kind.
                        callBackBean.contentText = url[1]
                        callBackBean.key = url[0]
                        (mJSCallBack as JSCallBack).invoke("showSelectPic", callBackBean)
                        // Uploads the next image until mIndex reaches the size captured before
                        // this upload. After the last image the dialog closes and the flag clears.
                        if (mIndex + 1 < listSize) {
                            mIndex++
                            upLoad()
                        } else {
                            DialogUtil.getInstance().dismiss()
                            isUploading = false
                        }
                    }

                    // A failure ends the chain, so images after the failed one are not uploaded.
                    override fun uploadError() {
                        LogUtil.w("上传失败")
                        DialogUtil.getInstance().dismiss()
                        isUploading = false
                    }
                })
            }

            override fun onTokenFail() {
                DialogUtil.getInstance().dismiss()
                ToastUtil.showToast("图片上传失败")
                isUploading = false
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters here to match the register call in onCreate.
        EventBus.getDefault().unregister(this)
        // Each webview is detached from its parent and emptied before destroy is called.
        // Exceptions from destroy are printed and do not stop teardown.
        if (wwView != null) {
            (wwView?.parent as ViewGroup).removeView(wwView)
            wwView?.removeAllViews()
            try {
                wwView?.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        if (wwViewSingle != null) {
            (wwViewSingle?.parent as ViewGroup).removeView(wwViewSingle)
            wwViewSingle?.removeAllViews()
            try {
                wwViewSingle?.destroy()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun changeMyAnswerData(data: java.util.ArrayList<CallBackBean>) {
        super.changeMyAnswerData(data)
        LogUtil.v(JSON.toJSONString(data))
        // Replaces the whole answer list and sets the flag that allows submit to send.
        mCorrectBean?.myAnswer = data
        mCurrentModifyDateIndex = 1
    }

    /**
     * Shared by getToken and upLoad. Once set, it is never requested again for the life of this
     * activity.
     */
    private var mToken: String? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onParsingToCorrectToZipingSuccessEvent(event: EventBean) {
        // Event 16 forwards EventBean(9) and then closes this page.
        if (16 == event.what) {
            LogUtil.w("${TAG}解析页去订正页 单题目自评正确")
            EventBus.getDefault().post(EventBean(9))
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onKeyBoardEvent(event: EventBean) {
        LogUtil.w("收到键盘状态改变事件")
        // Events 22 and 23 open and close the subject keyboard. Other values are only logged.
        if (event.what == 22) {
            onSubjectKeyboardShow()
        } else if (event.what == 23) {
            onSubjectKeyboardHide()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseCorrectEvent(event: EventBean) {
        if (HomeworkEventType.CLOSE_CORRECT == event.what) {
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshCorrectEvent(event: EventBean) {
        // Loads the next question, in the same way as status 2 and "continue correcting".
        if (HomeworkEventType.REFRESH_CORRECT == event.what) {
            mIndexPosition++
            getSingleHomework()
        }
    }

    private fun webviewInvokeCallbackSystemKeyBoardStatus(status: String) {
        // Only the single webview is told about keyboard status. Drag-layout types are not
        // notified.
        if (!isFinishing && wwViewSingle != null && wwViewSingle != null) {
            wwViewSingle?.invoke("CallbackSystemKeyBoardStatus", status)
        }
    }

    /**
     * True while an upload chain is running. It is cleared on the last success, on an upload error
     * and on token failure.
     */
    internal var isUploading = false

    /**
     * 关闭数学键盘
     */
    private fun closeSubjectKeyboard() {
        // Posts the close command to wwView after 150 ms. Single-webview types are not affected.
        if (wwView != null) {
            wwView?.postDelayed({
                LogUtil.e("closeSubjectKeyboard")
                wwView?.invoke("closeSubjectKeyboard")
            }, 150)
        }
    }
}
