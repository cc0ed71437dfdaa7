/*
 * Shows a student's homework result by sending three separate requests, for the scoreboard flag,
 * the lesson and the per-question result, and letting each callback fill its own part of the
 * screen. The result callback turns the payload into a flat list of header, question and footer
 * rows for a grid adapter, then sets the stars, counts, gold and bottom button, and may open a
 * reward popup. Ids, the reward flag, the lesson and the column count belong to each screen. A
 * correction event sets a flag, and the next onResume fetches the result again.
 */
package com.soldador.homework.activity.result

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSON
import com.soldador.homework.HomeworkApi
import com.soldador.homework.R
import com.soldador.homework.activity.homework.HomeworkPresenter
import com.soldador.homework.entity.result.LessonBean
import com.soldador.homework.entity.result.QuestionBean
import com.soldador.homework.entity.result.ResultPKBean
import com.gsbaselib.InitBaseLib
import com.gsbaselib.base.GSBaseConstants
import com.gsbaselib.base.event.EventBean
import com.gsbaselib.base.log.LogUtil
import com.gsbaselib.net.GSRequest
import com.gsbaselib.net.callback.GSHttpResponse
import com.gsbaselib.net.callback.GSJsonCallback
import com.gsbaselib.net.callback.GSStringCallback
import com.gsbaselib.utils.DrawableUtil
import com.gsbaselib.utils.LOGGER
import com.gsbaselib.utils.LangUtil
import com.gsbaselib.utils.StatusBarUtil
import com.gsbaselib.utils.ToastUtil
import com.gsbaselib.utils.TypeValue
import com.gsbaselib.utils.dialog.AbsAdapter
import com.gsbaselib.utils.dialog.DialogUtil
import com.gsbaselib.utils.glide.ImageLoader
import com.gsbiloglib.log.GSLogUtil
import com.gstudentlib.base.BaseActivity
import com.gstudentlib.base.STBaseConstants
import com.gstudentlib.util.SchemeDispatcher
import com.gstudentlib.util.SystemUtil
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.homework_activity_homework_result.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 作业完成结果
 */
class HomeWorkResultActivity : BaseActivity() {

