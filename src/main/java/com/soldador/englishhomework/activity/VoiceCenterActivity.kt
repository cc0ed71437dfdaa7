/*
 * Runs a lesson's spoken-English homework screen: it reads the lesson from the intent, fetches its
 * questions from the server and shows one fragment per question in a ViewPager tied to a
 * TabLayout. In parallel, a background thread prunes the recordings folder and then starts the
 * speech-evaluation engine on the main thread. The pager is built by loadVoice, which both the
 * engine callback and the question response call, so it is built once both have arrived, whichever
 * comes last. The companion object holds static state that the question fragments read. Tab colors
 * follow each question's submit and answer state, and back presses go through
 * adjustPageHowToDoNext.
 */
package com.soldador.englishhomework.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chivox.AIConfig
import com.chivox.core.CoreService
import com.chivox.core.Engine
import com.chivox.core.OnCreateProcessListener
import com.chivox.cube.param.CoreCreateParam
import com.chivox.cube.util.FileHelper
import com.chivox.cube.util.constant.ErrorCode
import com.soldador.englishhomework.EnglishHomeworkApi
import com.soldador.englishhomework.R
import com.soldador.englishhomework.entity.voice.EnglishVoiceDataBean
import com.soldador.englishhomework.fragment.BaseVoiceCenterFragment
import com.soldador.englishhomework.fragment.TopicListDialogFragment
import com.soldador.englishhomework.fragment.VoiceCenterFragment
import com.soldador.englishhomework.fragment.VoiceCenterPredFragment
import com.soldador.englishhomework.inter.IAnimaPlayListener
import com.soldador.englishhomework.jump.EnglishHomeworkOptions
import com.soldador.englishhomework.jump.JumpDoEnglishAnswerCardBuilder
import com.soldador.englishhomework.util.FrameAnimationUtil
import com.soldador.englishhomework.util.MessageUtil
import com.google.android.material.tabs.TabLayout
import com.gsbaselib.base.GSBaseFragment
import com.gsbaselib.base.adapter.CommentVpAdapter
import com.gsbaselib.base.bean.BaseData
import com.gsbaselib.base.event.EventBean
import com.gsbaselib.base.log.LogUtil
import com.gsbaselib.net.GSRequest
import com.gsbaselib.net.HGoWarningUtil
import com.gsbaselib.net.callback.GSHttpResponse
import com.gsbaselib.net.callback.GSJsonCallback
import com.gsbaselib.utils.LangUtil
import com.gsbaselib.utils.ToastUtil
import com.gsbaselib.utils.TypeValue
import com.gsbaselib.utils.dialog.AbsAdapter
import com.gsbaselib.utils.dialog.DialogUtil
import com.gsbaselib.utils.error.ErrorView
import com.gsbiloglib.log.GSLogUtil
import com.gstudentlib.base.BaseActivity
import com.gstudentlib.base.STBaseConstants
import com.gstudentlib.player.IPlayerView
import com.gstudentlib.player.OnPlayerStatusListener
import com.lzy.okgo.model.Response

import java.io.File
import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.englishhomework_activity_voice_center.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Activity that hosts the per-question fragments and acts as their click, tab-selection and
 * audio-player listener.
 */
class VoiceCenterActivity : BaseActivity(), View.OnClickListener, TabLayout.OnTabSelectedListener, OnPlayerStatusListener {

    /**
     * Static state shared with the fragments; getData resets the flags on every launch, and the
     * question response fills the paper fields.
     */
    companion object {
        /**
         * Set by the engine creation callback; requestEnglishQuestions calls loadVoice at once
         * only when this is already non-null.
         */
        var mEngine: Engine? = null

        var service: CoreService

        var version: String? = ""

        /**
         * Copied from the response (isCommitLastOne == 1); when true the screen is in correction
         * mode, which changes the title, the first question shown and back handling.
         */
        var commitLastOne = false

        var isOpenReview = false

        var uploadToken: String? = ""

        var pagerId: Int = 0

        var lessonId: String? = ""  //章节id

        var classId: String? = "" //班级id

        var isSmashingEgg: Boolean = false // 是否开启砸金蛋

        var flag: String? = ""

        /**
         * Index of the page on screen; reset to 0 in onCreate and updated by showQuestions and
         * onTabSelected.
         */
        var mCurrentItem: Int = 0 //当前tab位置

        init {
            service = CoreService.getInstance()
        }
    }

    /**
     * 语音评测数据列表
     */
    var mEnglishVoiceDataBean: EnglishVoiceDataBean? = null
    /**
     * Creation time, used in onDestroy to report how long the page stayed open.
     */
    private var mTime: Long = 0

    /**
     * 页面标题
     */
    private var title: String? = ""

    private var lessonName: String? = ""

    /**
     * One fragment per question in order, so list index, tab position and question position always
     * match.
     */
    private var mFragments: ArrayList<GSBaseFragment>? = ArrayList<GSBaseFragment>()
     /** 答对后自动切题 */
     private var isAnswerRightChangePage: Boolean = false
    /**
     * When false, back and the title-bar back are ignored, tab clicks are disabled and the pager
     * cannot be swiped; see setViewPagerCanSlide.
     */
    private var isCanSlide: Boolean = true
    /**
     * 动画播放器
     */
    private lateinit var mAnimatorSet: AnimatorSet

