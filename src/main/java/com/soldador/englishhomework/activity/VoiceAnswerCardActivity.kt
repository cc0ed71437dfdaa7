/*
 * Shows the answer card for one lesson's voice homework and submits it. On creation it reads
 * lesson, class, version and flag values from the intent, then starts two independent requests.
 * One fills the total score and the per-section progress rows. The other loads the questions,
 * records the topic ids and question indexes still to be reported, and rebuilds the list into
 * header-led groups. The confirm button leads to submit, which either asks for confirmation
 * listing the pending question indexes or calls submitAll directly; a successful submit posts
 * events, opens the score page and closes this screen.
 */
package com.soldador.englishhomework.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.PopupWindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.soldador.englishhomework.EnglishHomeworkApi
import com.soldador.englishhomework.R
import com.soldador.englishhomework.adapter.EnglishAnswerCardAdapter
import com.soldador.englishhomework.entity.EnglishHomeWorkStatusBean
import com.soldador.englishhomework.entity.voice.EnglishVoiceDataBean
import com.soldador.englishhomework.entity.voice.EnglishVoiceQuestionsBean
import com.soldador.englishhomework.event.EnglishHomeworkEventType
import com.soldador.englishhomework.jump.EnglishHomeworkOptions
import com.soldador.englishhomework.jump.JumpDoEnglishHomeworkScoreBuilder
import com.gsbaselib.base.event.EventBean
import com.gsbaselib.base.inject.GSAnnotation
import com.gsbaselib.net.GSRequest
import com.gsbaselib.net.callback.GSHttpResponse
import com.gsbaselib.net.callback.GSJsonCallback
import com.gsbaselib.net.callback.GSStringCallback
import com.gsbaselib.utils.StatusBarUtil
import com.gsbaselib.utils.ToastUtil
import com.gsbaselib.utils.dialog.AbsAdapter
import com.gsbaselib.utils.dialog.DialogUtil
import com.gsbiloglib.log.GSLogUtil
import com.gstudentlib.base.BaseActivity
import com.gstudentlib.base.STBaseConstants
import com.lzy.okgo.model.Response

import kotlin.math.absoluteValue
import kotlin.math.roundToInt

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * The page id here is also the prefix of the click-event name that onClick collects for the
 * confirm button.
 */
@GSAnnotation(pageId = "as4052")
class VoiceAnswerCardActivity : BaseActivity() {

    /**
     * Lesson number shown in the title; stays null when the intent lacks it.
     */
    private var mNum: String? = null
    private var mLessonName: String? = null
    /**
     * These request parameters are read from the intent and sent with a null fallback to an empty
     * string, so a missing extra becomes an empty parameter rather than an absent one.
     */
    private var mClassId: String? = ""
    private var mLessonId: String? = ""
    private var mVersion: String? = ""
    /**
     * Set from paperId in the question response and sent back as the paperId parameter in
     * submitAll; stays empty until that response arrives.
     */
    private var mPagerId: String? = ""
    /**
     * Kept non-null so it can go into the request map directly; getIntentData maps a null extra to
     * an empty string.
     */
    private var mFlag = ""
    private var mEnglishAnswerCardAdapter: EnglishAnswerCardAdapter? = null

