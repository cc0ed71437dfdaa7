/*
 * Shows a lesson's homework answer explanations, one question per ViewPager page, after loading
 * every question from the server and building a fragment for each. getAllAnalyList is the main
 * path: it flattens the response into mHomeWorkParsingList and mFragmentList, which stay
 * index-aligned so one page position indexes both, then picks the starting page and refreshes the
 * title progress, the previous/next buttons and the confirm button through initQuestionState and
 * updateButtonState. mCurrentItem, set in onPageSelected, is the shared cursor that every action
 * on a question reads. EventBus events from other pages either reload through initData or close
 * the page, and the flags mIsOperate and mIsCorrectSuccess decide which page a reload lands on.
 */
package com.soldador.homework.activity.parsing

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.soldador.homework.HomeworkApi
import com.soldador.homework.R
import com.soldador.homework.activity.homework.HomeworkPresenter
import com.soldador.homework.activity.view.ReportErrorPopupWindow
import com.soldador.homework.base.BaseHomeWorkActivity
import com.soldador.homework.base.BaseHomeWorkAdapter
import com.soldador.homework.base.BaseHomeWorkFragment
import com.soldador.homework.entity.homework.TeacherVoiceComment
import com.soldador.homework.entity.parsing.AiHomeworkFeedbackList
import com.soldador.homework.entity.parsing.HomeWorkParsingBean
import com.soldador.homework.view.HomeWorkWebview
import com.gsbaselib.InitBaseLib
import com.gsbaselib.base.bean.BaseData
import com.gsbaselib.base.event.EventBean
import com.gsbaselib.base.inject.GSAnnotation
import com.gsbaselib.base.log.LogUtil
import com.gsbaselib.net.GSRequest
import com.gsbaselib.net.callback.GSHttpResponse
import com.gsbaselib.net.callback.GSJsonCallback
import com.gsbaselib.net.callback.GSStringCallback
import com.gsbaselib.utils.LOGGER
import com.gsbaselib.utils.StatusBarUtil
import com.gsbaselib.utils.ToastUtil
import com.gsbaselib.utils.customevent.OnNoDoubleClickListener
import com.gsbaselib.utils.dialog.AbsAdapter
import com.gsbaselib.utils.dialog.DialogUtil
import com.gsbaselib.utils.error.ErrorView
import com.gsbiloglib.log.GSLogUtil
import com.gstudentlib.GSAPI
import com.gstudentlib.base.STBaseConstants
import com.gstudentlib.util.SchemeDispatcher
import com.gstudentlib.util.SystemUtil
import com.gstudentlib.view.viewpager.NoScrollViewPager
import com.lzy.okgo.model.Response

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlinx.android.synthetic.main.homework_activity_homework_parsing.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 统一答案解析页
 */