    /**
     * 金币数量
     */
    private var mGoldNum: Int = 0
    /**
     * -1 means no target topic; any other value makes analysisNextUnGetGoodWork open the question
     * with this topicId.
     */
    private var topicId: Int = -1
    /**
     * Used in the non-correction title and passed to the answer card; -1 when missing or
     * unparsable.
     */
    private var num: Int = -1
    /**
     * 星星等级
     */
    private var mStar: Int? = 0

    /**
     * Clears the per-launch companion flags and reads the extras; returns true only when both
     * lessonId and classId are non-empty, and init stops otherwise.
     */
    private fun getData(): Boolean { // 获取传入参数
        commitLastOne = false
        isSmashingEgg = false
        isOpenReview = false
        version = intent.getStringExtra("version")
        lessonId = intent.getStringExtra("lessonId")
        classId = intent.getStringExtra("classId")
        lessonName = intent.getStringExtra("lessonName")
        // flag is overwritten only when the extra is present; onCreate clears it first, so a value
        // left in the static field from an earlier launch is not reused.
        if (intent.hasExtra("flag")) {
            flag = intent.getStringExtra("flag")
        }
        mGoldNum = (intent.getStringExtra("goldNum") ?: "0").toInt()
        mStar = (intent.getStringExtra("star") ?: "0").toInt()
        try {
            // topicId and num are parsed together: "12" gives 12 and an empty or missing extra
            // gives -1, while a non-numeric value such as "x" throws and resets both to -1.
            topicId = if (TextUtils.isEmpty(intent.getStringExtra("topicId"))) -1 else intent.getStringExtra("topicId").toInt()
            num = if (TextUtils.isEmpty(intent.getStringExtra("num"))) -1 else intent.getStringExtra("num").toInt()
        } catch (e: Exception) {
            topicId = -1
            num = -1
        }
        return !TextUtils.isEmpty(lessonId) && !TextUtils.isEmpty(classId)
    }

    /**
     * 页面初始化
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.englishhomework_activity_voice_center)
        // Page logging stays off until the question response calls collectPageLog and sets it back
        // to true.
        isCollectPageLog = false
        // Needed for onBackLookUpHomeWorkEvent and onSubmitHomeWorkSuccessEvent; onDestroy
        // unregisters.
        EventBus.getDefault().register(this)
        mCurrentItem = 0
        mTime = System.currentTimeMillis()
        // Cleared before init so that getData keeps flag only when this intent carries it.
        flag = ""
        init()
    }

    /**
     * 页面初始化
     */
    private fun init() {
        title_bar.setLeftListener(this)
        ivShowAll.setOnClickListener(this)
        // Clicking the error view retries the question request.
        evError.setClickCallBackListener(object : ErrorView.OnClickCallBackListener {
            override fun onClick(status: ErrorView.ERROR, v: View) {
                requestEnglishQuestions()
            }
        })
        evError.register(llContent)
        if (mFragments == null) {
            mFragments = ArrayList<GSBaseFragment>()
        }
        mFragments?.clear()
        // Without both ids, neither the engine nor the request is started and the screen stays
        // empty.
        if (!getData()) {
            ToastUtil.showToast("参数传输异常")
            return
        }
        // Starts the cleanup-then-engine chain; the question request below runs at the same time.
        checkFileThanDel() // 检验文件夹是否需要整理
        requestEnglishQuestions()
    }

