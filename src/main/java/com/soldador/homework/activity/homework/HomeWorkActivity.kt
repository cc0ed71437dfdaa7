/*
 * Loads one lesson's homework, turns its questions into a list of pages shown in a ViewPager, and
 * saves the student's answers as they move between pages. getHomeWork fills mQuestionList and
 * mFragmentList together, so index i in both always describes page i, and then picks the starting
 * page. Fragments report answers through changeMyAnswerData. That call either marks the current
 * page for saving through mCurrentModifyDateIndex or, for another page, sets isUploadFail. Page
 * changes and leaving call submitHomeWork, and netToSubmit sends only the current page. On the
 * last page, checkSubmitStatus walks the list and re-sends answered questions before the final
 * submit opens the answer card.
 */
package com.soldador.homework.activity.homework

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.KeyboardUtils
import com.soldador.homework.HomeworkApi
import com.soldador.homework.R
import com.soldador.homework.activity.view.HomeworkDragLayout
import com.soldador.homework.base.BaseHomeWorkActivity
import com.soldador.homework.base.BaseHomeWorkAdapter
import com.soldador.homework.base.BaseHomeWorkFragment
import com.soldador.homework.entity.CallBackBean
import com.soldador.homework.entity.answer.AnswerParsingBean
import com.soldador.homework.entity.answer.QuestionBean
import com.soldador.homework.entity.answer.SubmitHomeWorkBean
import com.soldador.homework.entity.homework.HomeWorkBean
import com.soldador.homework.entity.homework.HomeWorkQuestionBean
import com.soldador.homework.jump.HomeworkOptions
import com.soldador.homework.jump.JumpDoAnswerCardBuilder
import com.soldador.homework.view.HomeWorkWebview
import com.gsbaselib.InitBaseLib
import com.gsbaselib.base.event.EventBean
import com.gsbaselib.base.inject.GSAnnotation
import com.gsbaselib.base.log.LogUtil
import com.gsbaselib.net.GSRequest
import com.gsbaselib.net.callback.GSHttpResponse
import com.gsbaselib.net.callback.GSJsonCallback
import com.gsbaselib.net.callback.GSStringCallback
import com.gsbaselib.utils.AndroidBug5497Workaround2
import com.gsbaselib.utils.GSSoftKeyboardManager
import com.gsbaselib.utils.LOGGER
import com.gsbaselib.utils.LangUtil
import com.gsbaselib.utils.StatusBarUtil
import com.gsbaselib.utils.ToastUtil
import com.gsbaselib.utils.customevent.OnNoDoubleClickListener
import com.gsbaselib.utils.dialog.AbsAdapter
import com.gsbaselib.utils.dialog.DialogUtil
import com.gsbaselib.utils.net.NetworkUtil
import com.gsbaselib.utils.upload.Upload
import com.gsbiloglib.log.GSLogUtil
import com.gsbiloglib.util.Util
import com.gstudentlib.base.STBaseConstants
import com.gstudentlib.bean.TokenBean
import com.gstudentlib.util.SystemUtil
import com.lzy.okgo.model.Response
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.api.widget.Widget

import java.io.IOException

import kotlinx.android.synthetic.main.homework_activity_homework.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 作业页面
 */