    /**
     * Latest result payload. It stays null until the result request succeeds, and every later
     * reader checks it or returns early.
     */
    internal var mResultPKBean: ResultPKBean? = null
    /**
     * Set by the correction event and cleared on each successful result load. onResume reads it to
     * decide whether to refetch.
     */
    private var mIsCorrectSuccess = false
    /**
     * Rows handed to the adapter. The span lookup and the item click index into this same list, so
     * it must match the adapter's data row for row.
     */
    internal var questions = ArrayList<QuestionBean>()
    private var mResultPKListAdapter: ResultPKListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.homework_activity_homework_result)
        // Paired with the unregister in onDestroy, so onCorrectSuccessEvent receives events only
        // while this activity exists.
        EventBus.getDefault().register(this)
        initData()
    }

    override fun initView() {
        super.initView()
        getIntentData()
        // Grid column count is 6 on a pad and 5 otherwise. Header and footer rows span the full
        // width, and each question takes one cell.
        mSpanSizeLookup = if (isPad()) 6 else 5
        svContent.smoothScrollTo(0, 0)
        adjustStatusBarMargin(statusBar)
        ivTitleLeft.setOnClickListener(this)
        btn_back.setOnClickListener(this)
        rlCoin.setOnClickListener(this)
        ivTitleRight.setOnClickListener(this)
        ImageLoader.setCircleImageViewResource(tvHeader, STBaseConstants.userInfo?.path ?: "", R.drawable.homework_icon_default_header)
        // Both panels get the same light fill with 12dp rounded corners.
        llQuestions.background = DrawableUtil.createShape(Color.parseColor("#F8FAFD"), TypeValue.dp2px(12f)) as Drawable?
        llGold.background = DrawableUtil.createShape(Color.parseColor("#F8FAFD"), TypeValue.dp2px(12f)) as Drawable?
    }

    private fun getIntentData() {
        val intent = intent
        if (null != intent) {
            // Missing extras fall back to empty ids and to "0" for the reward flag, so the popup
            // then depends only on the full-star rule.
            mClassId = intent.getStringExtra("classId") ?: ""
            mLessonId = intent.getStringExtra("lessonId") ?: ""
            mShowReward = intent.getStringExtra("showReward") ?: "0"
        }

    }

    private fun initData() {
        // The three requests run in parallel with no ordering between their replies. Only
        // getScoreStatus opens the loading dialog, and the result reply or any error reply closes
        // it.
        getScoreStatus()
        getHomeworkLesson()
        getHomeworkResultPK()
    }

    private fun getScoreStatus() {
        showLoadingProgressDialog()
        val params = HashMap<String, String>()
        params["lessonId"] = mLessonId
        params["classId"] = mClassId
        params["studentId"] = STBaseConstants.userId
        GSRequest.startRequest(HomeworkApi.scoreboardShow, params, object : GSStringCallback() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                // Replies can arrive after the user leaves, so view updates are skipped for a
                // finishing or destroyed activity.
                if (isFinishing || isDestroyed) {
                    return
                }
                val jsonObject = JSONObject(result)
                val status = jsonObject.optInt("status")
                val data = jsonObject.optInt("data")
                // The coin entry shows only when both status and data are 1. optInt reads a
                // missing field as 0, which hides it.
                if (status == 1 && data == 1) {
                    rlCoin.visibility = View.VISIBLE
                } else {
                    rlCoin.visibility = View.GONE
                }
                LogUtil.d("onResponseSuccess: $result")
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissLoadingProgressDialog()
                ToastUtil.showToast("$message")
            }
        })
    }

    private fun getHomeworkLesson() {
        val params = HashMap<String, String>()
        params["lessonId"] = mLessonId


        GSRequest.startRequest(HomeworkApi.homeworkLesson, params, object : GSJsonCallback<LessonBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<LessonBean>) {
                if (isFinishing || isDestroyed) {
                    return
                }
                // Server error text is shown first. A null body is then recorded as a performance
                // log and leaves the title unchanged.
                showResponseErrorMessage(result)
                if (result.body == null) {
                    GSLogUtil.collectPerformanceLog("1", mUrl, mResponse)
                    return
                }
                mLessonBean = result.body
                if (mLessonBean != null) {
                    // The title is built from the lesson number, e.g. num 7 gives 第7讲.
                    tvTitle.text = "第" + mLessonBean!!.num + "讲"
                }
                LogUtil.d("onResponseSuccess: " + result.body.lessonname)
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissLoadingProgressDialog()
                ToastUtil.showToast("$message")
            }
        })
    }


    private fun getHomeworkResultPK() {
        val params = HashMap<String, String>()
        params["lessonId"] = mLessonId
        params["classId"] = mClassId
        params["studentId"] = STBaseConstants.userId
        GSRequest.startRequest(HomeworkApi.homeworkResultPK, params, object : GSJsonCallback<ResultPKBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<ResultPKBean>) {
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissLoadingProgressDialog()
                showResponseErrorMessage(result)
                if (result.body == null) {
                    GSLogUtil.collectPerformanceLog("1", mUrl, mResponse)
                    return
                }
                mResultPKBean = result.body
                if (null == mResultPKBean) {
                    return
                }
                svContent.visibility = View.VISIBLE
                rlBottomControl.visibility = View.VISIBLE
                // Resetting the flag and clearing the list here means a refetch after a correction
                // rebuilds every row instead of appending to the old ones.
                mIsCorrectSuccess = false
                questions.clear()
                // Stars fill from left to right: 1 lights only the left star, 2 the left and
                // middle, and 3 all of them. 0 or any other value shows all three empty.
                when (mResultPKBean!!.stars) {
                    1 -> {
                        ivLeftStar.setImageResource(R.drawable.homework_icon_result_left_star)
                        ivMidStar.setImageResource(R.drawable.homework_icon_result_mid_unstar)
                        ivRightStar.setImageResource(R.drawable.homework_icon_result_right_unstar)
                    }
                    2 -> {
                        ivLeftStar.setImageResource(R.drawable.homework_icon_result_left_star)
                        ivMidStar.setImageResource(R.drawable.homework_icon_result_mid_star)
                        ivRightStar.setImageResource(R.drawable.homework_icon_result_right_unstar)
                    }
                    3 -> {
                        ivLeftStar.setImageResource(R.drawable.homework_icon_result_left_star)
                        ivMidStar.setImageResource(R.drawable.homework_icon_result_mid_star)
                        ivRightStar.setImageResource(R.drawable.homework_icon_result_right_star)
                    }
                    else -> {
                        ivLeftStar.setImageResource(R.drawable.homework_icon_result_left_unstar)
                        ivMidStar.setImageResource(R.drawable.homework_icon_result_mid_unstar)
                        ivRightStar.setImageResource(R.drawable.homework_icon_result_right_unstar)
                    }
                }
                // status records which sections exist: 1 for objective only, 2 for subjective
                // only, 3 for both. It stays 0 when both lists are null or empty.
                var status = 0
                val objectives = mResultPKBean!!.objectives
                if (objectives != null && objectives.isNotEmpty()) {
                    status = 1
                    // A showType 0 row is a section header, and its questionType tells the adapter
                    // which section it heads.
                    val objectiveBean = QuestionBean()
                    objectiveBean.questionType = 1
                    objectiveBean.showType = 0
                    questions.add(objectiveBean)
                    for (objective in objectives!!) {
                        objective.showType = 1
                        objective.questionType = 1
                        questions.add(objective)
                    }
                }
                val subjectives = mResultPKBean!!.subjectives
                if (subjectives != null && subjectives.isNotEmpty()) {
                    status = if (status == 1) {
                        3
                    } else {
                        2
                    }
                    val subjectiveBean = QuestionBean()
                    subjectiveBean.questionType = 2
                    subjectiveBean.showType = 0
                    questions.add(subjectiveBean)
                    for (subjective in subjectives!!) {
                        // A subjective question is skipped when its standShowIndex, or 0 if that
                        // is null, is in hideTopic. The section header is still added even if
                        // every question is hidden.
                        if (mResultPKBean!!.hideTopic != null && mResultPKBean!!.hideTopic!!.contains(if (subjective.standShowIndex == null) 0 else subjective.standShowIndex!!)) continue
                        subjective.showType = 1
                        subjective.questionType = 2
                        questions.add(subjective)
                    }

                }

                // The footer row (showType 2) is added only when a subjective section exists.
                if (status == 2 || status == 3) {
                    val bottomBean = QuestionBean()
                    bottomBean.questionType = 0
                    bottomBean.showType = 2
                    questions.add(bottomBean)
                }

                // Builds the hidden-question notice joined with 、, e.g. hideTopic [2, 5] gives
                // 老师已将作业第2、5题隐藏. With no hidden topics, tvHide keeps its previous text.
                if (mResultPKBean!!.hideTopic != null && mResultPKBean!!.hideTopic!!.size > 0) {
                    val whichQuestion = StringBuilder()
                    for (i in 0 until mResultPKBean!!.hideTopic!!.size) {
                        if (i == mResultPKBean!!.hideTopic!!.size - 1) {
                            whichQuestion.append(mResultPKBean!!.hideTopic!![i].toString())
                        } else {
                            whichQuestion.append(mResultPKBean!!.hideTopic!![i].toString() + "、")
                        }
                    }
                    tvHide.text = "老师已将作业第" + whichQuestion + "题隐藏"
                }

                // The layout manager and adapter are created only on the first load. Later
                // refreshes only swap in the new rows.
                if (mResultPKListAdapter == null) {
                    recycler_view?.run {
                        setLayoutManager(GridLayoutManager(this@HomeWorkResultActivity, mSpanSizeLookup))
                    }
                    // courseType is fixed at the first load, with null passed as 0.
                    mResultPKListAdapter = ResultPKListAdapter(this@HomeWorkResultActivity, mResultPKBean!!.courseType ?: 0)
                    mResultPKListAdapter?.run {
                        // 标题和底部占满一行，题目各占一格
                        setSpanSizeLookup { _, position ->
                            if (questions[position].showType == 1) 1 else mSpanSizeLookup
                        }
                        // Tapping a question cell acts like the bottom button. Taps on header and
                        // footer rows do nothing.
                        setOnItemClickListener { _, _, position ->
                            if (questions[position].showType == 1) {
                                btn_back.performClick()
                            }
                        }
                    }

                    recycler_view?.run {
                        adapter = mResultPKListAdapter
                        // Nested scrolling is off so that svContent scrolls the whole page, grid
                        // included.
                        setNestedScrollingEnabled(false)
                    }

                }
                mResultPKListAdapter?.run {
                    setNewData(questions)
                }
                tvRightNum.text = mResultPKBean!!.rightQuestionsCount.toString()
                tvAllNum.text = "/" + mResultPKBean!!.questionsCount + "题"
                // Only courseType 1 can ask for correction, and only when the right count differs
                // from the total, e.g. 8 of 10 shows 去订正. Every other case shows 已完成.
                if (mResultPKBean!!.courseType == 1) {
                    if (mResultPKBean!!.rightQuestionsCount != mResultPKBean!!.questionsCount) {
                        btn_back.text = "去订正"
                        btn_back.setBackgroundResource(R.drawable.homework_corner_result_go_correction)
                    } else {
                        btn_back.text = "已完成"
                        btn_back.setBackgroundResource(R.drawable.homework_corner_security_code)
                    }
                } else {
                    btn_back.text = "已完成"
                    btn_back.setBackgroundResource(R.drawable.homework_corner_security_code)
                }
                btn_back.visibility = View.VISIBLE
                setGoldAndScore()
                showZaDan()
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissLoadingProgressDialog()
                ToastUtil.showToast("$message")
            }
        })
    }

    /**
     * Opens the H5 reward popup when zaDan is 1 and stars is 3, or when the launch extra set the
     * reward flag to "1". Otherwise it returns without showing anything.
     */
    internal fun showZaDan() {
        val activityShow = mResultPKBean?.zaDan

        // stars is read only when zaDan is 1. For example, zaDan 1 with stars 2 and the flag at
        // "0" returns without a popup.
        val stars = if (1 == activityShow) mResultPKBean?.stars else null
        // 满星
        if (!(1 == activityShow && 3 == stars)
                // showReward
                && "1" != mShowReward) {
            return
        }
        // Resetting the flag means a reload after a correction shows the popup again only under
        // the full-star rule.
        mShowReward = "0"

        try {
            val data = JSONObject()
            data.put("popName", "homework")
            data.put("classId", mClassId)
            data.put("lessonId", mLessonId)
            data.put("studentId", GSBaseConstants.userId)
            // The whole result bean is serialized with fastjson and parsed back into a JSONObject,
            // so the page receives it nested under data.
            data.put("data", JSONObject(JSON.toJSONString(mResultPKBean))) // 传递奖励资料

            LogUtil.d(JSON.toJSONString(data))

            SchemeDispatcher.openH5Dialog(this, InitBaseLib.getInstance().configManager.h5ServerUrl
                    + "homeActivityAlert.web.js",
                    SystemUtil.generateDefautJsonStr(data, "homeActivityAlert.web.js"))
        } catch (e: Exception) {
            // Any failure while building the JSON or opening the dialog is logged, and the screen
            // stays as it was.
            LOGGER.log(e)
        }

    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.ivTitleRight -> showJiangli()
            R.id.rlCoin -> goGoldRank()
            R.id.btn_back ->
                if ((mResultPKBean?.isActivation != 1) && (mResultPKBean?.courseType != 0)) {
                    HomeworkPresenter.checkCourseActivation(mClassId, mLessonId, 3, object : HomeworkPresenter.OnCheckCourseActivationListener {
                        override fun onCheckCourseStatus(status: Int, msg: String) {
                            if (1 == status) {
                                // Without the lesson bean, neither branch opens the parsing page.
                                val lesson = mLessonBean ?: return
                                // The scheme carries the ids, the lesson number and name, and the
                                // result status. The other branch builds the same string.
                                val scheme = String.format(
                                        "axx://parsingHomework?lessonId=%s&classId=%s&lessonNum=%s&lessonName=%s&status=%s",
                                        mLessonId, mClassId, lesson.num, Uri.encode(lesson.lessonname), mResultPKBean?.status
                                )
                                SchemeDispatcher.jumpPage(this@HomeWorkResultActivity, scheme)
                                this@HomeWorkResultActivity.collectClickEvent("as_clk_homework_recorrect")
                            } else {
                                ToastUtil.showToast(msg)
                            }
                        }
                    })
                } else {
                    val lesson = mLessonBean ?: return
                    //打开解析
                    val scheme = String.format(
                            "axx://parsingHomework?lessonId=%s&classId=%s&lessonNum=%s&lessonName=%s&status=%s",
                            mLessonId, mClassId, lesson.num, Uri.encode(lesson.lessonname), mResultPKBean?.status
                    )
                    SchemeDispatcher.jumpPage(this, scheme)
                    collectClickEvent("as_clk_homework_recorrect")
                }
            R.id.ivTitleLeft -> finish()
        }
    }


    internal fun setGoldAndScore() {
        if (mResultPKBean == null) {
            return
        }
        // Gold is shown with a leading plus sign, passing "0" as the fallback text.
        tvGold.text = "+" + LangUtil.parseNumberToString(mResultPKBean!!.gold, "0")
    }


    /**
     * Opens the gold ranking web page for this class and lesson and records the click.
     */
    private fun goGoldRank() {
        val data = JSONObject()
        data.put("classId", mClassId)
        data.put("lessonId", mLessonId)
        SchemeDispatcher.gotoWebPage(this, InitBaseLib.getInstance().configManager.h5ServerUrl
                + "goldRank.web.js",
                SystemUtil.generateDefautJsonStr(data, "goldRank.web.js"))
        collectClickEvent("as_clk_homework_scoreboard")
    }

    private fun showJiangli() {
        collectClickEvent("XSD_370")
        // Nothing opens until the result bean has loaded. The dialog lists the objective,
        // all-right and first-submit gold.
        mResultPKBean?.let { bean ->
            DialogUtil.getInstance().create(this, R.layout.homework_ui_homework_result_gold, true, true)
                    .show(object : AbsAdapter() {
                        override fun bindListener(onClickListener: View.OnClickListener) {
                            // placeholderView is wired to the dialog listener, so a tap on it
                            // reaches onClick below and dismisses the dialog.
                            bindListener(onClickListener, R.id.placeholderView)
                            bindText(R.id.tvObjGold, "+" + bean.objectiveQuestionGold)
                            bindText(R.id.tvQualityGold, "+" + bean.objectiveAllRightGold)
                            bindText(R.id.tvSpeedGold, "+" + bean.firstSubmitGold)
                        }

                        override fun onClick(v: View, dialog: DialogUtil) {
                            super.onClick(v, dialog)
                            when (v.id) {
                                R.id.placeholderView -> dialog.dismiss()
                            }
                        }

                        override fun onDismiss() {
                            super.onDismiss()
                        }
                    })
        }
    }


    /**
     * Only what 9, a finished correction, is handled. The refetch waits for onResume so that it
     * runs when this screen is back in front.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCorrectSuccessEvent(eventBean: EventBean) {
        when (eventBean.what) {
            9 -> {
                LogUtil.w("${TAG}收到题目订正成功事件")
                mIsCorrectSuccess = true
            }
            else -> {
            }
        }
    }


    override fun onResume() {
        super.onResume()
        if (mIsCorrectSuccess) {
            // Refetches only after a correction. The success path clears the flag, so later
            // resumes do not reload again.
            getHomeworkResultPK()
        }
    }


    /**
     * Makes the status bar translucent. initView then shifts the content down through
     * adjustStatusBarMargin.
     */
    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Without this unregister, the EventBus would keep delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Each screen keeps its own ids, reward flag, lesson and column count, so a second result
     * screen or a later one leaves these untouched.
     */
    var mLessonBean: LessonBean? = null
    var mClassId = ""
    var mLessonId = ""
    var mShowReward = "0"
    var mSpanSizeLookup = 6
}