    /**
     * 检验文件夹是否需要整理
     */
    private fun checkFileThanDel() {
        // Folder listing and deletion run off the main thread; the engine is started afterwards
        // through mHandler on the main thread.
        Thread(object : Runnable {
            override fun run() {
                try {
                    val filesDir = FileHelper.getFilesDir(baseContext)
                    val s = filesDir.absolutePath + "/" + "Records"
                    val f = File(s)

                    if (f.exists()) {
                        val list = f.list()
                        // The whole Records folder is deleted once it holds 100 or more entries:
                        // 99 files are kept, 100 are all removed.
                        if (list != null && list.size >= 100) {
                            LogUtil.w("符合删除条件" + list.size)
                            FileHelper.deldir(f)
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.w("删除文件是报错" + e)
                }
                // Posted after the try block, so the engine starts even when cleanup threw.
                mHandler.post {
                    if (!isFinishing && !isDestroyed) {
                        initAIEngine()
                    }
                }
            }
        }).start()
    }

    /**
     * 初始化语音引擎
     */
    internal fun initAIEngine() {
        // The global config, with keys and resource paths, must be in place before initCore
        // creates the engine.
        initConfig()

        // The 20 and 60 passed to the constructor are also set again on the cloud connect and
        // server timeout fields.
        val param = CoreCreateParam(STBaseConstants.cloudServer, 20, 60, true)
        param.cloudConnectTimeout = 20
        param.cloudServerTimeout = 60
        // 设置 VAD 左边界
        param.vadSpeechLowSeek = 500

        // 初始化语音引擎组件
        service.initCore(this, param, object : OnCreateProcessListener {
            // Stores the engine statically and builds the pages; if the questions have not
            // arrived, loadVoice only clears the tabs and the response handler builds them later.
            override fun onCompletion(arg0: Int, aiengine: Engine) {
                if (isDestroyed) {
                    try {
                        aiengine.destory()
                    } catch (e: Exception) {
                    }
                    return
                }
                mEngine = aiengine
                mHandler.post { loadVoice() }
                LogUtil.w("语音引擎初始化成功" + aiengine + "====" + aiengine.pointer)
            }

            // Creation failure shows the message for the code, logs the details and sends a
            // warning with the code and error text; no pages are built from this path.
            override fun onError(arg0: Int, errMSG: ErrorCode.ErrorMsg) {
                MessageUtil.getInstance().showMessageOfErrorCode(arg0) //显示错误信息
                LogUtil.w("语音引擎初始化失败" + "==" + errMSG.description + "==" + errMSG.reason + "=="
                        + errMSG.suggest + "==" + errMSG.errorId)
                val s = errMSG.toString()
                HGoWarningUtil.sendWarn(105, "驰声引擎初始化失败", arg0, s)
            }
        })
    }

    /**
     * 初始化语音引擎配置
     */
    private fun initConfig() {
        // Fills the engine's global config; the record path is the same Records folder that
        // checkFileThanDel prunes.
        val instance = AIConfig.getInstance()
        instance.setAppKey(STBaseConstants.appKey)
        instance.setSecretKey(STBaseConstants.secertKey)
        instance.setUserId(STBaseConstants.userId)
        val filesDir = FileHelper.getFilesDir(baseContext)
        instance.setProvisionFile(filesDir.absolutePath + "/" + STBaseConstants.provisionFilename)
        val filesDir1 = FileHelper.getFilesDir(this)
        instance.setVadRes(filesDir1.absolutePath + "/vad/bin/vad.0.9/vad.0.9.bin")
        val filesDir2 = FileHelper.getFilesDir(baseContext)
        instance.setRecordFilePath(filesDir2.absolutePath + "/Records")
        val filesDir3 = FileHelper.getFilesDir(baseContext)
        instance.setResdirectory(filesDir3.absolutePath + "/Resources")
    }

    /**
     * 加载VC页面数据
     */
    private fun requestEnglishQuestions() {
        // Fetches the lesson's questions for the current user; the loading dialog is dismissed in
        // both callbacks.
        showLoadingProgressDialog()//显示加载框
        val map = HashMap<String, String>()
        val userId: String = STBaseConstants.userId
        map["studentId"] = userId
        map["lessonId"] = lessonId ?: ""
        map["classId"] = classId ?: ""
        map["corrected"] = "0"
        // version and flag are sent only when non-empty; the other four parameters are always
        // sent, with null ids sent as empty strings.
        if (!TextUtils.isEmpty(version)) {
            map["version"] = version ?: ""
        }
        if (!TextUtils.isEmpty(flag)) {
            map["flag"] = flag ?: ""
        }
        GSRequest.startRequest(EnglishHomeworkApi.getEnglishHomework, map, object : GSJsonCallback<EnglishVoiceDataBean>() {
            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                // Callbacks that arrive after the activity is finishing or destroyed are dropped
                // so that no views are touched.
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissLoadingProgressDialog()
                ToastUtil.showToast("$message")
                // Only code -1 switches to the network error view, which retries on click; other
                // failures just show the message.
                if (code == -1) {
                    evError.netError()
                }
            }

            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<EnglishVoiceDataBean>) {
                if (isFinishing || isDestroyed) {
                    return
                }
                dismissLoadingProgressDialog()
                evError.normalError()
                // When this helper returns 0 the body is not used and only a performance log is
                // written.
                if (0 == showResponseErrorMessage(result)) {
                    GSLogUtil.collectPerformanceLog("1", mUrl, mResponse)
                    return
                }
                mEnglishVoiceDataBean = result.body
                mEnglishVoiceDataBean?.run {
                    // An empty question list or a count that differs from the list size is
                    // rejected, because loadVoice indexes questions from 0 to questionsCount - 1;
                    // a count of 5 with 4 questions stops here.
                    if (LangUtil.isEmpty(questions)) {
                        ToastUtil.showToast("英语试题为空")
                        return
                    }
                    if (questionsCount != questions.size) {
                        ToastUtil.showToast("题数存在异常！")
                        return
                    }

                    // Copied into the companion so the fragments can read the paper settings
                    // statically.
                    VoiceCenterActivity.pagerId = paperId
                    VoiceCenterActivity.version = this.version
                    VoiceCenterActivity.uploadToken = this.uploadToken
                    VoiceCenterActivity.commitLastOne = (this.isCommitLastOne == 1)
                    VoiceCenterActivity.isOpenReview = (this.openReview == 1)
                    // If the engine is not ready yet, its onCompletion callback calls loadVoice
                    // instead.
                    if (mEngine != null) {
                        loadVoice()
                    }
                    // In correction mode the title is "语音订正" unless review is open and mStar is 3,
                    // which gives "语音复习"; otherwise it is "第" + num + "讲 ". getPageId depends on
                    // this value.
                    this@VoiceCenterActivity.title = if (commitLastOne) {
                        if (!isOpenReview || mStar != 3) "语音订正" else "语音复习"
                    } else {
                        "第" + num + "讲 "
                    }
                    title_bar.setTitle(this@VoiceCenterActivity.title)
                    // The guide is shown only when cancelEnglishWindow is 0; after it the page log
                    // is collected once and logging is turned back on.
                    showGuide()
                    collectPageLog()
                    isCollectPageLog = true
                }

            }
        })
    }