    /**
     * Display list for the answer card: first built from the question response, then rebuilt in
     * place into grouped sections with header items.
     */
    private var mDataList = arrayListOf<EnglishVoiceQuestionsBean>()
    /**
     * questionsIndex of every displayed entry whose submitStatus is 0, in list order; submit lists
     * these in the confirmation dialog.
     */
    private var mQuestionsIndexList = arrayListOf<Int>()
    /**
     * topicId of every top-level question whose submitStatus is 0 or 2; submitAll joins them into
     * doNotTopicIds.
     */
    private var mTopicIdList = arrayListOf<Int>()
    /**
     * Latest status response, read only inside the status callback.
     */
    private var mEnglishHomeWorkStatusBean: EnglishHomeWorkStatusBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.englishhomework_activity_voice_answer_card)
        // Intent values must be read before initData, because both requests built there take
        // lessonId, classId, version and flag from these fields.
        getIntentData()
        initData()
    }

    override fun initView() {
        super.initView()
        adjustStatusBarMargin(findViewById(R.id.vStatusBar2))
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivTips).setOnClickListener(this)
        // On tablets the confirm button is stretched to the full parent width.
        if (isPad) {
            val layoutParams: ViewGroup.LayoutParams = findViewById<Button>(R.id.btnConfirm).layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            findViewById<Button>(R.id.btnConfirm).layoutParams = layoutParams
        }
        findViewById<Button>(R.id.btnConfirm).setOnClickListener(this)


        // The adapter starts empty; the question request fills it through setNewData.
        mEnglishAnswerCardAdapter = EnglishAnswerCardAdapter()
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mEnglishAnswerCardAdapter
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(
            this
        )
    }

    private fun getIntentData() {
        // Each extra is copied only when the key is present, so an absent key keeps the field
        // default: null for num and lessonName, an empty string for the rest.
        if (intent.hasExtra("num")) {
            mNum = intent.getStringExtra("num")
        }
        if (intent.hasExtra("lessonName")) {
            mLessonName = intent.getStringExtra("lessonName")
        }
        if (intent.hasExtra("classId")) {
            mClassId = intent.getStringExtra("classId")
        }
        if (intent.hasExtra("lessonId")) {
            mLessonId = intent.getStringExtra("lessonId")
        }
        if (intent.hasExtra("version")) {
            mVersion = intent.getStringExtra("version")
        }
        if (intent.hasExtra("flag")) {
            mFlag = intent.getStringExtra("flag") ?: ""
        }
    }

    private fun initData() {
        findViewById<TextView>(R.id.tvTitle).text = "第$mNum" + "讲"
        // Both requests start at once and may finish in either order; they write to separate
        // fields and views, so neither depends on the other.
        getEnglishHomeWorkStatus()
        getEnglishQuestions()
    }

    private fun getEnglishQuestions() {
        // The loading dialog belongs to this request only; the status request runs without one.
        showLoadingProgressDialog()
        val args: MutableMap<String, String> = HashMap()
        args["studentId"] = STBaseConstants.userId
        args["lessonId"] = mLessonId ?: ""
        args["classId"] = mClassId ?: ""
        // corrected is always sent as 0 from this screen.
        args["corrected"] = "0"
        args["version"] = mVersion ?: ""
        args["flag"] = mFlag
        GSRequest.startRequest(
            EnglishHomeworkApi.getEnglishHomework,
            args,
            object : GSJsonCallback<EnglishVoiceDataBean?>() {
                override fun onResponseSuccess(
                    response: Response<*>?,
                    code: Int,
                    result: GSHttpResponse<EnglishVoiceDataBean?>
                ) {
                    // View work is skipped once the activity is finishing or destroyed, since the
                    // response can arrive after the user has left; every callback here uses the
                    // same guard.
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    dismissLoadingProgressDialog()
                    if (result.body == null) {
                        // An empty body is logged as a performance event and leaves the list, the
                        // adapter and the bottom bar untouched.
                        GSLogUtil.collectPerformanceLog("1", mUrl, mResponse)
                        return
                    }
                    val englishVoiceDataBean = result.body
                    mPagerId = "${englishVoiceDataBean!!.paperId}"
                    // Walks the first questionsCount entries of questions; each top-level question
                    // adds either itself or a single child entry to mDataList.
                    for (i in 0 until englishVoiceDataBean.questionsCount) {
                        if (englishVoiceDataBean.questions[i].submitStatus == 0 || englishVoiceDataBean.questions[i].submitStatus == 2) {
                            // Collected per top-level question before the type check, so a
                            // topicType 10 question contributes its own topicId, never a child's.
                            mTopicIdList.add(englishVoiceDataBean.questions[i].topicId)
                        }
                        if (englishVoiceDataBean.questions[i].topicType == 10) {
                            // only the first child question stands for the whole question
                            var index = 0
                            for (childQuestionsBean in englishVoiceDataBean.questions[i].childQuestions) {
                                if (index == 0) {
                                    // The kept child takes the parent's topicId, topicType,
                                    // questionsIndex, submitStatus and answerResult, so the
                                    // grouping and pending checks below treat it as the parent; a
                                    // parent with three children adds one entry carrying the
                                    // parent's index.
                                    childQuestionsBean.topicId = englishVoiceDataBean.questions[i].topicId
                                    childQuestionsBean.topicType = englishVoiceDataBean.questions[i].topicType
                                    childQuestionsBean.questionsIndex = englishVoiceDataBean.questions[i].questionsIndex
                                    childQuestionsBean.submitStatus = englishVoiceDataBean.questions[i].submitStatus
                                    childQuestionsBean.answerResult = englishVoiceDataBean.questions[i].answerResult
                                    mDataList.add(childQuestionsBean)
                                }
                                index++
                            }
                        } else {
                            mDataList.add(englishVoiceDataBean.questions[i])
                        }
                    }
                    // With no entries the bottom control bar stays hidden and mDataList stays
                    // empty, so a later submit stops at its empty-list toast.
                    if (mDataList.size == 0) {
                        return
                    }
                    findViewById<RelativeLayout>(R.id.ll_bottom_control).visibility = View.VISIBLE
                    mEnglishAnswerCardAdapter?.setNewData(mDataList)
                    // 重新排序
                    val reviewList = arrayListOf<EnglishVoiceQuestionsBean>()
                    // Entries are split by topicType into three groups, each keeping its original
                    // order; an entry of any other topicType matches no branch and is left out of
                    // the rebuilt list.
                    val imitateList = arrayListOf<EnglishVoiceQuestionsBean>()
                    val dialogList = arrayListOf<EnglishVoiceQuestionsBean>()
                    for (i in 0 until mDataList.size) {
                        when (mDataList[i].topicType) {
                            8 -> {
                                reviewList.add(mDataList[i])
                            }
                            9 -> {
                                imitateList.add(mDataList[i])
                            }
                            10 -> {
                                dialogList.add(mDataList[i])
                            }
                        }
                        // Checked for every entry, grouped or not, so the dialog lists indexes in
                        // the order the server returned them rather than the grouped order.
                        if (mDataList[i].submitStatus == 0) {
                            mQuestionsIndexList.add(mDataList[i].questionsIndex)
                        }
                    }
                    // each non-empty group gets a header item with a negative topic type
                    if (reviewList.size != 0) {
                        val reviewBean = EnglishVoiceQuestionsBean()
                        reviewBean.topicType = -1
                        reviewList.add(0, reviewBean)
                    }
                    if (imitateList.size != 0) {
                        val imitateBean = EnglishVoiceQuestionsBean()
                        imitateBean.topicType = -2
                        imitateList.add(0, imitateBean)
                    }
                    if (dialogList.size != 0) {
                        val dialogBean = EnglishVoiceQuestionsBean()
                        dialogBean.topicType = -3
                        dialogList.add(0, dialogBean)
                    }
                    // The groups are appended in the fixed order of types 8, 9 and 10, whatever
                    // order the server used.
                    mDataList.clear()
                    mDataList.addAll(reviewList)
                    mDataList.addAll(imitateList)
                    mDataList.addAll(dialogList)
                }

                override fun onResponseError(
                    response: Response<*>?,
                    code: Int,
                    message: String?
                ) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    dismissLoadingProgressDialog()
                    // Appending an empty string gives showToast a non-null String even when
                    // message is null.
                    ToastUtil.showToast(message + "")
                    return
                }
            })

    }

    /**
     * Fetches the score summary; each section row (word, sentence, paragraph) is made visible only
     * when its have flag is true, and stays hidden otherwise.
     */
    private fun getEnglishHomeWorkStatus() {
        val args: MutableMap<String, String> = HashMap()
        args["studentId"] = STBaseConstants.userId
        args["lessonId"] = mLessonId ?: ""
        args["classId"] = mClassId ?: ""
        args["version"] = mVersion ?: ""
        GSRequest.startRequest(
            EnglishHomeworkApi.getEnglishHomeworkStatus,
            args,
            object : GSJsonCallback<EnglishHomeWorkStatusBean?>() {
                override fun onResponseSuccess(
                    response: Response<*>?,
                    code: Int,
                    result: GSHttpResponse<EnglishHomeWorkStatusBean?>
                ) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    if (result.body == null) {
                        return
                    }
                    mEnglishHomeWorkStatusBean = result.body
                    // The total score is rounded to the nearest whole number for display.
                    findViewById<TextView>(R.id.tvTotalScore).text =
                        "${mEnglishHomeWorkStatusBean?.totalScore?.roundToInt()}"
                    if (mEnglishHomeWorkStatusBean?.haveWorld == true) {
                        findViewById<LinearLayout>(R.id.llWordProgress).visibility = View.VISIBLE
                        // progress is the section score as a rounded percentage of its total: a
                        // wordScore of 18 out of 20 gives 0.9 * 100 = 90; a null score, or a
                        // missing or zero total, leaves progress at 0.
                        var progress = 0
                        if (mEnglishHomeWorkStatusBean != null) {
                            val wordScore = mEnglishHomeWorkStatusBean!!.wordScore
                            if (wordScore != null && (mEnglishHomeWorkStatusBean!!.wordTotalScore ?: 0.0) > 0.0) {
                                progress = ((wordScore / (mEnglishHomeWorkStatusBean!!.wordTotalScore
                                    ?: 0.0)) * 100).roundToInt()
                            }
                        }
                        findViewById<ProgressBar>(R.id.wordProgressbar).progress = progress
                        // Both values are rounded for the label, so 17.6 and 20.0 show as 18/20.
                        findViewById<TextView>(R.id.tvWordProgress).text =
                            "${mEnglishHomeWorkStatusBean?.wordScore?.roundToInt()}" + "/" + "${mEnglishHomeWorkStatusBean?.wordTotalScore?.roundToInt()}"
                    }
                    if (mEnglishHomeWorkStatusBean?.haveSentence == true) {
                        findViewById<LinearLayout>(R.id.llSentenceProgress).visibility = View.VISIBLE
                        // Same percentage rule as the word row: 7.5 out of 10 gives 75.
                        var progress = 0
                        if (mEnglishHomeWorkStatusBean != null) {
                            val sentenceScore =
                                mEnglishHomeWorkStatusBean!!.sentenceScore
                            if (sentenceScore != null && (mEnglishHomeWorkStatusBean!!.sentenceTotalScore ?: 0.0) > 0.0) {
                                progress = ((sentenceScore / (mEnglishHomeWorkStatusBean!!.sentenceTotalScore
                                    ?: 0.0)) * 100).roundToInt()
                            }
                        }
                        findViewById<ProgressBar>(R.id.sentenceProgressbar).progress = progress
                        findViewById<TextView>(R.id.tvSentenceProgress).text =
                            "${mEnglishHomeWorkStatusBean?.sentenceScore?.roundToInt()}" + "/" + "${mEnglishHomeWorkStatusBean?.sentenceTotalScore?.roundToInt()}"
                    }
                    if (mEnglishHomeWorkStatusBean?.haveParagraph == true) {
                        findViewById<LinearLayout>(R.id.llParagraphProgress).visibility =
                            View.VISIBLE
                        // Same percentage rule again, for the paragraph row.
                        var progress = 0
                        if (mEnglishHomeWorkStatusBean != null) {
                            val paragraphScore =
                                mEnglishHomeWorkStatusBean!!.paragraphScore
                            if (paragraphScore != null && (mEnglishHomeWorkStatusBean!!.paragraphTotalScore ?: 0.0) > 0.0) {
                                progress = ((paragraphScore / (mEnglishHomeWorkStatusBean!!.paragraphTotalScore
                                    ?: 0.0)) * 100).roundToInt()
                            }
                        }
                        findViewById<ProgressBar>(R.id.paragraphProgressbar).progress =
                            progress
                        findViewById<TextView>(R.id.tvParagraphProgress).text =
                            "${mEnglishHomeWorkStatusBean?.paragraphScore?.roundToInt()}" + "/" + "${mEnglishHomeWorkStatusBean?.paragraphTotalScore?.roundToInt()}"
                    }
                }

                override fun onResponseError(
                    response: Response<*>?,
                    code: Int,
                    message: String?
                ) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    // On error only a toast is shown and the section rows stay hidden.
                    ToastUtil.showToast(message + "")
                    return
                }
            })
    }

    /**
     * Stops before any request when no questions have been loaded.
     */
    private fun submit() {
        if (mDataList.size == 0) {
            ToastUtil.showToast("数据错误")
            return
        }
        // Pending indexes lead to a confirmation: for indexes 2, 5 and 7 the loop builds 第2、5、7题,
        // putting the separator after every index except the last.
        if (mQuestionsIndexList.size != 0) {
            val content = StringBuilder()
            content.append("第")
            for (i in 0 until mQuestionsIndexList.size) {
                content.append(
                    if (i == mQuestionsIndexList.size - 1) "${mQuestionsIndexList[i]}题" else "${mQuestionsIndexList[i]}、"
                )
            }
            showSubmitDialog(
                content.toString()
            )
        } else {
            // With nothing pending, the card is submitted without asking.
            submitAll()
        }
    }

    private fun showSubmitDialog(notice: String) {
        DialogUtil.getInstance().create(this, R.layout.englishhomework_activity_voice_center_back)
            .show(object : AbsAdapter() {
                override fun bindListener(onClickListener: View.OnClickListener) {
                    bindText(R.id.tvTips, notice)
                    findViewById<TextView>(R.id.tvSubTips).text =
                        "（上述题目空着，将视为回答未通过，可以订正。但成绩将无法计入综合总分。）"
                    // The button with id tvCancel carries the submit action and tvConfirm only
                    // closes the dialog; onClick below acts on these ids, not on the labels.
                    bindText(R.id.tvCancel, "提交")
                    bindText(R.id.tvConfirm, "再看看")
                    bindListener(onClickListener, R.id.tvCancel)
                    bindListener(onClickListener, R.id.tvConfirm)
                }

                override fun onClick(view: View?, dialog: DialogUtil?) {
                    super.onClick(view, dialog)
                    when (view?.id) {
                        R.id.tvConfirm -> {
                            dialog?.dismiss()
                        }
                        R.id.tvCancel -> {
                            dialog?.dismiss()
                            // submitAll runs 350 ms later through mHandler, after the dialog has
                            // been dismissed.
                            mHandler.postDelayed({ submitAll() }, 350)
                        }
                    }
                }
            })
    }

    /**
     * Sends the whole card, using paperId and the pending topic ids gathered by the question
     * request.
     */
    fun submitAll() {
        showLoadingProgressDialog()
        // The button stays disabled while the request is in flight, so repeated taps cannot send a
        // second submission; both failure paths turn it back on.
        findViewById<Button>(R.id.btnConfirm).isEnabled = false
        val args: MutableMap<String, String> = HashMap()
        args["studentId"] = STBaseConstants.userId
        args["lessonId"] = mLessonId ?: ""
        args["classId"] = mClassId ?: ""
        args["paperId"] = mPagerId ?: ""
        var doNotTopicIds: String = ""
        // Joins mTopicIdList with commas and no trailing comma: ids 11, 12 and 15 give 11,12,15,
        // and an empty list sends an empty parameter.
        val sb = StringBuilder(doNotTopicIds)
        if (mTopicIdList.size != 0) {
            for (i in 0 until mTopicIdList.size) {
                sb.append(if (i == mTopicIdList.size - 1) "${mTopicIdList[i]}" else "${mTopicIdList[i]},")
            }
        }
        doNotTopicIds = sb.toString()
        args["doNotTopicIds"] = doNotTopicIds
        args["version"] = mVersion ?: ""
        GSRequest.startRequest(
            EnglishHomeworkApi.submitAllEnglishHomeWork,
            args,
            object : GSStringCallback() {
                override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                    if (isFinishing || isDestroyed) {
                        return
                    }

                    dismissLoadingProgressDialog()
                    // The body is parsed as JSON and only a status of 1 counts as success; a
                    // missing status reads as 0 through optInt and takes the failure branch.
                    val jsonObject = JSONObject(result)
                    if (jsonObject.optInt("status") == 1) {
                        // 发送事件
                        EventBus.getDefault().post(EventBean(EnglishHomeworkEventType.TASK_COMPLETE))

                        gotoScorePage()
                        finishPage()
                    } else {
                        ToastUtil.showToast("提交失败")
                        findViewById<Button>(R.id.btnConfirm).isEnabled = true
                    }
                }

                override fun onResponseError(
                    response: Response<*>?,
                    code: Int,
                    message: String?
                ) {
                    if (isFinishing || isDestroyed) {
                        return
                    }

                    dismissLoadingProgressDialog()
                    findViewById<Button>(R.id.btnConfirm).isEnabled = true
                    ToastUtil.showToast(message + "")
                    return
                }
            })
    }

    private fun gotoScorePage() {
        // The score page gets the same class and lesson ids, with setShowReward set to 1.
        val bean: JumpDoEnglishHomeworkScoreBuilder = JumpDoEnglishHomeworkScoreBuilder()
            .setClassId(mClassId)
            .setLessonId(mLessonId)
            .setShowReward(1)
        EnglishHomeworkOptions.getInstance()
            .with(this)
            .start(bean)
    }

    private fun finishPage() {
        finish()
        // After finish, an EventBean with code 4 is posted on the default EventBus; its meaning is
        // decided by its subscribers, not by this class.
        val eventBean = EventBean(4)
        EventBus.getDefault().post(eventBean)
    }

    override fun setStatusBar() {
        // The status bar is made translucent over mRootView; vStatusBar2 gets its margin adjusted
        // in initView.
        StatusBarUtil.setTranslucentForImageView(this, mRootView)
    }

    private fun showPopupWindow() {
        val contentView: View =
            layoutInflater.inflate(R.layout.englishhomework_anscard_tips_layout, null, false)
        // The popup is focusable and touchable outside, with a transparent background, so a tap
        // outside it dismisses it.
        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true
        popupWindow.isFocusable = true
        // The content is measured before it is shown because its width is needed to compute the
        // horizontal offset.
        popupWindow.contentView.measure(
            makeDropDownMeasureSpec(popupWindow.width),
            makeDropDownMeasureSpec(popupWindow.height)
        )
        // centre the popup horizontally under the tips icon
        val fix: Int = (popupWindow.contentView.measuredWidth - findViewById<ImageView>(R.id.ivTips).width).absoluteValue / 2
        // fix is half the width difference between popup and icon: a 300 px popup under a 40 px
        // icon gives 130, and shifting left by 130 lines up their centres; the popup sits 20 px
        // below the icon.
        PopupWindowCompat.showAsDropDown(popupWindow, findViewById<ImageView>(R.id.ivTips), -fix, 20, Gravity.START)
    }

    /**
     * Builds a measure spec from a LayoutParams size, keeping its size bits and taking the mode
     * from getDropDownMeasureSpecMode.
     */
    private fun makeDropDownMeasureSpec(measureSpec: Int): Int {
        return View.MeasureSpec.makeMeasureSpec(
            View.MeasureSpec.getSize(measureSpec),
            getDropDownMeasureSpecMode(measureSpec)
        )
    }

    private fun getDropDownMeasureSpecMode(measureSpec: Int): Int {
        // WRAP_CONTENT maps to UNSPECIFIED so the content measures to its own size; any other
        // value, including MATCH_PARENT, is treated as EXACTLY.
        return if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            View.MeasureSpec.UNSPECIFIED
        } else {
            View.MeasureSpec.EXACTLY
        }
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.ivTips -> {
                showPopupWindow()
            }

            R.id.btnConfirm -> {
                submit()
                // The click event is recorded after submit returns, whether submit went on to
                // send, asked for confirmation or stopped.
                collectClickEvent("as4052_clk_tijiao")
            }
            else -> {
            }
        }
    }
}