@GSAnnotation(pageId = "as402")
class HomeWorkActivity : BaseHomeWorkActivity(), ViewPager.OnPageChangeListener,
    GSSoftKeyboardManager.OnSoftKeyboardShowOrHideListener {

    /**
     * Compared with standShowIndex values, not page positions, through
     * getPageIndexByQuestionsIndex. onAnswerCardToHomework overwrites it before each reload.
     */
    private var mShowIndex = -1//需要跳转到的题目序号（-1无具体题目，直接进行正常的操作）
    private var mClassId = ""
    private var mLessonId = ""
    private var mLessonNum = ""
    private var mLessonTitle = ""
    /**
     * mFlag and mLessonNum are converted with toInt() whenever a submission payload is built, so
     * they must hold integer text by then.
     */
    private var mFlag = ""
    /**
     * getIntentData sets this to "0" when the extra is absent. It is passed unchanged to the
     * answer card builder.
     */
    private var mAction = ""
    /**
     * The last successful response. It supplies the keyboard flags copied onto each question, and
     * the version and time sent with every submission.
     */
    private var mHomeWorkBean: HomeWorkBean? = null
    /**
     * Holds one entry per page rather than the raw response: questions that pass checkType, plus
     * the children of every other question. Its indices therefore match mFragmentList.
     */
    private var mQuestionList = ArrayList<HomeWorkQuestionBean>() //原始的 所有题目 list
    var mFragmentList = ArrayList<BaseHomeWorkFragment>()//viewpager所有的 fragment
    /**
     * Created on the first successful load only. Later reloads reuse it and call
     * notifyDataSetChanged.
     */
    private var mHomeWorkAdapter: BaseHomeWorkAdapter? = null

    /**
     * Read by onKeyboardHide so that paging stays locked while the custom keyboard is still open.
     */
    var isSubjectKeyboardShow = false//自定义键盘是否显示
    /**
     * Set when the custom keyboard opens. The delayed task in onKeyboardHide brings the bottom bar
     * back only when more than 1000 ms have passed since then.
     */
    private var subjectKeyboardShowTime: Long = 0
    /**
     * Updated in onPageSelected only after resetPageStatus and submitHomeWork have run, so those
     * two still see the page being left.
     */
    var mCurrentItem = 0
    /**
     * Zero means not computed yet. updateQuestionProcess fills it once and then keeps it, reloads
     * included.
     */
    private var mTotalQuestionsCount = 0
    private var mSpannableString: SpannableStringBuilder? = null
    /**
     * A non-null value makes getToken report success at once without a request.
     */
    private var mToken: String? = null

    /**
     * Set when a submit request fails or when answers change for a page other than the current
     * one. It makes checkSubmitStatus re-send answered questions.
     */
    private var isUploadFail = false//自我巩固上传失败
    /**
     * netToSubmit sends a request only when this is not -1, and resets it to -1 before building
     * the payload.
     */
    private var mCurrentModifyDateIndex = -1//当前页被修改作答的题目位置，-1表示无需提交
    /**
     * While true, submitHomeWork shows a toast and returns without saving.
     */
    var isChecking = false//自动检查 焦点切换重复检查的场景
    var mCheckIndex = 0//检查自我巩固上传状态的 起始位置
    /**
     * Makes sure the upload progress dialog is shown only once per upload.
     */
    var isUploading = false//是否正在上传图片

    /**
     * Built in initListener. It must not be read before initView has run.
     */
    lateinit var softBuild: AndroidBug5497Workaround2

    /**
     * getHomeWork and getToken read mLessonId and mClassId, so getIntentData must already have set
     * them when initData runs. The EventBus registration is paired with the unregister call in
     * onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.homework_activity_homework)
        EventBus.getDefault().register(this)
        initData()
    }

    override fun setStatusBar() {
        // Makes the status bar translucent and switches it to light mode, which gives dark status
        // icons.
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null)
        //设置状态栏黑色
        StatusBarUtil.setLightMode(this)
    }

    override fun initView() {
        super.initView()
        // Reads the extras before the listeners and loads depend on them.
        getIntentData()
        tvAnswerCard.visibility = View.VISIBLE
        evError.register(viewPager)
        initListener()
    }

    private fun getIntentData() {
        intent?.let {
            mClassId = it.getStringExtra("classId") ?: ""
            mLessonId = it.getStringExtra("lessonId") ?: ""
            mLessonNum = it.getStringExtra("num") ?: ""
            mLessonTitle = it.getStringExtra("lessonTitle") ?: ""
            mFlag = it.getStringExtra("flag") ?: ""
            // showIndex arrives as a string and is parsed with toInt(). An absent extra becomes
            // -1, but non-numeric text throws.
            mShowIndex = (it.getStringExtra("showIndex") ?: "-1").toInt()
            mAction = it.getStringExtra("action") ?: "0"
        }
    }

    private fun initListener() {
        // Passes this activity, which implements the keyboard show/hide listener interface, so it
        // can receive onKeyboardShow and onKeyboardHide.
        softBuild = AndroidBug5497Workaround2.build(this, this)
        // The back arrow goes through onClick. The other buttons use OnNoDoubleClickListener
        // instead.
        ivLeft.setOnClickListener(this)
        tvFeedBack.setOnClickListener(object : OnNoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                feedBack()
            }
        })
        tvAnswerCard.setOnClickListener(object : OnNoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                collectClickEvent("XSD_628")
                toAnswerCardDirect()
            }
        })
        // The retry on the error view ignores the status and always refetches the whole homework.
        evError.setClickCallBackListener { status, _ ->
            getHomeWork()
        }
        btnPre.setOnClickListener(object : OnNoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                setCurrentItem(false)
            }
        })

        btnNext.setOnClickListener(object : OnNoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                setCurrentItem(true)
            }
        })
        // Paging starts enabled. Both keyboard handlers turn it off while a keyboard is up.
        viewPager.setScrollable(true)
        viewPager.addOnPageChangeListener(this)
    }

    private fun initData() {
        mSpannableString = SpannableStringBuilder()
        getHomeWork()
        // Called with a null listener, so it only fills the mToken cache ahead of the first
        // upload.
        getToken(null)//获取上传图片token
    }

    /**
     * 获取作业内容
     */
    private fun getHomeWork() {
        showLoadingProgressDialog()
        // The student id comes from the shared constants; lesson, class and flag come from the
        // intent.
        val map = HashMap<String, String>()
        map["lessonId"] = mLessonId
        map["classId"] = mClassId
        map["flag"] = mFlag
        map["studentId"] = STBaseConstants.userId
        GSRequest.startRequest(HomeworkApi.getLessonHomeWork, map, object : GSJsonCallback<HomeWorkBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<HomeWorkBean>) {
                // A response can arrive after the page has closed. The guard stops it from
                // touching views.
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissLoadingProgressDialog()
                // A result of 0 or -1 from showResponseErrorMessage counts as failure. The error
                // view shows, and a performance log records the request url and response.
                if (showResponseErrorMessage(result) == 0 || showResponseErrorMessage(result) == -1) {
                    evError.netError()

                    GSLogUtil.collectPerformanceLog("1", mUrl, mResponse)
                    return
                }
                mHomeWorkBean = result.body
                // Clearing the adapter's fragments and both lists before rebuilding keeps page
                // indices aligned when onAnswerCardToHomework triggers a reload.
                mHomeWorkAdapter?.clearFragments()
                mFragmentList.clear()
                mQuestionList.clear()
                // A question passing checkType becomes one HomeWorkFragment page. Otherwise each
                // child becomes its own EnglishHomeWorkFragment page. For example, a parent with
                // topicId 50 and children 51 and 52 gives two pages with topicId 50 and
                // childContentId 51 and 52.
                mHomeWorkBean?.questions?.forEach {
                    if (it.checkType()) {
                        it.parentContentHtml = it.contentHtml
                        it.useCustomKeyboard = mHomeWorkBean?.useCustomKeyboard ?: 0
                        it.chineseMathKeyboard = mHomeWorkBean?.chineseMathKeyboard ?: 0
                        mQuestionList.add(it)
                        val fragment = HomeWorkFragment.instance(it)
                        mFragmentList.add(fragment)
                        // Skips to the next question, so the children of a single-page question
                        // are never expanded into pages.
                        return@forEach
                    }
                    it.childQuestions?.forEach { child ->
                        child.parentContentHtml = it.contentHtml
                        // The child's own id and type are saved into childContentId and
                        // childTopicType before being overwritten with the parent's. Swapping
                        // these lines would lose them.
                        child.childContentId = child.topicId
                        child.childTopicType = child.topicType
                        child.topicId = it.topicId
                        child.topicType = it.topicType
                        child.useCustomKeyboard = mHomeWorkBean?.useCustomKeyboard ?: 0
                        child.chineseMathKeyboard = mHomeWorkBean?.chineseMathKeyboard ?: 0
                        mQuestionList.add(child)
                        // Each child fragment also receives the parent's type and HTML as a JSON
                        // string.
                        val jsonObj = JSONObject()
                        jsonObj.put("type", it.topicType)
                        jsonObj.put("contentHtml", it.contentHtml)
                        val fragment = EnglishHomeWorkFragment.instance(child, jsonObj.toString())
                        mFragmentList.add(fragment)
                    }
                }

                // With no pages, only the empty-content view shows and the bottom controls stay
                // hidden.
                if (LangUtil.isEmpty(mQuestionList)) {
                    evError.unContentError()
                    return
                } else {
                    ll_bottom_control.visibility = View.VISIBLE
                    evError.normalError()
                }

                //第一道未作答题目所在页
                var index = 0
                // Finds the first page whose question has haveAnswer 0 and maps its standShowIndex
                // back to a page. If every page is answered, index stays 0.
                for (value in mQuestionList) {
                    if (value.haveAnswer == 0) {
                        index = getPageIndexByQuestionsIndex(value.standShowIndex ?: 0)
                        break
                    }
                }
                // The first load creates the adapter. A reload reuses it, and any exception is
                // only logged.
                try {
                    if (mHomeWorkAdapter == null) {
                        mHomeWorkAdapter = BaseHomeWorkAdapter(supportFragmentManager, mFragmentList)
                        viewPager?.adapter = mHomeWorkAdapter
                    } else {
                        mHomeWorkAdapter?.notifyDataSetChanged()
                    }
                } catch (e: Exception) {
                    LOGGER.log(e)
                }

                LogUtil.v("mShowIndex: $mShowIndex")
                // When mShowIndex is -1 and no question carries that index,
                // getPageIndexByQuestionsIndex returns 0.
                mCurrentItem = getPageIndexByQuestionsIndex(mShowIndex)
                LogUtil.v("mCurrentItem: $mCurrentItem")

                // An explicit index wins when its page exists, otherwise the first unanswered page
                // is used. For example, if mShowIndex is 5 and question 5 lives on page 3, the
                // pager opens page 3.
                if (mShowIndex != -1) {
                    if (mCurrentItem < mFragmentList.size) {
                        viewPager.currentItem = mCurrentItem
                        updateQuestionProcess(mCurrentItem)
                    }
                } else {
                    viewPager.currentItem = index
                    updateQuestionProcess(index)
                }

                if (mFragmentList.size == 1) {
                    btnNext.text = getString(R.string.homework_complete)
                }
                // The previous button is disabled on page 0. The next button reads "complete" on
                // the last page, which also covers the single-page case above.
                btnPre.isEnabled = viewPager.currentItem > 0
                btnNext.text = if (viewPager.currentItem == mFragmentList.size - 1) getString(R.string.homework_complete) else getString(
                    R.string.homework_next_question
                )
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissLoadingProgressDialog()
                evError.netError()
                // A null message is shown as the text "null", because of string-template
                // conversion.
                ToastUtil.showToast("$message")
            }
        })
    }

    /**
     * 获取上传token
     */
    private fun getToken(onTokenListener: OnTokenListener?) {
        // The cached token short-circuits. Two calls made before the first response both send
        // requests.
        if (mToken != null) {
            onTokenListener?.onTokenSuccess()
            return
        }
        val map = HashMap<String, String>()
        map["studentId"] = STBaseConstants.userId
        map["classId"] = mClassId
        map["lessonId"] = mLessonId
        GSRequest.startRequest(HomeworkApi.getToken, map, object : GSJsonCallback<TokenBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<TokenBean>) {
                // A missing or empty token counts as failure and leaves mToken null, so the next
                // call asks again.
                if (result.body == null || TextUtils.isEmpty(result.body?.token)) {
                    onTokenListener?.onTokenFail()
                    return
                }
                mToken = result.body?.token
                onTokenListener?.onTokenSuccess()
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                onTokenListener?.onTokenFail()
            }
        })
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.ivLeft -> {
                exitPage()
            }
            // The photo buttons belong to the dialog returned by getSelectPic. It is dismissed
            // after the camera or album is launched.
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
            else -> {
            }
        }
    }

    /**
     * 直接提交到答题详情
     */
    private fun toAnswerCardDirect() {
        // Saves the current page with isLast false, so netToSubmit does not open the answer card
        // itself. This method opens it only when the callback reports "success", and otherwise
        // shows the returned text as a toast.
        showLoadingProgressDialog()
        netToSubmit(false) {
            dismissLoadingProgressDialog()
            if (it == "success") {
                HomeworkOptions.instance.with(this).pad(getPageId()).start(
                    JumpDoAnswerCardBuilder()
                        .setClassId(mClassId)
                        .setLessonId(mLessonId)
                        .setLessonTitle(mLessonTitle)
                        .setFlag(mFlag)
                        .setSource("1")
                        .setAction(mAction)
                )
            } else ToastUtil.showToast(it)
        }

    }

    /**
     * 回退退出页面-退出提示
     */
    private fun exitPage() {
        // tvConfirm ("continue answering") only closes the dialog. tvCancel ("leave") saves the
        // current page and finishes at once. The save's success callback then returns early
        // because isFinishing is true.
        DialogUtil.getInstance().create(this, R.layout.back_dialog).show(object :
            AbsAdapter() {
            override fun bindListener(onClickListener: View.OnClickListener) {
                bindText(R.id.tvTips, "还没有完成，真的要离开吗？")
                bindText(R.id.tvCancel, "残忍离开")
                bindText(R.id.tvConfirm, "继续答题")
                bindListener(onClickListener, R.id.tvCancel)
                bindListener(onClickListener, R.id.tvConfirm)
            }

            override fun onClick(v: View, dialog: DialogUtil) {
                super.onClick(v, dialog)
                when (v.id) {
                    R.id.tvConfirm -> {
                        dialog.dismiss()
                        collectClickEvent("as_clk_homework_back")
                    }

                    R.id.tvCancel -> {
                        //提交回答完成的题目
                        submitHomeWork(false)
                        dialog.dismiss()
                        finish()
                    }
                    else -> {
                    }
                }
            }
        })

    }

    /**
     * 题目纠错反馈
     */
    private fun feedBack() {
        // mQuestionList is indexed by mCurrentItem below, so an empty list is refused first.
        if (mQuestionList.size == 0) {
            ToastUtil.showToast("数据异常,请稍后再试")
            return
        }
        collectClickEvent("as_clk_exercise_wrong")
        gsCapture()
        val jsonObj = JSONObject()
        jsonObj.put("type", "4")
        jsonObj.put("classId", mClassId)
        jsonObj.put("lessonId", mLessonId)
        // The feedback web page receives the current page's topicId and standQuestionIndex along
        // with the class and lesson ids.
        jsonObj.put("topicId", mQuestionList[mCurrentItem].topicId.toString())
        jsonObj.put("topicIndex", mQuestionList[mCurrentItem].standQuestionIndex)
        SystemUtil.gotoWebPage(
            this,
            InitBaseLib.getInstance().configManager.h5ServerUrl + "feedback.web.js",
            SystemUtil.generateDefautJsonStr(jsonObj, "feedback.web.js")
        )
    }

    /**
     * 跳转 题目
     */
    private fun setCurrentItem(isNext: Boolean) {
        //isNext 是下一题，不是下一题 就是上一题
        if (mCurrentItem < mFragmentList.size - 1) {
            // Setting viewPager.currentItem triggers onPageSelected, which saves the page being
            // left. On page 0 the previous button does nothing. For example, with 5 pages and
            // mCurrentItem 4, next takes the last-page branch below.
            if (isNext) viewPager.currentItem = mCurrentItem + 1
            else if (mCurrentItem > 0) viewPager.currentItem = mCurrentItem - 1
        } else if (isNext) {
            if (mFragmentList.size != 0) {
                // On the last page, focus moves to the title and the button is disabled. After 500
                // ms the final submit runs and the button is enabled again.
                tvTitle.requestFocus()
                btnNext.isEnabled = false
                mHandler.postDelayed({
                    submitHomeWork(true)
                    btnNext.isEnabled = true
                },500)
            }
        } else {
            viewPager.currentItem = mCurrentItem - 1
        }
    }

    /**
     * 题目切换 进度指示器显示
     */
    private fun updateQuestionProcess(currentIndex: Int) {
        // The progress text comes from a string resource. It is coloured from its first space up
        // to the first '/', and from the '/' to the end, so the resource text must contain a space
        // before a slash.
        mSpannableString?.clear()
        mTotalQuestionsCount = if (mTotalQuestionsCount == 0) {
            getTotalQuestionsCount()
        } else {
            mTotalQuestionsCount
        }
        // A grouped page shows the first and last grandchild numbers, for example "4-6" for
        // grandchildren 4, 5 and 6. A group with one grandchild shows just "4".
        val complexQuestionList = getChildQuestionsByPosition(currentIndex)
        val text = if (complexQuestionList.isNullOrEmpty()) {
            getString(
                R.string.homework_text_question_progress, mQuestionList[currentIndex].standShowIndex,
                mTotalQuestionsCount
            )
        } else {
            getString(
                R.string.homework_text_question_progress2,
                if (complexQuestionList!!.size == 1) complexQuestionList[0].standShowIndex.toString()
                else "${complexQuestionList[0].standShowIndex}-${complexQuestionList[complexQuestionList.size - 1].standShowIndex}",
                mTotalQuestionsCount
            )
        }
        mSpannableString?.append(text)
        val firstCode = text.indexOf(" ")
        val secondCode = text.indexOf("/")
        mSpannableString?.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    mContext,
                    R.color.homework_color_1ED278
                )
            ),
            firstCode, secondCode, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        mSpannableString?.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    mContext,
                    R.color.homework_color_A3B3C2
                )
            ),
            secondCode, text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        tvTitle.text = mSpannableString
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * The order matters. The keyboard reset and the save both read mCurrentItem, which still
     * points at the page being left until the next line updates it.
     */
    override fun onPageSelected(position: Int) {
        //重置上一个fragment的状态
        resetPageStatus()
        //提交作业
        submitHomeWork(false)
        mCurrentItem = position
        updateQuestionProcess(mCurrentItem)
        btnPre.isEnabled = position != 0
        if (position == mFragmentList.size - 1) {
            btnNext.text = getString(R.string.homework_complete)
            // Reaching the last page starts a background re-send of earlier failed pages, with no
            // completion listener.
            checkSubmitStatus(null)
        } else {
            btnNext.text = getString(R.string.homework_next_question)
        }
    }

    /**
     * 重置viewPager上一个pager的状态
     */
    private fun resetPageStatus() {
        // Pauses audio and closes the custom keyboard on the page being left, not on the newly
        // selected one.
        currentPageAudioPause()
        if (mFragmentList.size != 0 && mFragmentList[mCurrentItem] is HomeWorkFragment) {
            (mFragmentList[mCurrentItem] as HomeWorkFragment).closeSubjectKeyboard()
        }
    }

    /**
     * 系统键盘打开回调
     */
    override fun onKeyboardShow() {
        LogUtil.e("onKeyboardShow")
        // While the system keyboard is up, paging is locked and the bottom bar is hidden.
        viewPager.setScrollable(false)
        ll_bottom_control.visibility = View.GONE

        if (mFragmentList.size == 0) return
        // The web view is told "1" when the keyboard shows. onKeyboardHide sends "0".
        if (mFragmentList[viewPager.currentItem] is HomeWorkFragment) {
            (mFragmentList[viewPager.currentItem] as HomeWorkFragment).webviewInvokeCallbackSystemKeyBoardStatus("1")
        }

        // Limits how far the drag layout can move. For example, a width of 1080 gives 1080 * 322 /
        // 375 = 927 with integer division. When the screen width is null, 1080 is used.
        val dragLayout = mFragmentList[viewPager.currentItem].findViewById<HomeworkDragLayout>(R.id.dragLayout)
        if (dragLayout != null) {
            //设置Y的最小坐标
            val screenWidth = Util.getScreenWidth(applicationContext) ?: 1080
            dragLayout.setBottomLimit(screenWidth * 322 / 375, ll_bottom_control.height)
        }
    }

    /**
     * 系统键盘隐藏回调
     */
    override fun onKeyboardHide() {
        LogUtil.e("onKeyboardHide")
        // Paging comes back only if the custom keyboard is not showing.
        viewPager.setScrollable(!isSubjectKeyboardShow)
        if (mFragmentList.size != 0) {
            if (mFragmentList[viewPager.currentItem] is HomeWorkFragment) {
                (mFragmentList[viewPager.currentItem] as HomeWorkFragment).webviewInvokeCallbackSystemKeyBoardStatus("0")
            }
            // The task runs 150 ms later and reads viewPager.currentItem at that moment. It skips
            // restoring the bar if the custom keyboard opened less than 1000 ms before.
            mHandler.postDelayed(Runnable {
                if (System.currentTimeMillis() - subjectKeyboardShowTime > 1000) {
                    ll_bottom_control.visibility = View.VISIBLE
                    val dragLayoutD = mFragmentList[viewPager.currentItem].findViewById<HomeworkDragLayout>(R.id.dragLayout)
                    dragLayoutD?.setBottomLimit(0, ll_bottom_control.height)
                }
            }, 150)
        }
        // Moves focus off the answer input and onto the title.
        tvTitle.requestFocus()
    }

    /**
     * 自定义键盘打开回调
     */
    private fun onSubjectKeyboardShow() {
        LogUtil.e("onSubjectKeyboardShow")
        // This time stamp is what onKeyboardHide compares against its 1000 ms window.
        isSubjectKeyboardShow = true
        subjectKeyboardShowTime = System.currentTimeMillis()
        viewPager.setScrollable(false)
        ll_bottom_control.visibility = View.GONE
        if (mFragmentList.size == 0) return
        val dragLayout = mFragmentList[viewPager.currentItem].findViewById<HomeworkDragLayout>(R.id.dragLayout)
        if (dragLayout != null) {
            //设置Y的最小坐标
            val screenWidth = Util.getScreenWidth(applicationContext) ?: 1080
            dragLayout.setBottomLimit(screenWidth * 322 / 375, ll_bottom_control.height)
        }
    }

    /**
     * 自定义键盘隐藏回调
     */
    private fun onSubjectKeyboardHide() {
        // After closing the custom keyboard, paging is enabled again.
        LogUtil.e("onSubjectKeyboardHide")
        isSubjectKeyboardShow = false
        viewPager.setScrollable(true)
        if (mFragmentList.size != 0) {
            // After 150 ms, the bottom bar follows whether the system keyboard is still visible.
            // Switching from the custom keyboard to the system one therefore keeps the bar hidden.
            mHandler.postDelayed(Runnable {
                if (KeyboardUtils.isSoftInputVisible(this@HomeWorkActivity)) {
                    ll_bottom_control.visibility = View.GONE
                } else {
                    ll_bottom_control.visibility = View.VISIBLE
                }
                val dragLayout = mFragmentList[viewPager.currentItem].findViewById<HomeworkDragLayout>(R.id.dragLayout)
                dragLayout?.setBottomLimit(0, ll_bottom_control.height)
            }, 150)
        }

        tvTitle.requestFocus()
    }

    //校验 该上传的题目是否上传成功，并继续上传
    fun checkSubmitStatus(onTokenListener: OnTokenListener?) {

        // Re-sends answered questions one at a time, starting at mCheckIndex and calling itself
        // after each step. With 5 pages, it checks indices 0 to 4, and stops when
        // mCheckIndex < 4 fails. At the end, or on a network error, mCheckIndex goes back to 0.
        isChecking = true
        LogUtil.d("开始检查提交状态$mCheckIndex")
        if (isUploadFail) {
            LogUtil.d("出现提交失败，开始检查$mCheckIndex")
            // Unanswered questions are not sent; the walk simply moves on, as in the else branch
            // below.
            val homeWorkQuestionBean = mQuestionList[mCheckIndex]
            if (homeWorkQuestionBean.haveAnswer == 1) {
                //提交
                val submitHomeWorkBean = SubmitHomeWorkBean().apply {
                    // Uses the same payload header as netToSubmit, including the toInt()
                    // conversions of mFlag and mLessonNum.
                    studentId = STBaseConstants.userId.toLong()
                    version = mHomeWorkBean?.version
                    homeworkId = mLessonId
                    planx = 0
                    time = mHomeWorkBean?.time ?: 0
                    flag = mFlag.toInt()
                    num = mLessonNum.toInt()
                    lessonId = mLessonId
                    lessonTitle = mLessonTitle
                    classId = mClassId
                    source = "1"
                }

                val questionList = ArrayList<QuestionBean>()

                // For topic types 13, 14 and 16, every grandchild becomes its own QuestionBean,
                // carrying contentText and childContentId for each answer. Those grandchild
                // answers are filled by changeMyAnswerData.
                if (homeWorkQuestionBean.topicType == 13 || homeWorkQuestionBean.topicType == 14 || homeWorkQuestionBean.topicType == 16) {
                    val list = ArrayList<HomeWorkQuestionBean>()
                    homeWorkQuestionBean.childQuestions?.forEach {
                        it.childQuestions?.forEach { its ->
                            list.add(its)
                        }
                    }

                    list.forEach {
                        val questionBean = QuestionBean()
                        questionBean.questionType = it.questionType
                        questionBean.topicId = it.topicId
                        questionBean.topicType = it.topicType
                        questionBean.childContentId = it.childContentId
                        questionBean.childTopicType = it.childTopicType
                        questionBean.questionsIndex = it.standQuestionIndex ?: 0
                        questionBean.showTopic = it.showTopic
                        questionBean.showIndex = it.standShowIndex ?: 0
                        questionBean.originalTopic = it.originalTopic

                        val parsingBeans = ArrayList<AnswerParsingBean>()
                        it.myAnswer?.forEach { va ->
                            val answerParsingBean = AnswerParsingBean()
                            answerParsingBean.contentText = va.contentText
                            answerParsingBean.childContentId = va.childContentId
                            parsingBeans.add(answerParsingBean)
                        }
                        questionBean.answerParsing = parsingBeans
                        questionList.add(questionBean)
                    }
                } else {
                    val questionBean = QuestionBean()
                    questionBean.questionType = homeWorkQuestionBean.questionType
                    questionBean.topicId = homeWorkQuestionBean.topicId
                    questionBean.topicType = homeWorkQuestionBean.topicType
                    questionBean.childContentId = homeWorkQuestionBean.childContentId
                    questionBean.childTopicType = homeWorkQuestionBean.childTopicType
                    questionBean.questionsIndex = homeWorkQuestionBean.standQuestionIndex ?: 0
                    questionBean.showTopic = homeWorkQuestionBean.showTopic
                    questionBean.showIndex = homeWorkQuestionBean.standShowIndex ?: 0
                    questionBean.originalTopic = homeWorkQuestionBean.originalTopic

                    val parsingBeans = ArrayList<AnswerParsingBean>()
                    homeWorkQuestionBean.myAnswer?.forEach { value ->
                        val answerParsingBean = AnswerParsingBean()
                        // For other types, questionType 1 sends each answer's contentText. Any
                        // other questionType sends the answer's key in the same field.
                        if (homeWorkQuestionBean.questionType == 1) {
                            answerParsingBean.contentText = value.contentText
                        } else {
                            answerParsingBean.contentText = value.key
                        }
                        parsingBeans.add(answerParsingBean)
                    }
                    questionBean.answerParsing = parsingBeans

                    questionList.add(questionBean)
                }
                submitHomeWorkBean.questions = questionList
                LogUtil.e("submitHomeWork: " + JSON.toJSONString(submitHomeWorkBean))

                val map = HashMap<String, String>()
                // The whole payload is serialised by fastjson into a single "params" field.
                map["params"] = JSON.toJSONString(submitHomeWorkBean)
                GSRequest.startRequest(
                    HomeworkApi.singleHomeWorkSubmit, map, object : GSStringCallback() {
                        // The body is only logged here. Reaching onResponseSuccess is enough to
                        // move on to the next question.
                        override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                            LogUtil.e("submitHomeWork： $result")
                            if (isFinishing) {
                                return
                            }
                            // Moves to the next question while indices remain. Otherwise the check
                            // ends, the failure flag is cleared and success is reported.
                            if (mCheckIndex < mQuestionList.size - 1) {
                                ++mCheckIndex
                                checkSubmitStatus(onTokenListener)
                            } else {
                                isChecking = false
                                isUploadFail = false
                                mCheckIndex = 0
                                onTokenListener?.onTokenSuccess()
                            }
                        }

                        override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                            LogUtil.e("submitHomeWork： $message")
                            if (isFinishing) {
                                return
                            }
                            // Stops at the failing question. isUploadFail stays true, so the next
                            // check starts again from index 0.
                            isChecking = false
                            isUploadFail = true
                            mCheckIndex = 0
                            onTokenListener?.onTokenFail()
                        }
                    })
            } else {
                // An unanswered question advances with the same rule, without a request.
                if (mCheckIndex < mQuestionList.size - 1) {
                    ++mCheckIndex
                    checkSubmitStatus(onTokenListener)
                } else {
                    isChecking = false
                    isUploadFail = false
                    mCheckIndex = 0
                    onTokenListener?.onTokenSuccess()
                }
            }
        } else {
            // No failure was recorded, so there is nothing to re-send and success is reported at
            // once.
            LogUtil.d("未出现提交失败，开始检查$mCheckIndex")
            isChecking = false
            onTokenListener?.onTokenSuccess()
        }
    }

    //改变用户答案数据
    /**
     * @param data 回调的作答数据
     * @param showIndex 回调数据第一道question的序号
     */
    fun changeMyAnswerData(data: ArrayList<CallBackBean>, showIndex: Int) {
        //默认选择第一页进行数据更新
        var currentPager = 0
        // Looks for the page whose own standShowIndex equals showIndex, ignoring nested children.
        // If none matches, the current page is used. For example, showIndex 7 on page 2 while on
        // page 2 marks page 2 for saving. While on page 3, it sets isUploadFail instead, leaving
        // the re-send to checkSubmitStatus.
        var foundIndex = false
        //查询此showIndex 属于哪一道题目进行更新
        for (index in mQuestionList.indices) {
            val standShowIndex = mQuestionList[index].standShowIndex
            if (standShowIndex != null && showIndex == standShowIndex) {
                currentPager = index
                foundIndex = true
                break
            }
        }
        //未找到对应题目时更新当前页
        if (!foundIndex) {
            currentPager = mCurrentItem
        }
        if (currentPager != mCurrentItem) {
            isUploadFail = true
            mCurrentModifyDateIndex = -1
        } else {
            mCurrentModifyDateIndex = currentPager
        }

        // An empty answer list sets haveAnswer to 0. Any entry sets it to 1.
        mQuestionList[currentPager].myAnswer = data
        val myAnswer = mQuestionList[currentPager].myAnswer
        if (myAnswer != null && myAnswer.isEmpty()) {
            mQuestionList[currentPager].haveAnswer = 0
        } else {
            mQuestionList[currentPager].haveAnswer = 1
        }
        // For grouped types, answers are spread to grandchildren by childContentId. For example,
        // answers for ids 11 and 12 give grandchild 11 [a11], grandchild 12 [a12] and grandchild
        // 13 an empty list. When two answers share an id, the later one wins.
        if (mQuestionList[currentPager].topicType == 13
            || mQuestionList[currentPager].topicType == 14
            || mQuestionList[currentPager].topicType == 16
        ) {
            mQuestionList[currentPager].childQuestions?.forEach { it ->
                it.childQuestions?.forEach {
                    it.myAnswer = ArrayList()//先置空myAnswer
                    mQuestionList[currentPager].myAnswer?.forEach { answer ->
                        if (answer.childContentId == it.childContentId) {
                            it.myAnswer = listOf(answer)
                        }
                    }
                }
            }
        }
    }

    /**
     * 只需一个答案的题目作答后自动翻到下一题
     */
    fun checkAutoNext(data: ArrayList<CallBackBean>) {
        // Only fires when exactly one answer came back and the question expects one. After 250 ms
        // it calls setCurrentItem(true), which on the last page starts the final submit.
        if (data.isNotEmpty() && data.size == 1 && mQuestionList[mCurrentItem].answerSize == 1) {
            mHandler.postDelayed({
                if (!isFinishing) {
                    setCurrentItem(true)
                }
            }, 250)
        }
    }

    /**
     * 提交单个/多题组小题 作业
     */
    private fun submitHomeWork(isLast: Boolean) {
        try {
            //最后一题提交时 网络校验
            if (isLast && !NetworkUtil.isConnected(mContext)) {
                ToastUtil.showToast("当前无网络，请检查网络后重试！")
                return
            }
            //如果焦点切换自我巩固处于重新执行中
            if (isChecking) {
                ToastUtil.showToast("自我巩固保存中，请稍后再试！")
                return
            }
            //最后一题提交时，自我巩固执行一遍全部检查
            if (isLast) {
                // The final submit first lets checkSubmitStatus re-send failed pages. Only on
                // success does netToSubmit(true) send this page and open the answer card.
                checkSubmitStatus(object : OnTokenListener {
                    override fun onTokenSuccess() {
                        netToSubmit(isLast) {}
                    }

                    override fun onTokenFail() {
                        ToastUtil.showToast("自我巩固提交出现错误，请检查网络后重试！")
                    }
                })
            } else {
                netToSubmit(isLast) {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //提交 当前拼成数据的局部更新、或者 单题全部的更新
    private fun netToSubmit(isLast: Boolean, callback: ((String) -> Unit)) {
        // Sends only mQuestionList[mCurrentItem]. The flag is cleared before the request, so a
        // failed request is not retried here; isUploadFail is set instead, leaving it to
        // checkSubmitStatus.
        if (mCurrentModifyDateIndex != -1) {
            mCurrentModifyDateIndex = -1
            //重新判断是否作答
            val myAnswer = mQuestionList[mCurrentItem].myAnswer
            // Recomputes haveAnswer from the current answers before they are sent.
            if (myAnswer != null && myAnswer.isEmpty()) {
                mQuestionList[mCurrentItem].haveAnswer = 0
            } else {
                mQuestionList[mCurrentItem].haveAnswer = 1
            }

            val homeWorkQuestionBean = mQuestionList[mCurrentItem]
            //提交
            val submitHomeWorkBean = SubmitHomeWorkBean().apply {
                studentId = STBaseConstants.userId.toLong()
                version = mHomeWorkBean?.version
                homeworkId = mLessonId
                planx = 0
                time = mHomeWorkBean?.time ?: 0
                flag = mFlag.toInt()
                num = mLessonNum.toInt()
                lessonId = mLessonId
                lessonTitle = mLessonTitle
                classId = mClassId
                source = "1"
            }

            val questionList = ArrayList<QuestionBean>()

            // Builds the same grouped and single payload shapes as checkSubmitStatus, from the
            // current page only.
            if (homeWorkQuestionBean.topicType == 13 || homeWorkQuestionBean.topicType == 14 || homeWorkQuestionBean.topicType == 16) {
                val list = ArrayList<HomeWorkQuestionBean>()
                homeWorkQuestionBean.childQuestions?.forEach {
                    it.childQuestions?.forEach { its ->
                        list.add(its)
                    }
                }

                list.forEach {
                    val questionBean = QuestionBean()
                    questionBean.questionType = it.questionType
                    questionBean.topicId = it.topicId
                    questionBean.topicType = it.topicType
                    questionBean.childContentId = it.childContentId
                    questionBean.childTopicType = it.childTopicType
                    questionBean.questionsIndex = it.standQuestionIndex ?: 0
                    questionBean.showTopic = it.showTopic
                    questionBean.showIndex = it.standShowIndex ?: 0
                    questionBean.originalTopic = it.originalTopic

                    val parsingBeans = ArrayList<AnswerParsingBean>()
                    it.myAnswer?.forEach { its ->
                        val answerParsingBean = AnswerParsingBean()
                        answerParsingBean.contentText = its.contentText
                        answerParsingBean.childContentId = its.childContentId
                        parsingBeans.add(answerParsingBean)
                    }
                    questionBean.answerParsing = parsingBeans
                    questionList.add(questionBean)
                }
            } else {
                val questionBean = QuestionBean()
                questionBean.questionType = homeWorkQuestionBean.questionType
                questionBean.topicId = homeWorkQuestionBean.topicId
                questionBean.topicType = homeWorkQuestionBean.topicType
                questionBean.childContentId = homeWorkQuestionBean.childContentId
                questionBean.childTopicType = homeWorkQuestionBean.childTopicType
                questionBean.questionsIndex = homeWorkQuestionBean.standQuestionIndex ?: 0
                questionBean.showTopic = homeWorkQuestionBean.showTopic
                questionBean.showIndex = homeWorkQuestionBean.standShowIndex ?: 0
                questionBean.originalTopic = homeWorkQuestionBean.originalTopic

                val parsingBeans = ArrayList<AnswerParsingBean>()
                homeWorkQuestionBean.myAnswer?.forEach { value ->
                    val answerParsingBean = AnswerParsingBean()
                    if (homeWorkQuestionBean.questionType == 1) {
                        answerParsingBean.contentText = value.contentText
                    } else {
                        answerParsingBean.contentText = value.key
                    }
                    parsingBeans.add(answerParsingBean)
                }
                questionBean.answerParsing = parsingBeans
                questionList.add(questionBean)
            }

            submitHomeWorkBean.questions = questionList
            LogUtil.e("submitHomeWork: " + JSON.toJSONString(submitHomeWorkBean))
            val map = HashMap<String, String>()
            map["params"] = JSON.toJSONString(submitHomeWorkBean)

            var url = HomeworkApi.singleHomeWorkSubmit
            GSRequest.startRequest(url, map, object : GSStringCallback() {
                override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                    LogUtil.e("submitHomeWork： $result")
                    if (isFinishing) {
                        return
                    }
                    // The server reply is parsed as JSON. Only status 1 counts as success;
                    // anything else shows the server message and passes it to the callback.
                    val jsonObject = JSONObject(result)
                    val status = jsonObject.optInt("status")
                    val message = jsonObject.optString("message")
                    if (status == 1) {
                        // On the final submit, the answer card opens before the callback runs.
                        if (isLast) {
                            toAnswerCard()
                        }
                        callback("success")
                    } else {
                        ToastUtil.showToast(message)
                        callback("$message")
                    }
                }

                override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                    LogUtil.e("submitHomeWork： $message")
                    // The callback receives the error message, and isUploadFail makes later checks
                    // re-send answered pages.
                    isUploadFail = true
                    callback("$message")
                }
            })
        } else { //数据没有改变 不需要更新了
            // Nothing changed, so no request is made. The callback runs synchronously with
            // "success", and the final submit still goes to the answer card.
            if (isLast) {
                toAnswerCard()
            }
            callback("success")
        }
    }

    /**
     * 判空：提交到 答题详情
     */
    private fun toAnswerCard() {
        // The answer card opens only if at least one page has haveAnswer 1. return@forEach only
        // skips to the next item, so the loop keeps running after a match.
        var canSubmit = false
        mQuestionList.forEach {
            if (it.haveAnswer == 1) {
                canSubmit = true
                return@forEach
            }
        }
        if (canSubmit) HomeworkOptions.instance.with(this).pad(getPageId()).start(JumpDoAnswerCardBuilder().setClassId(mClassId).setLessonId(mLessonId).setFlag(mFlag).setLessonTitle(mLessonTitle).setSource("1").setAction(mAction))
        else ToastUtil.showToast("您一道题都未回答,请回答后再提交")
    }

    /**
     * 相册选择返回
     */
    override fun showAlbum() {
        // Allows up to three images per question, minus those already in its answers. For example,
        // one existing answer allows two more.
        Album.image(mContext as Activity)
            .multipleChoice()
            .columnCount(3)
            .selectCount(3 - (mQuestionList[mCurrentItem].myAnswer?.size ?: 0))
            .camera(false)
            .widget(
                Widget.newDarkBuilder(mContext)
                    .statusBarColor(ContextCompat.getColor(this, R.color.homework_color_1ED278))
                    .toolBarColor(ContextCompat.getColor(this, R.color.homework_color_1ED278))
                    .mediaItemCheckSelector(
                        Color.WHITE,
                        ContextCompat.getColor(this, R.color.homework_color_1ED278)
                    )
                    .bucketItemCheckSelector(
                        Color.WHITE,
                        ContextCompat.getColor(this, R.color.homework_color_1ED278)
                    )
                    .title("图库")
                    .build()
            )
            .onResult(object : Action<ArrayList<AlbumFile>> {
                override fun onAction(result: ArrayList<AlbumFile>) {
                    // mPathList and mIndex are reset before each new selection is uploaded.
                    mPathList.clear()
                    mIndex = 0
                    for (i in result.indices) {
                        try {
                            LogUtil.e("path" + (result[i] as AlbumFile).path)
                            mPathList.add((result[i] as AlbumFile).path)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                    upLoad()
                }
            })
            .onCancel { }
            .start()
    }

    /**
     * 上传图片
     */
    override fun upLoad() {
        // The progress dialog is shown only on the first call while isUploading is true. The token
        // is then fetched, or taken from the cache.
        if (!isUploading) {
            isUploading = true
            showUploadLoadingProgress("图片上传中...")
        }
        getToken(object : OnTokenListener {
            override fun onTokenSuccess() {
                Upload.Instance().Request("user/" + STBaseConstants.userId + "/" + System.currentTimeMillis() + ".jpg", mPathList[mIndex], mToken, HomeWorkActivityUploadListener(this@HomeWorkActivity, mPathList.size))
            }

            override fun onTokenFail() {
                DialogUtil.getInstance().dismiss()
                ToastUtil.showToast("图片上传失败")
                isUploading = false
            }
        })
    }

    /**
     * 该页面是否为 多小题 返回该题目小题
     */
    private fun getChildQuestionsByPosition(position: Int): ArrayList<HomeWorkQuestionBean>? {
        // Returns null for an out-of-range position or a type other than 13, 14 or 16. For those
        // types it returns all grandchildren in order, possibly an empty list.
        if (position >= mQuestionList.size) {
            return null
        }
        val complexQuestionList = ArrayList<HomeWorkQuestionBean>()
        if (mQuestionList[position].topicType == 13 || mQuestionList[position].topicType == 14 || mQuestionList[position].topicType == 16) {
            mQuestionList[position].childQuestions?.forEach {
                it.childQuestions?.forEach { its ->
                    complexQuestionList.add(its)
                }
            }
            return complexQuestionList
        } else {
            return null
        }
    }

    /**
     * 返回总题目数
     */
    private fun getTotalQuestionsCount(): Int {
        // Takes the standShowIndex of the last page's question. For a grouped last page with
        // grandchildren 18, 19 and 20, it returns 20. It returns 0 when the list, the children or
        // the index is missing.
        if (mQuestionList.isNotEmpty()) {
            val questionBean = mQuestionList[mQuestionList.size - 1]
            if (questionBean.topicType == 13 || questionBean.topicType == 14 || questionBean.topicType == 16) {
                questionBean.childQuestions?.run {
                    if (this.isNotEmpty()) {
                        val lastQuestionBean = this[this.size - 1]
                        lastQuestionBean.childQuestions?.run {
                            if (this.isNotEmpty()) {
                                return this[this.size - 1].standShowIndex ?: 0
                            }
                        }
                    }
                }
                return 0
            }
            return questionBean.standShowIndex ?: 0
        }
        return 0
    }

    /**
     * 根据 pageIndex 查找 本小题的queIndex
     */
    private fun getShowIndexByPageIndex(pageIndex: Int): Int {
        // Returns 1 for an empty list or an out-of-range page, and 0 when the page's
        // standShowIndex is null.
        if (mQuestionList.isEmpty() || pageIndex >= mQuestionList.size) {
            return 1
        }
        val questionBean = mQuestionList[pageIndex]
        return questionBean.standShowIndex ?: 0
    }

    /**
     * 根据 showIndex 查找 fragment 页码
     */
    private fun getPageIndexByQuestionsIndex(showIndex: Int): Int {
        // Checks each page's question, then its children, then its grandchildren, and returns the
        // first page that matches. For example, showIndex 7 found among page 2's children returns
        // 2. With no match it returns 0.
        if (mQuestionList.isNotEmpty()) {
            for (i in 0 until mQuestionList.size) {
                val questionBean = mQuestionList[i]
                if (questionBean.standShowIndex != null && questionBean.standShowIndex == showIndex) {
                    LogUtil.v("第1层获取到：$i")
                    return i
                }
                questionBean.childQuestions?.run {
                    this.forEach { it ->
                        if (it.standShowIndex != null && it.standShowIndex == showIndex) {
                            LogUtil.v("第2层获取到：$i")
                            return i
                        } else {
                            it.childQuestions?.run {
                                this.forEach {
                                    if (it.standShowIndex != null && it.standShowIndex == showIndex) {
                                        LogUtil.v("第3层获取到：$i")
                                        return i
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        LogUtil.v("第4层获取到：0")
        return 0
    }

    /**
     * 当前fragment如果是 普通Fragment 直接暂停音频
     */
    private fun currentPageAudioPause() {
        // Only a visible HomeWorkFragment is paused, by invoking "audioPause" on its web view.
        if (mFragmentList.size == 0) return
        if (mFragmentList[mCurrentItem] is HomeWorkFragment && mFragmentList[mCurrentItem].isVisible) {
            mFragmentList[mCurrentItem].view?.findViewById<HomeWorkWebview>(R.id.wwView)?.invoke("audioPause", "")
        }
    }

    /**
     * 跳转到指定页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIndexHomeWorkEvent(event: EventBean) {
        LogUtil.w("收到进入index作业页面事件")
        // Events with what 7 carry a page index in arg1. The index is range-checked and the page
        // is shown without animation.
        if (7 == event.what && event.arg1 < mFragmentList.size) {
            viewPager.setCurrentItem(event.arg1, false)
        }
    }

    /**
     * 收到提交作业事件，关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubmitHomeWorkEvent(event: EventBean) {
        LogUtil.w("收到提交作业事件")
        // Events with what 8 close this page.
        if (8 == event.what) {
            finish()
        }
    }

    /**
     * 针对 动态调整 自定义键盘状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onKeyBoardEvent(event: EventBean) {
        LogUtil.w("收到键盘状态改变事件")
        // Events with what 22 and 23 open and close the custom keyboard state.
        if (event.what == 22) {
            onSubjectKeyboardShow()
        } else if (event.what == 23) {
            onSubjectKeyboardHide()
        }
    }

    /**
     * 从答题卡返回作业页，刷新作业并定位题目
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAnswerCardToHomework(event: EventBean) {
        if (event.what == 10090) {
            // A non-negative arg1 is used as the target show index. Otherwise the current page's
            // show index is kept, so the reload returns to the same question.
            if (event.arg1 > -1) {
                mShowIndex = event.arg1
                mCurrentItem = getPageIndexByQuestionsIndex(mShowIndex)
            } else {
                mShowIndex = getShowIndexByPageIndex(mCurrentItem)
            }
            getHomeWork()
        }
    }

    /**
     * The back key always goes through the exit dialog, and only its leave button finishes the
     * page.
     */
    override fun onBackPressed() {
        exitPage()
    }

    override fun onPause() {
        super.onPause()
        // Stops audio on the current page whenever the activity pauses.
        currentPageAudioPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the registration in onCreate, so no events reach this page after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Used for the token request and also as the completion callback of checkSubmitStatus.
     */
    interface OnTokenListener {
        fun onTokenSuccess()
        fun onTokenFail()
    }
}