    /**
     * 展示语音页面
     */
    internal fun loadVoice() {
        // Builds the pages; it can run twice, so reset clears the old fragments, tabs and
        // listeners before anything is rebuilt.
        ivLine.visibility = View.VISIBLE
        ivTabHover.visibility = View.VISIBLE
        ivShowAll.visibility = View.VISIBLE
        // The header views are shown before this check, so they appear even when the build is
        // skipped.
        if (isFinishing || isDestroyed) {
            return
        }
        reset()
        mEnglishVoiceDataBean?.run {
            // Each question gets its index as position, and only the one at questionsCount - 1 is
            // flagged last.
            for (i in 0 until questionsCount) {
                questions[i].position = i
                questions[i].last = (i == questionsCount - 1)
                var fragment: BaseVoiceCenterFragment?
                if (questions[i].topicType == 10) {
                    // Questions with topicType 10 get VoiceCenterPredFragment, and each child
                    // question copies the parent's topic, type, index, result, position, sibling
                    // count and submit status.
                    fragment = VoiceCenterPredFragment()
                    questions[i].childQuestions?.forEach {
                        it.topicId = questions[i].topicId
                        it.topicType = questions[i].topicType
                        it.questionsIndex = questions[i].questionsIndex
                        it.trueAnswerResult = questions[i].trueAnswerResult
                        it.position = questions[i].position
                        it.childTopicCount = questions[i].childQuestions.size
                        it.parentSubmitStatus = questions[i].submitStatus
                    }
                } else {
                    fragment = VoiceCenterFragment()
                }
                // The fragment reads its question from tempResultBean, which the tab color and
                // navigation code also read back.
                fragment?.tempResultBean = questions[i]
                mFragments?.add(fragment!!)
                tlVoice.addTab(tlVoice.newTab())
            }
            val adapter = CommentVpAdapter(supportFragmentManager, mFragments)
            vpVoice.adapter = adapter
            // The limit equals the page count, so every question fragment stays alive while the
            // user switches pages.
            vpVoice.offscreenPageLimit = mFragments?.size ?: 0
            tlVoice.setupWithViewPager(vpVoice)
            for (i in 0 until tlVoice.tabCount) {
                val tabAt = tlVoice.getTabAt(i)
                // Each tab gets the view from createView, whose tag holds the TextView that the
                // tab listeners and showQuestions restyle.
                tabAt?.setCustomView(createView(i))
            }
            // The listener is added only after the tabs and custom views exist, so the tab setup
            // above does not reach onTabSelected.
            tlVoice.addOnTabSelectedListener(this@VoiceCenterActivity)
            notifyTabColor()
            // Correction mode opens the target or first question still to fix; otherwise it opens
            // the first unfinished one.
            showQuestions(if (commitLastOne) analysisNextUnGetGoodWork() else analysisNextUnDoWork())
        }
    }

    /**
     * 展示流程引导页
     */
    private fun showGuide() {
        // The guide is skipped when cancelEnglishWindow is non-zero; once shown, window status
        // type "2" is reported and both responses are ignored.
        mEnglishVoiceDataBean?.run {
            if (this.cancelEnglishWindow != 0) {
                return
            }
            DialogUtil.getInstance().createGuide(this@VoiceCenterActivity, R.layout.englishhomework_ui_voice_guide).show(object : AbsAdapter() {
                override fun bindListener(onClickListener: View.OnClickListener) {
                    bindListener(onClickListener, R.id.iv_gesture)
                    val ivGesture = findViewById<ImageView>(R.id.iv_gesture)
                    ivGesture.visibility = View.VISIBLE
                    // Creates and starts mAnimatorSet, which onDismiss cancels.
                    showGuideAnim(ivGesture)
                    val map = HashMap<String, String>()
                    val userId: String = STBaseConstants.userId
                    map["studentId"] = userId
                    map["type"] = "2"
                    GSRequest.startRequest(EnglishHomeworkApi.updateWindowStatus, map, object : GSJsonCallback<BaseData>() {
                        override fun onResponseError(response: Response<*>, code: Int, message: String) {
                        }

                        override fun onResponseSuccess(response: Response<*>, code: Int, result: GSHttpResponse<BaseData>) {
                        }
                    })
                }

                override fun onClick(v: View, dialog: DialogUtil) {
                    super.onClick(v, dialog)
                    if (v.id == R.id.iv_gesture) {
                        dialog.dismiss()
                    }
                }

                // On dismiss the gesture animation stops, cancelEnglishWindow is set to 1 so that
                // later showQuestions calls may auto-play, and the current fragment starts its
                // delayed playback.
                override fun onDismiss() {
                    super.onDismiss()
                    mAnimatorSet.cancel()
                    mEnglishVoiceDataBean?.cancelEnglishWindow = 1
                    if (mFragments == null || mFragments?.size != 0) {
                        val fragment = mFragments?.get(mCurrentItem) as? BaseVoiceCenterFragment
                        fragment?.startDelayedPlay()
                    }
                }
            })
        }
    }