@GSAnnotation(pageId = "as406")
class HomeWorkParsingActivity : BaseHomeWorkActivity(),
    ViewPager.OnPageChangeListener, ReportErrorPopupWindow.OnSelectListener {

    /**
     * Flattened question list, where index i is page i and also mFragmentList[i]. Items that pass
     * checkType are added whole, and other items are replaced by their childQuestions, so the size
     * can exceed the number of server items. Both lists are cleared and refilled on every
     * successful load.
     */
    private var mHomeWorkParsingList: ArrayList<HomeWorkParsingBean> =
        ArrayList() //所有题目，与页面一一对应

    /**
     * Created once on the first successful load and only notified after that, so it keeps holding
     * the same mFragmentList instance, which is cleared and refilled in place rather than
     * replaced.
     */
    private var mHomeWorkParsingAdapter: BaseHomeWorkAdapter? = null

    /**
     * Filled lazily by updateQuestionProcess only while it is 0, so the value from the first load
     * that gives a non-zero total is kept across later reloads.
     */
    private var mTotalQuestionsCount: Int = 0 // 题不是题号，题号会有小题这种排序id

    /**
     * Page chosen by getPageIndexByQuestionsIndex on first entry or after a correction-success
     * reload.
     */
    private var mPageIndex: Int = 0// 根据页码定位的

    private var mClassId: String = ""

    private var mLessonId: String = ""

    private var mLessonNum: String = ""

    private var mLessonTitle: String = ""

    /**
     * Comes from the "showIndex" string extra and defaults to -1 when the extra is absent; -1
     * makes the first load open the first question still to submit.
     */
    private var mShowIndexFromLastPager: Int = 0// 上个页面传进来的题目showIndex

    /**
     * Overwritten from the "status" extra only when that extra is present and non-empty.
     */
    private var mStatus: Int? = 1 //状态

    /**
     * Set by onCorrectSuccessEvent just before a reload; the next successful load consumes it,
     * resets it to false and jumps to the first question still to submit.
     */
    private var mIsCorrectSuccess: Boolean = false

    /**
     * False until the first successful load positions the pager or a page gets selected. While
     * false, a load opens the intent's showIndex. Once true, reloads restore mCurrentItem, and a
     * failed load re-enables navigation instead of hiding the bottom bar.
     */
    private var mIsOperate: Boolean = false //本页面是否操作过

    /**
     * Last value passed to updateButtonState (1–6). confirmClick switches on it, so it must always
     * match what btnConfirm currently shows.
     */
    private var mButtonState: Int = 0

    /**
     * Position of the page on screen, written only in onPageSelected; every action on the current
     * question indexes both lists with it.
     */
    internal var mCurrentItem: Int = 0

    /**
     * Cached feedback options. The value is null until the first fetch returns a body, after which
     * showReportErrors reuses it without another request.
     */
    private var mAiHomeworkFeedbackLists: List<AiHomeworkFeedbackList>? = null

    /**
     * questionId returned by the online Q&A URL request; onRefreshQAOnLineStatusEvent later copies
     * it into the current question.
     */
    private var mQuestionId: Int = 0 //在线答疑请求成功后获取

    /* 该list 主要存储所有Fragment */
    internal var mFragmentList: ArrayList<BaseHomeWorkFragment> = ArrayList()

    /**
     * Single worker thread created on first use in enterQAOnLine. Tasks run one at a time in
     * submission order, so each web view capture finishes before its Q&A request is posted to the
     * UI thread.
     */
    private val mSingleThreadPool: ExecutorService by lazy {
        Executors.newSingleThreadExecutor()
    }

    /**
     * Reused title buffer; updateQuestionProcess clears it before every rebuild so old text and
     * spans never pile up.
     */
    private var mSpannableString: SpannableStringBuilder = SpannableStringBuilder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This call must happen before any WebView is created, which is why it comes before
            // setContentView inflates the layout. It makes WebView draw the whole document, not
            // just the visible part, so page content can be rendered in full.
            WebView.enableSlowWholeDocumentDraw()
        }
        setContentView(R.layout.homework_activity_homework_parsing)

        EventBus.getDefault().register(this)

        initData()
    }

    /**
     * Light status-bar mode gives dark icons on the light status-bar colour.
     */
    override fun setStatusBar() {
        setStatusBar(resources.getColor(R.color.homework_color_F8FAFD), 0)

        StatusBarUtil.setLightMode(this)
    }

    /**
     * The intent data is read before listeners are attached, so the ids are in place before any
     * retry can start a load.
     */
    override fun initView() {
        super.initView()

        getIntentData()

        // Ties the error view to llContent; later netError, unContentError and normalError calls
        // switch between the two.
        findViewById<ErrorView>(R.id.evError).register(findViewById<LinearLayout>(R.id.llContent))

        initListener()

    }

    /**
     * Every extra is read as a string. Missing lessonId, classId, lessonNum or lessonName becomes
     * "", and that value is sent as-is in requests and scheme URLs.
     */
    private fun getIntentData() {
        var intent: Intent? = intent

        if (intent != null) {

            mLessonId = intent.getStringExtra("lessonId") ?: ""

            mClassId = intent.getStringExtra("classId") ?: ""

            val showIndex = intent.getStringExtra("showIndex") ?: "-1"

            // toInt throws on a non-numeric string, so the extra must be a plain integer or
            // absent.
            mShowIndexFromLastPager = showIndex.toInt()

            mLessonNum = intent.getStringExtra("lessonNum") ?: ""

            mLessonTitle = intent.getStringExtra("lessonName") ?: ""

            // The non-empty check keeps toInt away from an empty string; when the extra is
            // missing, mStatus keeps its default of 1.
            if (intent.hasExtra("status") && intent.getStringExtra("status") != "") {

                mStatus = intent.getStringExtra("status")!!.toInt()
            }

        }

    }

    /**
     * ivLeft, tvFeedBack and btnConfirm all route to this activity's onClick. The prev/next
     * buttons and page changes have their own listeners.
     */
    private fun initListener() {
        ivLeft.setOnClickListener(this)

        tvFeedBack.setOnClickListener(this)

        btnConfirm.setOnClickListener(this)

        // The retry button on the error view reloads everything through initData, whichever error
        // is showing.
        findViewById<ErrorView>(R.id.evError).setClickCallBackListener(object :
            ErrorView.OnClickCallBackListener {
            override fun onClick(status: ErrorView.ERROR, v: View) {

                initData()

            }
        })

        // OnNoDoubleClickListener drops rapid repeat taps, so one tap moves at most one page.
        findViewById<Button>(R.id.btnPre).setOnClickListener(object : OnNoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                setCurrentItem(false)
            }
        })

        findViewById<Button>(R.id.btnNext).setOnClickListener(object : OnNoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                setCurrentItem(true)
            }
        })

        // Page selection drives mCurrentItem, the title, the buttons and media pausing through
        // onPageSelected.
        findViewById<NoScrollViewPager>(R.id.viewPager).addOnPageChangeListener(this)
    }

    /**
     * Every reload goes through this one entry point: retry, correction events, activation success
     * and feedback success.
     */
    private fun initData() {

        getAllAnalyList()
    }

    /**
     * Fetches the feedback options, caches them and opens the popup anchored at the bottom of
     * fl_container. The activity is the popup's listener, so the user's choice comes back through
     * onSelect or onCancel.
     */
    private fun getAiHomeworkFeedbackList() {

        showLoadingProgressDialog()

        GSRequest.startRequest(
            HomeworkApi.aiHomeworkFeedback,
            null,
            object : GSJsonCallback<List<AiHomeworkFeedbackList>>() {
                override fun onResponseSuccess(
                    response: Response<*>?,
                    code: Int,
                    it: GSHttpResponse<List<AiHomeworkFeedbackList>>
                ) {

                    // A callback can arrive after the activity starts finishing; returning early
                    // avoids touching its views and dialogs.
                    if (isFinishing || isDestroyed) return

                    dismissLoadingProgressDialog()

                    // A null body leaves the cache null, so the next showReportErrors call sends
                    // the request again.
                    if (it.body == null) return

                    mAiHomeworkFeedbackLists = it.body

                    //列表弹窗
                    val window = ReportErrorPopupWindow(this@HomeWorkParsingActivity, this@HomeWorkParsingActivity)
                    window.setItems(mAiHomeworkFeedbackLists)
                    // Bottom | CENTER_HORIZONTAL with zero offsets places the popup flush with the
                    // bottom edge of fl_container.
                    window.showAtLocation(fl_container, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)

                    collectClickEvent("XSD_320")
                }

                override fun onResponseError(
                    response: Response<*>?,
                    code: Int,
                    message: String?
                ) {
                    if (isFinishing || isDestroyed) return

                    dismissLoadingProgressDialog()
                }
            })
    }

    /**
     * Loads every question for lessonId/classId and the current student, then rebuilds the pages
     * and positions the pager. Confirm, previous, next and swiping are all disabled first, so
     * nothing reads the lists while they are being rebuilt.
     */
    private fun getAllAnalyList() {

        showLoadingProgressDialog()

        // Confirm is re-enabled only through initQuestionState after a successful load. The error
        // path leaves it disabled.
        btnConfirm.isEnabled = false

        btnPre.isEnabled = false

        btnNext.isEnabled = false

        findViewById<NoScrollViewPager>(R.id.viewPager).setScrollable(false)

        val map = HashMap<String, String>()

        map["lessonId"] = mLessonId

        map["classId"] = mClassId

        map["studentId"] = STBaseConstants.userId

        GSRequest.startRequest(
            HomeworkApi.analysisAll,
            map,
            object : GSJsonCallback<List<HomeWorkParsingBean>>() {
                override fun onResponseSuccess(
                    response: Response<*>?,
                    code: Int,
                    it: GSHttpResponse<List<HomeWorkParsingBean>>
                ) {

                    if (isFinishing || isDestroyed) return

                    dismissLoadingProgressDialog()

                    // When the body is null or empty, the lists, fragments and adapter are left
                    // untouched. Only the bottom bar is hidden and the network error is shown.
                    if (it.body == null || it.body.isNullOrEmpty()) {
                        ll_bottom_control.visibility = View.GONE

                        findViewById<ErrorView>(R.id.evError).netError()

                        // mUrl and mResponse are inherited fields passed along to the performance
                        // log.
                        GSLogUtil.collectPerformanceLog("1", mUrl, mResponse)

                        return
                    }

                    // Both lists are cleared before the refill so a reload never appends duplicate
                    // pages. The adapter keeps pointing at the same, now refilled, mFragmentList.
                    mHomeWorkParsingAdapter?.clearFragments()

                    mFragmentList.clear()

                    mHomeWorkParsingList.clear()

                    // Example: server items [A passing checkType, B with three children] become
                    // list [A, B1, B2, B3]. That gives four pages: one HomeWorkParsingFragment and
                    // three EnglishHomeWorkParsingFragments.
                    it.body?.forEach { homeWorkBean ->

                        if (homeWorkBean.checkType()) {
                            // A whole item is its own parent. toCorrectPage and initQuestionState
                            // read parentType/parentTopicId from whatever bean is on the page.
                            homeWorkBean.parentType = homeWorkBean.type

                            homeWorkBean.parentTopicId = homeWorkBean.topicId

                            mHomeWorkParsingList.add(homeWorkBean)

                            val fragment =
                                HomeWorkParsingFragment.instance(homeWorkBean, mClassId, mLessonId)

                            mFragmentList.add(fragment)

                        } else {// 拆成小题逐个展示

                            // Null or empty childQuestions add no pages, so an item can contribute
                            // nothing at all.
                            homeWorkBean.childQuestions?.forEach { q ->

                                q.parentType = homeWorkBean.type

                                q.parentTopicId = homeWorkBean.topicId

                                // Each child copies the parent-level fields that confirmClick,
                                // initQuestionState, toCorrectPage and lookExplanationVideo read
                                // from the page's own bean.
                                q.setCourseType(homeWorkBean.courseType)

                                q.setFeedbackStatus(homeWorkBean.getFeedbackStatus())

                                q.setSubmitSource(homeWorkBean.getSubmitSource())

                                q.setAnswerScreenshot(homeWorkBean.getAnswerScreenshot())

                                q.setCourseActivation(homeWorkBean.getCourseActivation())

                                mHomeWorkParsingList.add(q)

                                //英语
                                val obj = JSONObject()

                                // Every child page gets the parent's type and contentHtml as a
                                // JSON string, so each child fragment can render the shared parent
                                // content next to its own question.
                                obj.put("type", homeWorkBean.type)

                                obj.put("contentHtml", homeWorkBean.contentHtml)

                                val contentBean = obj.toString()

                                val fragment =
                                    EnglishHomeWorkParsingFragment.instance(q, contentBean)

                                mFragmentList.add(fragment)

                            }
                        }
                    }

                    // The list can be empty even with a non-empty body when every item split into
                    // zero children; in that case the no-content error is shown instead.
                    if (mHomeWorkParsingList.size == 0) {
                        ll_bottom_control.visibility = View.GONE

                        findViewById<ErrorView>(R.id.evError).unContentError()
                        return
                    } else {
                        ll_bottom_control.visibility = View.VISIBLE

                        findViewById<ErrorView>(R.id.evError).normalError()
                    }
                    // Adapter exceptions are only logged, and positioning still goes ahead
                    // afterwards.
                    try {
                        if (mHomeWorkParsingAdapter == null) {// 为空
                            mHomeWorkParsingAdapter = BaseHomeWorkAdapter(
                                supportFragmentManager,
                                mFragmentList
                            )

                            // The first load attaches the adapter. Later loads only call
                            // notifyDataSetChanged on the same adapter.
                            viewPager?.adapter = mHomeWorkParsingAdapter// 添加适配
                        } else {
                            mHomeWorkParsingAdapter?.notifyDataSetChanged()
                        }

                    } catch (e: Exception) {
                        LOGGER.log(e)
                    }

                    /**
                     * 返回第一道未提交（需订正的还须未订正或待批改）题目的题号，没有则为 -1
                     */
                    val firstToSubmitIndex = let {

                        // Scans in page order for the first question whose submitResult is 0 or 2
                        // and which either has topicCorrection 0 or correctResult 0 or 2. It
                        // yields that question's standShowIndex, with null treated as 0. Example:
                        // results [1, 0] where the second question has topicCorrection 0 and
                        // standShowIndex 2 gives 2. This is the same test that isLastToCorrect
                        // counts.
                        for (homeWorkBean in mHomeWorkParsingList) {
                            if (homeWorkBean.getSubmitResult() == 0 || homeWorkBean.getSubmitResult() == 2) {//未提交
                                return@let if (homeWorkBean.topicCorrection == 0) {
                                    homeWorkBean.standShowIndex ?: 0
                                } else if (homeWorkBean.correctResult == 0 || homeWorkBean.correctResult == 2) {//0未订正 2待批改（待订正）
                                    homeWorkBean.standShowIndex ?: 0
                                } else {
                                    continue
                                }
                            }
                        }
                        // -1 when no question matches; getPageIndexByQuestionsIndex then falls
                        // back to page 0 unless some question really has standShowIndex -1.
                        return@let -1
                    }

                    //判断是第一次进入 还是 操作完该页面之后 第一次进入 还是 订正成功后返回该页面
                    if (!mIsCorrectSuccess && !mIsOperate) {

                        // Because mIsOperate is set here, the restore block below also runs on
                        // first entry. It re-applies mCurrentItem, which onPageSelected has
                        // already set to the new page when setting currentItem changed the page,
                        // and which is still 0 otherwise.
                        mIsOperate = true

                        //上个页面控制的题号，找不到就返回第一道题
                        if (mShowIndexFromLastPager == -1) {
                            // With no showIndex passed in, the first question still to submit is
                            // opened.
                            mPageIndex = getPageIndexByQuestionsIndex(firstToSubmitIndex)
                            viewPager.currentItem = mPageIndex
                            initQuestionState(mHomeWorkParsingList[mPageIndex])
                            updatePreNextButtonState(mPageIndex)
                        } else {
                                // A showIndex that matches no question at any nesting level lands
                                // on page 0.
                                mPageIndex = getPageIndexByQuestionsIndex(mShowIndexFromLastPager)
                                viewPager.currentItem = mPageIndex
                                initQuestionState(mHomeWorkParsingList[mPageIndex])
                                updatePreNextButtonState(mPageIndex)
                        }
                    }
                    // 不是第一次进入
                    if (!mIsCorrectSuccess && mIsOperate && mCurrentItem < mFragmentList.size) {
                        // Restores the page the user was on. The size check is needed because a
                        // reload can return fewer pages than before.
                        viewPager.currentItem = mCurrentItem
                        initQuestionState(mHomeWorkParsingList[mCurrentItem])
                        updatePreNextButtonState(mCurrentItem)
                    }

                    // 订正题目返回
                    if (mIsCorrectSuccess) {
                        // The flag is reset first so that only the reload started by this success
                        // event jumps to the first question still to submit.
                        mIsCorrectSuccess = false

                        mPageIndex = getPageIndexByQuestionsIndex(firstToSubmitIndex)

                        viewPager.currentItem = mPageIndex

                        initQuestionState(mHomeWorkParsingList[mPageIndex])

                        updatePreNextButtonState(mPageIndex)
                    }

                    // The title is computed from the pager's real position after all the
                    // positioning branches above have run.
                    updateQuestionProcess(viewPager.currentItem)

                    // Previous/next were disabled at the start of the load, so they are recomputed
                    // here from the final position.
                    btnPre.isEnabled = viewPager.currentItem > 0

                    // 排除最后一个
                    btnNext.isEnabled = viewPager.currentItem != mFragmentList.lastIndex

                    // Swiping is turned back on last, once both lists and the adapter agree.
                    findViewById<NoScrollViewPager>(R.id.viewPager).setScrollable(true)

                }

                // After a failed load, a page that was already in use gets navigation back over
                // the pages it already had, while a first load hides the bottom bar. Either way
                // the network error view is shown and confirm stays disabled.
                override fun onResponseError(response: Response<*>?, code: Int, message: String?) {

                    dismissLoadingProgressDialog()

                    if (mIsOperate) {
                        btnPre.isEnabled = true
                        btnNext.isEnabled = true
                        findViewById<NoScrollViewPager>(R.id.viewPager).setScrollable(true)
                    } else {
                        ll_bottom_control.visibility = View.GONE
                    }

                    findViewById<ErrorView>(R.id.evError).netError()

                    ToastUtil.showToast("$message")

                }
            })

    }

    /**
     * super.onClick runs first, then the three views registered in initListener are dispatched.
     */
    override fun onClick(v: View?) {
        super.onClick(v)

        when (v?.id) {
            R.id.ivLeft -> {
                // 回退

                exitPage()
            }

            R.id.tvFeedBack -> {
                // 意见反馈

                feedBack()

            }

            R.id.btnConfirm -> {
                //订正或加入错题本

                confirmClick()
            }
        }
    }

    /**
     * Moves one page from mCurrentItem; mCurrentItem itself changes only when the pager calls
     * onPageSelected. Example with 5 pages: from 4, next has no effect and previous goes to 3;
     * from 0, previous has no effect.
     */
    private fun setCurrentItem(isNext: Boolean) {

        if (mCurrentItem < mFragmentList.size - 1) {
            if (isNext) viewPager.setCurrentItem(
                mCurrentItem + 1
            )
            else if (mCurrentItem > 0) viewPager.setCurrentItem(
                mCurrentItem - 1
            )
        } else if (isNext) {

            mFragmentList.size

        } else {
            viewPager.setCurrentItem(
                mCurrentItem - 1
            )
        }
    }

    /**
     *  获取当前页中所有的子题内容
     */
    private fun getChildQuestionsByPosition(position: Int): ArrayList<HomeWorkParsingBean>? {
        // Returns every grandchild of the page's question, flattened in order, but only for types
        // 13, 14 and 16. It returns null for an out-of-range position or any other type, and an
        // empty list when there are no grandchildren.
        if (position >= mHomeWorkParsingList.size) return null

        if (mHomeWorkParsingList[position].type.toInt() != 13 && mHomeWorkParsingList[position].type.toInt() != 14 && mHomeWorkParsingList[position].type.toInt() != 16) return null

        val childQuestions = ArrayList<HomeWorkParsingBean>()

        mHomeWorkParsingList[position].childQuestions?.forEach { homeWorkBean ->
            homeWorkBean.childQuestions?.forEach { childQuestion ->
                childQuestions.add(childQuestion)
            }
        }
        // updateQuestionProcess treats both null and empty as having no sub-questions.
        return childQuestions
    }

    /**
     *  根据题号获取所在页码，找不到返回0
     */
    private fun getPageIndexByQuestionsIndex(showIndex: Int): Int {

        //处理questions index
        for (position in 0 until mHomeWorkParsingList.size) {

            // Looks for showIndex at three levels: the page's own standShowIndex, then its
            // children, then its grandchildren. The first page containing a match wins. Example:
            // if page 2's question has a child with standShowIndex 7, then showIndex 7 returns 2.
            val homeWorkBean = mHomeWorkParsingList[position]

            val standShowIndex = homeWorkBean.getStandShowIndex()

            if (standShowIndex != null && standShowIndex == showIndex) {
                LogUtil.v("第1层获取到：$position")
                return position
            }

            //大题中的第二层小题
            homeWorkBean.getChildQuestions()?.forEach { child1 ->

                if (child1.getStandShowIndex() == showIndex) {
                    // forEach is inline, so this return leaves getPageIndexByQuestionsIndex
                    // itself, not just the lambda.
                    LogUtil.v("第2层获取到：$position")
                    return position
                }
                //大题中的第三层小题
                child1.getChildQuestions()?.forEach { child2 ->

                    if (child2.getStandShowIndex() == showIndex) {
                        LogUtil.v("第3层获取到：$position")
                        return position
                    }
                }
            }
        }

        LogUtil.v("第4层获取到：0")
        // No match at any level means page 0.
        return 0
    }

    /**
     * 更新顶栏进度
     */
    private fun updateQuestionProcess(currentIndex: Int) {
        // Rebuilds the title from a string resource and colours it in two spans. Both resource
        // formats must contain a space before a "/", because the span bounds come from indexOf and
        // setSpan needs valid, ordered bounds.
        mSpannableString.clear()

        // The total is computed on first use, after the list has been filled.
        if (mTotalQuestionsCount == 0) {
            mTotalQuestionsCount = getTotalQuestionsCount()
        }

        // Pages with grandchildren show a range of grandchild numbers, or one number when there is
        // only one. Example: grandchildren 3, 4 and 5 show "3-5"; a single grandchild 3 shows "3".
        val currentQuestionList = getChildQuestionsByPosition(currentIndex)
        //有小题
        val spannableStr =
            if (null != currentQuestionList && currentQuestionList.size != 0)
                // homework_text_parsing_progress2 takes the range string, while the other resource
                // takes the page's own standShowIndex.
                getString(
                    R.string.homework_text_parsing_progress2,
                    if (currentQuestionList.size == 1) "${currentQuestionList[0].getStandShowIndex()}"
                    else "${currentQuestionList[0].getStandShowIndex()}-${currentQuestionList[currentQuestionList.size - 1].getStandShowIndex()}",
                    mTotalQuestionsCount
                )
            else
                getString(
                    R.string.homework_text_parsing_progress,
                    mHomeWorkParsingList[currentIndex].getStandShowIndex(),
                    mTotalQuestionsCount
                )

        // The text goes into the buffer first so that both spans index into the same characters.
        mSpannableString.append(spannableStr)

        val index1 = spannableStr.indexOf(" ")
        val index2 = spannableStr.indexOf("/")

        // One colour covers the text from the first space up to, but not including, "/"; the
        // second colour covers "/" to the end.
        mSpannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(mContext!!, R.color.homework_color_1ED278)),
            index1,
            index2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        mSpannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(mContext!!, R.color.homework_color_A3B3C2)),
            index2,
            spannableStr.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        tvTitle.text = mSpannableString
    }

    /**
     * Only page selection matters here, so the scroll callbacks stay empty.
     */
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    /**
     * The pager calls this before mCurrentItem is updated, so mCurrentItem still points at the
     * page being left. Its media is paused first, and only after that does the cursor move to the
     * new position.
     */
    override fun onPageSelected(position: Int) {

        //切换页面时暂停当前页的视频和音频
        if (mFragmentList.size != 0) {
            // Only a visible fragment is touched, since view!! needs the fragment's view.
            // HomeWorkParsingFragment pages use wwView for video and audio; English pages use
            // parsingWebView for audio only.
            if (mFragmentList[mCurrentItem] is HomeWorkParsingFragment
                && (mFragmentList[mCurrentItem] as BaseHomeWorkFragment).isVisible
            ) {
                (mFragmentList[mCurrentItem] as BaseHomeWorkFragment).view!!.findViewById<HomeWorkWebview>(
                    R.id.wwView
                )
                    ?.invoke("pauseVideo", "")
                (mFragmentList[mCurrentItem] as BaseHomeWorkFragment).view!!.findViewById<HomeWorkWebview>(
                    R.id.wwView
                )
                    ?.invoke("audioPause", "")
            }
            //英语
            if (mFragmentList[mCurrentItem] is EnglishHomeWorkParsingFragment
                && (mFragmentList[mCurrentItem] as BaseHomeWorkFragment).isVisible
            ) {
                (mFragmentList[mCurrentItem] as BaseHomeWorkFragment).view!!.findViewById<HomeWorkWebview>(
                    R.id.parsingWebView
                )
                    ?.invoke("audioPause", "")
            }

            // The title updates only when pages exist, and it uses the new position.
            updateQuestionProcess(position)
        }

        LogUtil.e("position: $position")

        // Any page change counts as use, so later reloads restore this page instead of the
        // intent's showIndex.
        mIsOperate = true

        mCurrentItem = position

        updatePreNextButtonState(position)

        // The confirm button state is rebuilt from the newly selected question.
        initQuestionState(mHomeWorkParsingList[position])
    }

    /**
     * 刷新录音
     */
    fun changeVoiceCommentData(data: ArrayList<TeacherVoiceComment>, showIndex: Int) {

        // Treats showIndex as a 1-based page position, not a standShowIndex. Example: with 5
        // questions, showIndex 3 updates index 2, while 0 or 6 updates the current page instead.
        val index =
            if (showIndex > 0 && showIndex <= mHomeWorkParsingList.size)
                showIndex - 1
            else mCurrentItem

        // Only the bean is updated; no fragment or adapter refresh happens here.
        mHomeWorkParsingList[index].teacherVoiceComments = data

    }

    /**
     * With a single page, both buttons end up disabled.
     */
    private fun updatePreNextButtonState(position: Int) {
        btnPre.isEnabled = position != 0// 从0开始

        btnNext.isEnabled = position != mFragmentList.size - 1
    }

    /**
     * Derives the confirm button state from one question. A null bean fails the courseType test
     * and ends up in the else branch as state 2, hidden.
     */
    private fun initQuestionState(mHomeWorkParsingBean: HomeWorkParsingBean?) {
        if (mHomeWorkParsingBean?.getCourseType() == "1") {

            // For questionType 1: submitResult 1 hides the button, topicCorrection 1 with
            // correctResult 1 shows state 1, and everything else shows correction state 3.
            if (mHomeWorkParsingBean.getQuestionType() == 1) {//第一题型，无错题本

                if (mHomeWorkParsingBean.getSubmitResult() == 1) {

                    updateButtonState(2)

                } else if (mHomeWorkParsingBean.getTopicCorrection() == 1 && mHomeWorkParsingBean.getCorrectResult() == 1) {//已批改

                    updateButtonState(1)

                } else {
                    updateButtonState(3)
                }
            } else if (mHomeWorkParsingBean.getQuestionType() == 2) {//第二题型，有错题本

                // This first choice between 1, 4 and 5 is only a default. The chain below
                // overrides it whenever one of its conditions matches.
                if (mHomeWorkParsingBean.getParentType() == 11) {//纯听力保持已订正
                    updateButtonState(1)
                } else {
                    //订正按钮逻辑处理
                    if (mHomeWorkParsingBean.getWrongQuestionId() <= 0) {
                        updateButtonState(4)
                    } else {
                        updateButtonState(5)
                    }
                }

                // Example: submitResult 0, topicCorrection 1 and correctResult 2 match none of
                // these conditions, so the state picked in the block above stays.
                if (mHomeWorkParsingBean.getSubmitResult() != 0 && mHomeWorkParsingBean.getSubmitResult() != 2) {//不显示订正按钮
                    updateButtonState(2)
                } else if (mHomeWorkParsingBean.getTopicCorrection() == 0) {//未订正

                    updateButtonState(6)

                } else if (mHomeWorkParsingBean.getTopicCorrection() == 1 && (mHomeWorkParsingBean.getCorrectResult() == 0 || mHomeWorkParsingBean.getCorrectResult() == 4)) {//未订正
                    updateButtonState(6)

                } else if (mHomeWorkParsingBean.getTopicCorrection() == 1 && mHomeWorkParsingBean.getCorrectResult() == 1) {//已批改
                    //已订正按钮逻辑处理
                    if (mHomeWorkParsingBean.getParentType() == 11) {//纯听力保持已订正
                        updateButtonState(1)
                    } else {
                        //订正按钮逻辑处理
                        if (mHomeWorkParsingBean.getWrongQuestionId() <= 0) {
                            updateButtonState(4)
                        } else {
                            updateButtonState(5)
                        }
                    }
                }
            }
        } else {
            // For any courseType other than "1", the button is hidden, except for questionType 2,
            // which gets the wrong-book states: 5 when wrongQuestionId is positive, otherwise 4.
            updateButtonState(2)
            if (null != mHomeWorkParsingBean && mHomeWorkParsingBean.getQuestionType() == 2) {
                if (mHomeWorkParsingBean.getWrongQuestionId() > 0) {
                    updateButtonState(5)
                } else {
                    updateButtonState(4)
                }
            }
        }
    }

    /**
     * 1：已订正，按钮不可点击
     * 2：不显示订正按钮
     * 3：订正按钮可点击，“订正”
     * 4：按钮可点击，“加入错题本”
     * 5: 按钮不可点击，“已加入错题本”
     * 6：订正按钮可点击，“订正”
     */
    private fun updateButtonState(type: Int) {
        // The state is stored before the UI changes so confirmClick always acts on what is shown.
        // An unknown type still gets stored but leaves the button as it was.
        mButtonState = type

        when (type) {
            1 -> {
                btnConfirm.visibility = View.VISIBLE
                btnConfirm.isEnabled = false
                btnConfirm.text = "已订正"
            }

            2 -> {
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                btnConfirm.visibility = View.INVISIBLE
                btnConfirm.isEnabled = false
            }

            3 -> {
                btnConfirm.visibility = View.VISIBLE
                btnConfirm.isEnabled = true
                btnConfirm.text = "订正"
            }

            4 -> {
                btnConfirm.visibility = View.VISIBLE
                btnConfirm.isEnabled = true
                btnConfirm.text = "加入错题本"
            }

            5 -> {
                btnConfirm.visibility = View.VISIBLE
                btnConfirm.isEnabled = false
                btnConfirm.text = "已加入错题本"
            }

            6 -> {
                btnConfirm.visibility = View.VISIBLE
                btnConfirm.isEnabled = true
                btnConfirm.text = "订正"
            }
        }
    }

    /**
     * super is not called, so leaving always goes through exitPage's checks.
     */
    override fun onBackPressed() {
        exitPage()
    }

    /**
     * A first question with courseType "0" finishes at once. Otherwise the page finishes only when
     * isLastToCorrect finds nothing left, and an empty list counts as nothing left.
     */
    private fun exitPage() {
        if (mHomeWorkParsingList.size != 0 && mHomeWorkParsingList[0].getCourseType() == "0") {
            finish()
            return
        }
        //未完成全部订正 会弹出未完成订正弹窗
        if (isLastToCorrect() == 0) {
            finish()
        } else {
            // In the dialog, tvConfirm only dismisses and stays on the page, while tvCancel
            // dismisses and finishes.
            DialogUtil.getInstance().create(this, R.layout.back_dialog).show(object : AbsAdapter() {
                override fun bindListener(onClickListener: View.OnClickListener) {
                    bindText(
                        R.id.tvTips, "还没有订正完，真的要离开吗？"
                    )
                    bindText(R.id.tvCancel, "以后再说")
                    bindText(R.id.tvConfirm, "继续订正")
                    bindListener(onClickListener, R.id.tvCancel)
                    bindListener(onClickListener, R.id.tvConfirm)
                }

                override fun onClick(v: View, dialog: DialogUtil) {
                    super.onClick(v, dialog)
                    when (v.id) {
                        // Dismissing alone keeps the user on the current page.
                        R.id.tvConfirm -> dialog.dismiss()

                        R.id.tvCancel -> {
                            dialog.dismiss()
                            finish()
                        }
                    }
                }
            })
        }
    }

    /**
     * Opens the feedback web page for the current question. The empty-list guard comes first
     * because the parameters index mHomeWorkParsingList with mCurrentItem.
     */
    private fun feedBack() {
        if (mHomeWorkParsingList.size == 0) {
            ToastUtil.showToast("数据异常,请稍后再试")
            return
        }

        collectClickEvent("as_clk_exercise_wrong")

        // gsCapture is an inherited method and runs before the web page opens.
        gsCapture()

        val params = JSONObject().apply {
            put("type", "5")//用户反馈
            put("classId", mClassId)
            put("lessonId", mLessonId)
            put("topicId", mHomeWorkParsingList[mCurrentItem].getTopicId().toString())
            put("topicIndex", mHomeWorkParsingList[mCurrentItem].getStandQuestionIndex())
        }

        // The page URL is the configured h5ServerUrl followed by "feedback.web.js", and the same
        // name is passed along with params to build the JSON argument.
        SystemUtil.gotoWebPage(
            this@HomeWorkParsingActivity,
            "${InitBaseLib.getInstance().configManager.h5ServerUrl}${"feedback.web.js"}",
            SystemUtil.generateDefautJsonStr(params, "feedback.web.js")
        )
    }

    /**
     * States 3 and 6 open correction after an activation check, and state 4 adds the question to
     * the wrong-question book. States 1, 2 and 5 do nothing, matching a button that is disabled or
     * hidden.
     */
    private fun confirmClick() {
        when (mButtonState) {

            3, 6 -> {
                // courseActivation 1 opens correction directly. Any other value, including null,
                // asks HomeworkPresenter first with scene code 3.
                val parsingCourseActivation = mHomeWorkParsingList[mCurrentItem].getCourseActivation()

                if (parsingCourseActivation != null) {
                    if (parsingCourseActivation == 1) {
                        //已激活
                        toCorrectPage()
                    } else {
                        // On status 1, correction opens and initData reloads the list so the beans
                        // carry the server's updated data; any other status shows msg.
                        HomeworkPresenter.checkCourseActivation(
                                mClassId,
                                mLessonId,
                                3,
                                object : HomeworkPresenter.OnCheckCourseActivationListener {
                                    override fun onCheckCourseStatus(status: Int, msg: String) {
                                        if (1 == status) {
                                            toCorrectPage()
                                            initData()
                                        } else {
                                            ToastUtil.showToast(msg)
                                        }
                                    }
                                })
                    }
                } else {
                    HomeworkPresenter.checkCourseActivation(
                            mClassId,
                            mLessonId,
                            3,
                            object : HomeworkPresenter.OnCheckCourseActivationListener {
                                override fun onCheckCourseStatus(status: Int, msg: String) {
                                    if (1 == status) {
                                        toCorrectPage()
                                        initData()
                                    } else {
                                        ToastUtil.showToast(msg)
                                    }
                                }
                            })
                }
            }

            // Only state 4 leaves the button enabled with the wrong-book text.
            4 -> {
                addWrongBook()
            }
        }

    }

    /**
     * Counts questions with submitResult 0 or 2 that also have topicCorrection 0 or correctResult
     * 0 or 2. exitPage finishes when the count is 0, and toCorrectPage sets isLast when it is
     * exactly 1.
     */
    private fun isLastToCorrect(): Int {

        /*
            统计未提交且无需订正、未订正或待批改的题目数
        */
        var unSubmitCount = 0

        // A zero submitResult together with correctResult 2 counts here even when topicCorrection
        // is non-zero.
        mHomeWorkParsingList.forEach { homeWorkBean ->
            if ((homeWorkBean.getSubmitResult() == 0 || homeWorkBean.getSubmitResult() == 2)
                && (homeWorkBean.getTopicCorrection() == 0 || homeWorkBean.getCorrectResult() == 0 || homeWorkBean.getCorrectResult() == 2)) {
                unSubmitCount++
            }
        }

        return unSubmitCount
    }

    /**
     * isLast is 1 only when exactly one question in the whole list is left by isLastToCorrect's
     * rule, regardless of which page is open.
     */
    private fun toCorrectPage() {
        //跳到前端界面
        val isLast =
            if (isLastToCorrect() == 1) 1
            else 0
        // topicId and type come from the parent fields, so a child page sends its parent's topic;
        // childContentId identifies the child itself. A null standQuestionIndex becomes 0.
        var schemeStr = String.format(
            "axx://correctHomework?classId=%s&lessonId=%s&topicId=%s&isLast=%s&lessonTitle=%s&num=%s&questionIndex=%s&type=%s&childContentId=%s",
            mClassId,
            mLessonId,
            mHomeWorkParsingList[mCurrentItem].getParentTopicId().toString(),
            isLast.toString(),
            Uri.encode(mLessonTitle),
            mLessonNum,
            (mHomeWorkParsingList[mCurrentItem].getStandQuestionIndex() ?: 0).toString(),
            mHomeWorkParsingList[mCurrentItem].getParentType().toString(),
            mHomeWorkParsingList[mCurrentItem].getChildContentId()
        )

        // The correction page reports back through EventBus events with what 3, 9 or 18, which the
        // @Subscribe handlers below act on.
        SchemeDispatcher.jumpPage(this, schemeStr)

        collectClickEvent("as406_clk_dingzheng")
    }

    /**
     * Sends the current question to the wrong-question book. On status 1, wrongQuestionId is set
     * to 1 on the bean, so a later initQuestionState also shows state 5 without a reload.
     */
    private fun addWrongBook() {

        showLoadingProgressDialog()

        val params = HashMap<String, String>()

        params["studentId"] = STBaseConstants.userId

        params["lessonId"] = mLessonId

        params["classId"] = mClassId

        // questionId and topicId carry the same value, and homeworkId reuses mLessonId.
        params["questionId"] = mHomeWorkParsingList[mCurrentItem].getTopicId().toString()

        params["studentHomeworkAnswerId"] = mHomeWorkParsingList[mCurrentItem].getStudentHomeworkAnswerId().toString()

        params["homeworkId"] = mLessonId

        params["topicId"] = mHomeWorkParsingList[mCurrentItem].getTopicId().toString()

        params["questionType"] = mHomeWorkParsingList[mCurrentItem].getType().toString()

        params["subjectId"] = mHomeWorkParsingList[mCurrentItem].getSubjectId().toString()

        params["subjectProductId"] = mHomeWorkParsingList[mCurrentItem].getSubjectProductId().toString()

        GSRequest.startRequest(HomeworkApi.addWrongBook, params, object : GSStringCallback() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, body: String) {

                if (isFinishing || isDestroyed) return

                // The body is parsed as JSON; only status 1 counts as success.
                if (JSONObject(body).optInt("status") == 1) {
                    mHomeWorkParsingList[mCurrentItem].setWrongQuestionId(1)
                    updateButtonState(5)
                } else {
                    ToastUtil.showToast("提交失败")
                }

                dismissLoadingProgressDialog()
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {

                if (isFinishing || isDestroyed) return

                dismissLoadingProgressDialog()

                ToastUtil.showToast(message)
            }

        })

        // This event is logged as soon as the request starts, whatever the result.
        collectClickEvent("as406_clk_jiarucuotiben")

    }

    /**
     * 展示报错选项弹窗
     */
    fun showReportErrors() {
        // The first call fetches the options and shows the popup from the callback; later calls
        // use the cache and show it right away.
        if (mAiHomeworkFeedbackLists == null) {
            getAiHomeworkFeedbackList()
        } else {
            //列表弹窗
            val window = ReportErrorPopupWindow(this, this)
            window.setItems(mAiHomeworkFeedbackLists)
            window.showAtLocation(fl_container, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)

            collectClickEvent("XSD_320")
        }

    }

    /**
     * A null selection does nothing. Inside run, this is the chosen item, which is sent to the
     * server and logged with its feedbackContent as errorMsg.
     */
    override fun onSelect(aiHomeworkFeedbackList: AiHomeworkFeedbackList?) {
        aiHomeworkFeedbackList?.run {
            submitAiHomeworkFeekback(this)

            val params = JSONObject().apply {
                put("errorMsg", aiHomeworkFeedbackList.getFeedbackContent())
            }

            collectClickEvent("XSD_326", params.toString())
        }
    }

    /**
     * Cancelling the popup only logs an event.
     */
    override fun onCancel() {
        collectClickEvent("XSD_327")
    }

    /**
     * 观看讲解视频
     */
    fun lookExplanationVideo() {
        // When courseActivation is not 1, including null, the activation check runs with scene
        // code 4. On status 1 the list reloads; otherwise msg is shown.
        val parsingCourseActivation = mHomeWorkParsingList[mCurrentItem].getCourseActivation()

        if (parsingCourseActivation != null) {
            if (parsingCourseActivation == 1) {
                //已激活

            } else {
                HomeworkPresenter.checkCourseActivation(
                        mClassId,
                        mLessonId,
                        4,
                        object : HomeworkPresenter.OnCheckCourseActivationListener {
                            override fun onCheckCourseStatus(status: Int, msg: String) {
                                if (1 == status) {
                                    initData()
                                } else {
                                    ToastUtil.showToast(msg)
                                }
                            }
                        })
            }
        } else {
            HomeworkPresenter.checkCourseActivation(
                    mClassId,
                    mLessonId,
                    4,
                    object : HomeworkPresenter.OnCheckCourseActivationListener {
                        override fun onCheckCourseStatus(status: Int, msg: String) {
                            if (1 == status) {
                                initData()
                            } else {
                                ToastUtil.showToast(msg)
                            }
                        }
                    })
        }
    }

    /**
     * 进入在线答疑
     */
    fun enterQAOnLine() {
        //在线答疑开始
        val onLineStatus = mHomeWorkParsingList[mCurrentItem].getOnlineQaStatus()

        // onlineQaStatus 1 captures the current HomeWorkParsingFragment's web view on the worker
        // thread, then posts the URL request to the UI thread. onlineQaStatus 2 opens the existing
        // question using onlineQaId. Any other value, including null, does nothing.
        if (onLineStatus != null && onLineStatus == 1) {//已开启，图片识别（带图）
            // The capture runs off the main thread, and requestQaCreateQuestion is posted only
            // after it returns. English pages skip the capture but still send the request.
            mSingleThreadPool.submit {
                if (mFragmentList[mCurrentItem] is HomeWorkParsingFragment) {
                    (mFragmentList[mCurrentItem] as HomeWorkParsingFragment).captureWebView()
                }
                //在子线程更新耗时任务，在主线程更新ui即可。
                runOnUiThread { requestQaCreateQuestion() }

                collectClickEvent("XSD_382")
            }
        } else if (onLineStatus != null && onLineStatus == 2) {//已提问，前往查看
            // The title uses page position + 1, so on split items it can differ from
            // standShowIndex.
            val params = JSONObject().apply {
                put("studentId", STBaseConstants.userId)
                put("questionId", mHomeWorkParsingList[mCurrentItem].getOnlineQaId().toString())
                put("title", "第${mLessonNum}讲自我巩固 第${mCurrentItem + 1}题")
            }

            // The JSON params go into the scheme as-is, inside the param query value.
            var schemeStr = String.format("axx://rnPage?url=%s&param=%s", "QuestionDetail", params.toString())

            SchemeDispatcher.jumpPage(this@HomeWorkParsingActivity, schemeStr)

            collectClickEvent("XSD_383")
        }
    }

    /**
     * 获取在线答疑链接请求
     */
    internal fun requestQaCreateQuestion() {
        // Requests a Q&A URL for the current question. On status 1 it stores questionId in
        // mQuestionId and opens the Q&A page with isCapture=1; otherwise the server message is
        // shown.
        showLoadingProgressDialog()

        val params = HashMap<String, String>()

        params["studentId"] = STBaseConstants.userId

        params["classId"] = mClassId

        params["lessonId"] = mLessonId

        params["answerSource"] = "2"

        params["questionName"] = "第${mLessonNum}讲自我巩固 第${mCurrentItem + 1}题"

        params["topicId"] = mHomeWorkParsingList[mCurrentItem].getTopicId().toString()

        params["topicType"] = mHomeWorkParsingList[mCurrentItem].getType().toString()

        params["answerId"] = mHomeWorkParsingList[mCurrentItem].getStudentHomeworkAnswerId().toString()

        // The endpoint is built from GSAPI.BASE_URL rather than a HomeworkApi method.
        GSRequest.startRequest(GSAPI.BASE_URL + "onlineQa/answer/url", params, object : GSStringCallback() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, body: String) {

                if (isFinishing || isDestroyed) return

                dismissLoadingProgressDialog()

                val resJson = JSONObject(body)

                val status = resJson.optInt("status")

                val data = resJson.optJSONObject("data")

                if (status == 1) {

                    val onlineQAUrl = data.optString("onlineQAUrl")

                    mQuestionId = data.optInt("questionId")

                    // Uri.encode keeps the nested URL's own "?", "&" and "=" from splitting the
                    // outer query.
                    var schemeStr = String.format(
                            "axx://qaonline?url=%s&questionId=%s&isCapture=1",
                            Uri.encode(onlineQAUrl),
                            mQuestionId.toString()
                    )

                    SchemeDispatcher.jumpPage(this@HomeWorkParsingActivity, schemeStr)
                } else {
                    // The server message is shown even when it is empty.
                    ToastUtil.showToast(resJson.optString("message").let { "${it}" })
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing || isDestroyed) return

                dismissLoadingProgressDialog()

                if (message != null) {
                    ToastUtil.showToast(message)
                }
            }

        })
    }


    /**
     * Reports the chosen feedback option against the current answer; a result of 1 from the
     * inherited showResponseErrorMessage triggers a toast and a full reload.
     */
    private fun submitAiHomeworkFeekback(aiHomeworkFeedbackList: AiHomeworkFeedbackList) {
        showLoadingProgressDialog()

        val params = JSONObject().apply {
            put("studentId", STBaseConstants.userId)
            put("classId", mClassId)
            put("lessonId", mLessonId)
            put("feedbackNum", aiHomeworkFeedbackList.getFeedbackNum())
            put("feedbackContent", aiHomeworkFeedbackList.getFeedbackContent())
            put("homeworkAnswerId", mHomeWorkParsingList[mCurrentItem].getStudentHomeworkAnswerId())
        }

        // The whole JSON object is sent as one string under the single form key "params".
        val map = HashMap<String, String>().apply {
            put("params", params.toString())
        }

        GSRequest.startRequest(HomeworkApi.aiHomeworkAnswerCorrection, map, object : GSJsonCallback<BaseData>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<BaseData>) {

                if (isFinishing || isDestroyed) return

                dismissLoadingProgressDialog()

                // Only a return value of 1 counts as success; any other result leaves the page as
                // it is.
                if (showResponseErrorMessage(result) == 1) {

                    ToastUtil.showToast("上报成功")
                    //成功之后更新界面
                    initData()

                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {

                if (isFinishing || isDestroyed) return

                dismissLoadingProgressDialog()

                if (message != null) {
                    ToastUtil.showToast(message)
                }

            }


        })

    }

    /**
     * Reads the total from the last page, so it assumes the list is in question order. For types
     * 13, 14 and 16 it uses the last grandchild of the last child; for other types, the page's own
     * standShowIndex. A null or empty step gives 0. Example: last page type 14 whose last child
     * holds 18, 19 and 20 gives 20.
     */
    private fun getTotalQuestionsCount(): Int {
        if (mHomeWorkParsingList.isEmpty()) return 0

        val lastQuestion = mHomeWorkParsingList.last()

        // Here the type comes through getType() compared as a number, while
        // getChildQuestionsByPosition converts type with toInt().
        return if (lastQuestion.getType() != 13 && lastQuestion.getType() != 14 && lastQuestion.getType() != 16) {

            lastQuestion.getStandShowIndex() ?: 0
        } else {
            //多级嵌套题取最后一个小题的题号

            lastQuestion?.getChildQuestions()?.takeIf { it.isNotEmpty() }?.let { it ->
                it[it.size - 1].let { firstChild ->
                    firstChild?.getChildQuestions()?.takeIf { it.isNotEmpty() }?.let { it ->
                        it[it.size - 1].getStandShowIndex()
                    }
                }
            } ?: 0
        }
    }

    /**
     * Runs on the main thread. An event with what 10000 marks the current question with status 2
     * and the stored mQuestionId, so the next enterQAOnLine opens the existing question. This
     * relies on mCurrentItem still pointing at the page the request was made from.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshQAOnLineStatusEvent(event: EventBean) {
        if (event.what == 10000) {//在线答疑已开启
            LogUtil.w("${TAG}收到刷新在线答疑状态事件")

            // Status 2 is the value enterQAOnLine checks to open the existing question.
            mHomeWorkParsingList[mCurrentItem].setOnlineQaStatus(2)

            mHomeWorkParsingList[mCurrentItem].setOnlineQaId(mQuestionId)

            mHomeWorkParsingAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * An event with what 18 clears STBaseConstants.ActivityPopParams and closes the page without
     * the exit dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCorrectToZanDanSuccessEvent(eventBean: EventBean) {
        if (18 == eventBean.what) {
            LogUtil.w("${TAG}收到最后一题订正成功事件")

            // This shared static field is cleared before finish.
            STBaseConstants.ActivityPopParams = null

            finish()
        }
    }

    /**
     * An event with what 3 reloads; since mIsOperate is already true, the user returns to the same
     * page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCorrectFailEvent(eventBean: EventBean) {
        if (3 == eventBean.what) {
            LogUtil.w("${TAG}收到订正失败事件")
            initData()
        }
    }

    /**
     * An event with what 9 sets the flag, so the reload jumps to the first question still to
     * submit rather than restoring mCurrentItem.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCorrectSuccessEvent(eventBean: EventBean) {
        if (9 == eventBean.what) {
            LogUtil.w("${TAG}收到订正成功事件")

            // This flag must be set before initData, because the load's success callback reads it.
            mIsCorrectSuccess = true

            // 重新加载后跳转到第一道未提交或待订正的题目
            initData()

        }

    }

    /**
     * Leaving the activity pauses the current page's media the same way onPageSelected does, using
     * the same web view ids.
     */
    override fun onPause() {
        super.onPause()
        //离开页面时暂停当前页的视频和音频
        if (mFragmentList.size != 0) {
            // Only a visible fragment is touched, because view!! needs its view to exist.
            if (mFragmentList[mCurrentItem] is HomeWorkParsingFragment
                && (mFragmentList[mCurrentItem] as BaseHomeWorkFragment).isVisible
            ) {
                (mFragmentList[mCurrentItem] as BaseHomeWorkFragment).view!!.findViewById<HomeWorkWebview>(
                    R.id.wwView
                )?.invoke(
                    "pauseVideo",
                    ""
                )
                (mFragmentList[mCurrentItem] as BaseHomeWorkFragment).view!!.findViewById<HomeWorkWebview>(
                    R.id.wwView
                )?.invoke(
                    "audioPause",
                    ""
                )
            }

            if (mFragmentList[mCurrentItem] is EnglishHomeWorkParsingFragment
                && (mFragmentList[mCurrentItem] as BaseHomeWorkFragment).isVisible
            ) {
                (mFragmentList[mCurrentItem] as BaseHomeWorkFragment).view!!.findViewById<HomeWorkWebview>(
                    R.id.parsingWebView
                )?.invoke(
                    "audioPause",
                    ""
                )
            }
        }
    }

    /**
     * Unregistering first means no event handler runs during teardown; the fragment list is
     * cleared after super.onDestroy.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        mFragmentList.clear()
        mSingleThreadPool.shutdown()
    }
}