    /**
     * 展示动画
     */
    private fun showGuideAnim(targetView: View) {
        // The gesture slides left by the screen width minus 196dp while fading in, then fades out,
        // all repeating; on a 1080px screen at density 3, 196dp is 588px, so it travels to -492px.
        mAnimatorSet = AnimatorSet()

        val objectAnimatorTranslationX = ObjectAnimator.ofFloat(targetView, View.TRANSLATION_X, 0f, -(STBaseConstants.deviceInfoBean.screenWidth - TypeValue.dp2px(196f)).toFloat())
        objectAnimatorTranslationX.duration = 700
        objectAnimatorTranslationX.repeatCount = ValueAnimator.INFINITE

        objectAnimatorTranslationX.repeatMode = ValueAnimator.RESTART

        val objectAnimatorAlphaIn = ObjectAnimator.ofFloat(targetView, "alpha", 0f, 1f)
        objectAnimatorAlphaIn.duration = 300
        objectAnimatorAlphaIn.repeatCount = ValueAnimator.INFINITE
        objectAnimatorAlphaIn.repeatMode = ValueAnimator.RESTART

        val objectAnimatorAlphaOut = ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0f)
        objectAnimatorAlphaOut.duration = 300
        objectAnimatorAlphaOut.repeatCount = ValueAnimator.INFINITE
        objectAnimatorAlphaOut.repeatMode = ValueAnimator.RESTART

        mAnimatorSet.play(objectAnimatorTranslationX).with(objectAnimatorAlphaIn).before(objectAnimatorAlphaOut)
        // AnimatorSet.setDuration applies 1000ms to every child, replacing the 700ms and 300ms set
        // above.
        mAnimatorSet.duration = 1000
        mAnimatorSet.start()
    }

    /**
     * 展示对应题目
     */
    private fun showQuestions(position: Int) {
        //position:下一题的position；mCurrentItem：上一题的position
        if ((this.mFragments?.size ?: 0) <= 0 || position >= (this.mFragments?.size ?: 0)) {
            return
        }
        // Selecting the tab that is already selected does not call onTabSelected, so for that case
        // playback is started at the end of this method instead.
        val isJump = position == mCurrentItem
        vpVoice.currentItem = position
        mCurrentItem = position
        val tabAt = tlVoice.getTabAt(position)
        tabAt?.select()
        tlVoice.getTabAt(position)?.select()

        // Gives the target tab the highlighted round background straight away, before any listener
        // callback.
        val drawable = ContextCompat.getDrawable(this@VoiceCenterActivity, R.drawable.englishhomework_icon_round_tab)
        // The tag set in createView is the tab's title TextView.
        val tvTitle = tabAt?.customView?.tag as TextView
        tvTitle.background = drawable

        val fragment = this.mFragments?.get(position) as BaseVoiceCenterFragment
        val bean = fragment.tempResultBean
        // Uses the darker selected text color unless the question is submitted with answerResult
        // 0, 1, 2 or 3, so a colored result stays as it is.
        if (bean.submitStatus != 1 || (bean.answerResult != 3 && bean.answerResult != 2 && bean.answerResult != 1 && bean.answerResult != 0)) {
            tvTitle.setTextColor(Color.parseColor("#A6000000"))
        }
        if (isJump) {
            mEnglishVoiceDataBean?.run {
                // Auto-play starts only after the guide has been dismissed (cancelEnglishWindow ==
                // 1).
                if (this.cancelEnglishWindow == 1) {
                    (mFragments?.get(position) as BaseVoiceCenterFragment).startDelayedPlay()
                }
            }
        }
    }

    /**
     * isConfirm is false for back presses. With no data, back finishes and confirm does nothing;
     * correction mode always finishes; otherwise confirm goes to the score flow and back asks
     * first.
     */
    fun adjustPageHowToDoNext(isConfirm: Boolean) { // 页面如何执行跳转
        LogUtil.w("adjustPageHowToDoNext")
        if (mEnglishVoiceDataBean == null) {
            if (!isConfirm) finish()
            return
        }
        if (commitLastOne) {//订正时直接退出
            finish()
        } else {
            if (isConfirm) {
                collectClickEvent("as1012_clk_wancheng")
                goScorePage()
            } else {
                showUncompletedTipsDialog()
            }
        }
    }

    /**
     * 作业未完成提示弹框
     */
    private fun showUncompletedTipsDialog() {
        // Cancel keeps the user on the page, and confirm leaves without submitting.
        DialogUtil.getInstance().create(this, R.layout.englishhomework_activity_voice_center_back).show(object : AbsAdapter() {
            override fun bindListener(onClickListener: View.OnClickListener) {
                bindListener(onClickListener, R.id.tvCancel)
                bindListener(onClickListener, R.id.tvConfirm)
            }

            override fun onClick(v: View, dialog: DialogUtil) {
                super.onClick(v, dialog)
                when (v.id) {
                    R.id.tvCancel -> {
                        dialog.dismiss()
                        collectClickEvent("as_clk_oral_homework_back")
                    }
                    R.id.tvConfirm -> {
                        dialog.dismiss()
                        finish()
                    }
                }
            }
        })
    }

    /**
     *  完成情况下点击跳转到答题卡
     */
    private fun goScorePage() {
        // The answer card opens only if isComplete finds a submitted question; otherwise the undo
        // dialog is shown.
        if (isComplete()) {
            gotoAnswerCardPage()
        } else {
            showUndoDialog()
        }
    }

    /**
     * 是否有任意一题已作答
     */
    private fun isComplete(): Boolean {
        // Returns true as soon as any question has submitStatus 1: statuses [0, 1, 0] give true
        // and [0, 2, 0] give false.
        for (i in 0 until (mEnglishVoiceDataBean?.questionsCount ?: 0)) {
            val questions = mEnglishVoiceDataBean?.questions?.get(i)
            if (questions != null && questions.submitStatus == 1) {
                return true
            }
        }
        return false
    }

    /**
     * 跳转到答题卡
     */
    private fun gotoAnswerCardPage() {
        // Passes the lesson fields to the answer card; num is sent as text, so a missing number
        // becomes "-1".
        val answerCardBuilder = JumpDoEnglishAnswerCardBuilder()
                .setClassId(classId)
                .setLessonId(lessonId)
                .setLessonName(lessonName)
                .setNum(num.toString())
                .setFlag(flag)
                .setVersion(version)
        EnglishHomeworkOptions.getInstance()
                .with(this)//传入上下文
                .pad(pageId)
                .start(answerCardBuilder)//传入Builder，并开始跳转
    }

    /**
     * 未完成情况下点击提示弹框
     */
    private fun showUndoDialog() {
        // Shows the undo notice with a single button that only dismisses it.
        DialogUtil.getInstance().create(this, R.layout.englishhomework_activity_voice_center_undo).show(object : AbsAdapter() {
            override fun bindListener(onClickListener: View.OnClickListener) {
                bindListener(onClickListener, R.id.tvConfirm)
            }

            override fun onClick(v: View, dialog: DialogUtil) {
                super.onClick(v, dialog)
                when (v.id) {
                    R.id.tvConfirm -> {
                        dialog.dismiss()
                    }
                }
            }
        })
    }

    /**
     * 解析下一道要做的题
     */
    private fun analysisNextUnDoWork(): Int {
        // Returns the first index whose submitStatus is 0 or 2: [1, 1, 2, 0] gives 2. If none
        // matches it returns the last index, so [1, 1, 1] gives 2.
        for (i in 0 until (mEnglishVoiceDataBean?.questionsCount ?: 0)) {
            val questions = mEnglishVoiceDataBean?.questions?.get(i)
            if (questions != null) {
                if (0 == questions.submitStatus) { //如果有没做的题，直接返回
                    return i
                }
            }
            val questions2 = mEnglishVoiceDataBean?.questions?.get(i)
            if (questions2 != null) {
                if (2 == questions2.submitStatus) { //如果有没做的题，直接返回
                    return i
                }
            }
        }
        // A question count of 0 gives -1, which showQuestions ignores because it has no pages.
        return (mEnglishVoiceDataBean?.questionsCount ?: 1) - 1 //如果没有没做的题，直接返回最后一个
    }

    /**
     * 解析下一道要做的题
     */
    private fun analysisNextUnGetGoodWork(): Int {
        // With no topicId, this returns the first question whose trueAnswerResult is 3 or 4: [0,
        // 3, 4] gives 1. Otherwise it returns the first question whose topicId matches. It falls
        // back to 0.
        for (i in 0 until (mEnglishVoiceDataBean?.questionsCount ?: 0)) {
            if (topicId == -1) {
                val questions = mEnglishVoiceDataBean?.questions?.get(i)
                if (questions != null) {
                    if (questions.trueAnswerResult == 3) {
                        return i
                    }
                }
                val questions2 = mEnglishVoiceDataBean?.questions?.get(i)
                if (questions2 != null) {
                    if (questions2.trueAnswerResult == 4) {
                        return i
                    }
                }
            } else {
                val questions2 = mEnglishVoiceDataBean?.questions?.get(i)
                if (questions2 != null) {
                    if (questions2.topicId == topicId) {
                        return i
                    }
                }
            }
        }
        return 0//如果没有没做的题，直接返回第一个
    }

    /**
     * Inflates a tab label that shows the question's questionsIndex in the TabLayout's default
     * text colors and stores the TextView as the view's tag.
     */
    private fun createView(position: Int): View {
        val view: View = LayoutInflater.from(this).inflate(R.layout.englishhomework_activity_voice_center_fm_tab_item, null)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = mEnglishVoiceDataBean?.questions?.get(position)?.questionsIndex.toString()
        val textColors = tlVoice.tabTextColors
        tvTitle.setTextColor(textColors)
        view.tag = tvTitle
        return view
    }

    /**
     * 重置各控件
     */
    private fun reset() {
        // Clears the fragments, tabs and tab listeners, so a second loadVoice call does not
        // duplicate pages or listeners.
        mFragments?.clear()
        tlVoice?.let {
            it.removeAllTabs()
        }
        tlVoice?.let {
            it.clearOnTabSelectedListeners()
        }
    }

    /**
     * 获取动画图片组
     */
    private fun getRes(res: Int): IntArray {
        // Turns a typed-array resource into a list of frame drawable ids, using -1 for an entry
        // with no id, and recycles the typed array before returning.
        val array = this.resources.obtainTypedArray(res)
        val len = array.length()
        val intArray = IntArray(len)

        for (i in 0 until len) {
            intArray[i] = array.getResourceId(i, -1)
        }
        array.recycle()
        return intArray
    }

    /**
     * 显示动画，参数1：动画图片组，参数2：动画展示的回调listener
     */
    fun showAnim(res: Int, playListener: IAnimaPlayListener?) {
        // Plays the frames over iv_anim, then hides it and calls playListener at the end; if the
        // activity is finishing by then, the view stays visible and no callback is made.
        iv_anim.visibility = View.VISIBLE
        FrameAnimationUtil(iv_anim, getRes(res), 50, false)
                .setAnimationListener(object : FrameAnimationUtil.AnimationListener {
                    override fun onAnimationStart() {}

                    override fun onAnimationEnd() {
                        if (isFinishing || isDestroyed) {
                            return
                        }
                        iv_anim.visibility = View.GONE
                        if (null != playListener) {
                            playListener.onPlayAnimationEnd()
                        }
                    }

                    override fun onAnimationRepeat() {}
                })
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.llTitleLeft -> {
                // While paging is locked the title back button does nothing.
                if (!isCanSlide) { return }
                adjustPageHowToDoNext(false)
                collectClickEvent("as1012_clk_fanhui", mCurrentItem.toString())
            }
            R.id.ivShowAll -> { //展开全部
                // Opens the question list dialog with the full data bean.
                val fragment = TopicListDialogFragment.newInstance(mEnglishVoiceDataBean)
                fragment.show(supportFragmentManager, "dialog")
                collectClickEvent("as1012_clk_tihaomulu")
            }
        }
    }

    /**
     * Fragments use this to enable or disable the list button.
     */
    fun setCanShowAll(canClick: Boolean) {
        ivShowAll.isEnabled = canClick
    }

    /**
     * 事件接收监听
     *
     * @param eventBean 事件实例
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackLookUpHomeWorkEvent(eventBean: EventBean) {
        // Handles only events with what == 3 and treats arg1 as a topicId: the first question with
        // that topicId is shown through showQuestions, and an unknown topicId changes nothing.
        if (3 != eventBean.what) {
            return
        }
        LogUtil.w("收到事件")
        var position = 0
        if (mEnglishVoiceDataBean == null) {
            return
        }
        for (i in 0 until (mEnglishVoiceDataBean?.questionsCount ?: 0)) {
            val questions2 = mEnglishVoiceDataBean?.questions?.get(i)
            if (questions2 != null) {
                if (questions2.topicId == eventBean.arg1) {
                    position = mEnglishVoiceDataBean?.questions?.get(i)?.position ?: 0
                    LogUtil.w("position:$position")
                    showQuestions(position)
                    return
                }
            }
        }
    }

    /**
     * 事件接收监听
     *
     * @param eventBean 事件实例
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubmitHomeWorkSuccessEvent(eventBean: EventBean) {
        // An event with what == 4 closes the screen.
        if (4 != eventBean.what) {
            return
        }
        finish()
    }

    /**
     * 改变所有 Tab 颜色
     */
    private fun notifyTabColor() {
        for (i in 0 until tlVoice.tabCount) {
            notifyTabColor(i)
        }
    }

    /**
     * 改变单个 Tab 样式
     *
     * @param tabIndex Tab 序号
     */
    fun notifyTabColor(tabIndex: Int) {
        // Submitted questions with trueAnswerResult 0, 1 or 2 get one fixed color and 3 gets
        // another; -1, any other result and unsubmitted questions keep the default tab colors.
        // changeTabStyle uses the same mapping.
        val tabAt = tlVoice.getTabAt(tabIndex) ?: return
        val textView = tabAt.customView?.findViewById<TextView>(R.id.tvTitle)
        // Relies on tab index and fragment index being the same, as loadVoice builds them.
        val bean = (this.mFragments?.get(tabIndex) as BaseVoiceCenterFragment).tempResultBean
        if (bean.submitStatus == 1) {
            when {
                bean.trueAnswerResult == -1 -> {
                    textView?.setTextColor(tlVoice.tabTextColors)
                }
                bean.trueAnswerResult == 0 || bean.trueAnswerResult == 1 || bean.trueAnswerResult == 2 -> {
                    textView?.setTextColor(Color.parseColor("#92C94A"))
                }
                bean.trueAnswerResult == 3 -> textView?.setTextColor(Color.parseColor("#FF1F00"))
                else -> {
                    textView?.setTextColor(tlVoice.tabTextColors)
                }
            }
        } else {
            textView?.setTextColor(tlVoice.tabTextColors)
        }
    }

    /**
     *  上一题答对后自动切换到指定题目
     *
     *  @param position 需跳转的题目位置
     */
    fun changeNextQuestion(position: Int) {
        // Moves only to a position from 1 to size - 1, and only when the previous question is
        // submitted with answerResult 0: position 3 checks fragment 2.
        if (mFragments != null && position < mFragments?.size!! && position > 0) {
            val t = mFragments?.get(position - 1)
            val partQuestionsBean = (t as BaseVoiceCenterFragment).tempResultBean
            if (partQuestionsBean.submitStatus == 1 && partQuestionsBean.answerResult == 0) {
                // Tells onTabSelected that this switch is automatic, so it skips the swipe click
                // log.
                isAnswerRightChangePage = true
                showQuestions(position)
            }
        }
    }

    /**
     * Locks or unlocks navigation: each tab's container view stops or starts taking clicks, the
     * pager's swiping is toggled, and back handling reads the same flag.
     */
    fun setViewPagerCanSlide(canSlide: Boolean) {
        this.isCanSlide = canSlide
        for (i in 0 until tlVoice.tabCount) {
            val tabAt = tlVoice.getTabAt(i) ?: continue
            val customView = tabAt.customView
            val parent = customView?.parent as View
            parent.isClickable = canSlide
        }
        vpVoice.setCanSlide(isCanSlide)
    }

    /******************** 播放器相关 ****************************/
    private val mNavPlayerDelegate = lazy(navPlayerInitializer())
    private val mNavPlayer: IPlayerView by mNavPlayerDelegate

    /**
     * Sets this activity as the status listener before reCreate, so onPrepared starts playback
     * once the audio is ready.
     */
    fun play(name: String) {
        mNavPlayer.setOnPlayerStatusListener(this)
        mNavPlayer.reCreate(name)
    }

    override fun onPrepared(tag: Int) {
        if (!mNavPlayer.isPlaying()) {
            mNavPlayer.play()
        }
    }

    /**
     * Returns "as1011" only when the title is the correction title "语音订正"; every other title,
     * including the review one, gives "as1012".
     */
    override fun getPageId(): String {
        return if (!TextUtils.isEmpty(title) && "语音订正" == title) "as1011" else "as1012"
    }

    override fun onCompletion(tag: Int) {}

    /**
     * 销毁数据全部置空
     */
    override fun onDestroy() {
        // The time on the page is always reported under "as1012", whatever the title.
        GSLogUtil.collectPageRemainTime("as1012", System.currentTimeMillis() - mTime)
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Errors thrown while the engine is destroyed are swallowed, so the fragment list is still
        // cleared.
        if (mEngine != null) {
            LogUtil.w("删除引擎")
            try {
                mEngine?.destory()
            } catch (e: Exception) {
            }
            mEngine = null
        }
        mFragments?.clear()
        mFragments = null
    }

    /** 修改 tabLayout 中各 Tab 的样式
     * @param tabIndex Tab 下标
     * @param drawable Tab 背景
     * @param tabTextColor Tab 文字颜色
     */
    private fun changeTabStyle(tabIndex: Int, drawable: Drawable?, tabTextColor: Int) {
        // Sets the given background on the tab title and colors it with the same result mapping as
        // notifyTabColor, using tabTextColor in place of the default colors.
        val tabAt = tlVoice.getTabAt(tabIndex) ?: return
        val textView = tabAt.customView?.findViewById<TextView>(R.id.tvTitle)
        val bean = (this.mFragments?.get(tabIndex) as BaseVoiceCenterFragment).tempResultBean

        if (textView != null) {
            textView.background = drawable
        }
        if (bean.submitStatus == 1) {
            when {
                bean.trueAnswerResult == -1 -> {
                    textView?.setTextColor(tabTextColor)
                }
                bean.trueAnswerResult == 0 || bean.trueAnswerResult == 1 || bean.trueAnswerResult == 2 -> {
                    textView?.setTextColor(Color.parseColor("#92C94A"))
                }
                bean.trueAnswerResult == 3 -> textView?.setTextColor(Color.parseColor("#FF1F00"))
                else -> {
                    textView?.setTextColor(tabTextColor)
                }
            }
        } else {
            textView?.setTextColor(tabTextColor)
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    /**
     * The tab being left loses its background and drops to the lighter default text, and its
     * fragment is told the page changed through chagePage.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {
        val textView = tab?.customView?.tag
        if (tab == null || textView == null) {
            return
        }
        changeTabStyle(tab.position, null, Color.parseColor("#59000000"))
        if (tab.position < (this.mFragments?.size ?: 0)) {
            val fragment = this.mFragments?.get(tab.position) as BaseVoiceCenterFragment
            fragment.chagePage()
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Only switches not flagged by changeNextQuestion are logged as swipes, and the flag is
        // cleared so it covers a single selection.
        if (!isAnswerRightChangePage) {
            collectClickEvent("as1012_clk_huadongqieti")
        }
        isAnswerRightChangePage = false
        val textView = tab?.customView?.tag
        if (tab == null || textView == null) {
            return
        }
        val drawable = ContextCompat.getDrawable(this, R.drawable.englishhomework_icon_round_tab)
        // The new tab gets the round background and the darker text unless its result color
        // applies.
        changeTabStyle(tab.position, drawable, Color.parseColor("#A6000000"))
        if (tab.position < (this.mFragments?.size ?: 0)) {
            val fragment = this.mFragments?.get(tab.position) as BaseVoiceCenterFragment
            fragment.startDelayedPlay()
            // Starts the new page's delayed playback and records it as the current item.
            mCurrentItem = tab.position
        }
    }

    /**
     * For back, super.onKeyDown is never called. While locked the key does nothing; otherwise
     * adjustPageHowToDoNext(false) decides whether to finish or ask first.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {//拦截后退建
                if (!isCanSlide) {
                    return isCanSlide
                }
                adjustPageHowToDoNext(false)
                return isCanSlide
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

}
