/*
 * The large-class answer sheet. Opened by the route /lghomework/largeClassHomework (the live-class
 * SDK), by the overdue notice and by the score page (mode 2: correct the wrong answers given under
 * "data"; similar 1: the similar questions), with courseId, diyLessonId, userId and paperId.
 * QuestionsPresenter loads the question ids; each question is shown in the H5 question page by its
 * own QuestionDetailPresenter, one at a time, with the previous/next buttons, the answer card and
 * the submit button. The page calls back through the "lcHomework" script interface (answers,
 * photos, preview); photos are taken with CameraActivity and uploaded with the token of LC06.
 */
package com.soldador.largeclasshomework.ui.questions

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.soldador.axxolcomm.media.cam.CamConstants
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.base.constant.C4HTMLPath
import com.soldador.largeclasshomework.mvp.contract.QuestionDetailContract
import com.soldador.largeclasshomework.mvp.contract.QuestionsContract
import com.soldador.largeclasshomework.mvp.model.entity.EnBlankReadEntity
import com.soldador.largeclasshomework.mvp.model.helper.AnswerCacheHelper
import com.soldador.largeclasshomework.mvp.presenter.QuestionDetailPresenter
import com.soldador.largeclasshomework.mvp.presenter.QuestionsPresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.soldador.largeclasshomework.ui.pic.CameraActivity
import com.soldador.largeclasshomework.ui.score.ScoreActivity
import com.soldador.largeclasshomework.ui.zoom.ZoomImgImlActivity
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.soldador.largeclasshomework.view.OnlineLcExceptionView
import com.soldador.largeclasshomework.view.OnlineLcTitleBar
import com.soldador.largeclasshomework.view.webkit.GSWebViewProvider
import com.soldador.largeclasshomework.view.webkit.X5WebViewProvider
import com.gsbaselib.net.callback.GSHttpResponse
import com.gsbaselib.net.callback.GSJsonCallback
import com.gsbaselib.utils.upload.Upload
import com.gstudentlib.bean.TokenBean
import com.lzy.okgo.model.Response

@Route(path = "/lghomework/largeClassHomework")
class QuestionsActivity : LcBaseActivity<QuestionsPresenter>(), QuestionsContract.View,
    QuestionDetailContract.View {

    private var mWebViewProvider: X5WebViewProvider? = null
    /**
     * Each question index has its own presenter. showPage creates them lazily; reqSuccess and
     * onDestroy destroy them all.
     */
    private val mDetailPresenters = HashMap<Int, QuestionDetailPresenter>()
    /**
     * This is the 0-based index of the question shown. The page's callbacks and the photo upload
     * go to its presenter.
     */
    private var mCurrentIndex = 0

    /**
     * This is null before the first question is shown.
     */
    private val mDetail: QuestionDetailPresenter? get() = mDetailPresenters[mCurrentIndex]

    /**
     * Page callbacks go to the presenter of the question now shown, except photo taking, submit
     * and event logging.
     */
    private val mWebUIMethodsProvider = object : X5WebViewProvider.WebUIMethodsProvider {
        override fun pageInited() {
            mDetail?.afterReq()
        }

        override fun saveAnswer(data: String) {
            mDetail?.updateH5AnswerData(data)
        }

        override fun saveEnAnswer(index: Int, option: String, subQuestionType: Int) {
            mDetail?.updateEnTmpAnswer(index, option, subQuestionType)
        }

        override fun takePhoto() {
            // The photo comes back through onActivityResult under REQUEST_PHOTO.
            CameraActivity.startMe(this@QuestionsActivity, REQUEST_PHOTO)
        }

        override fun previewImages(data: String) {
            mDetail?.previewAndMod(data)
        }

        override fun submit() {
            mPresenter?.submit()
        }

        override fun collectEvent(data: String?, type: Int) {
            ReportUtil.collectEvent(data, type)
        }
    }

    override fun providePresenter(): QuestionsPresenter = QuestionsPresenter(this)

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.largeclasshomework_activity_questions

    override fun initData(savedInstanceState: Bundle?) {
        // Intent data is read first because the title below depends on mode and similar.
        // mPresenter already exists, since LcBaseActivity makes it before initData.
        handleIntentData()
        mWebViewProvider = X5WebViewProvider(this).apply {
            setUIMethodsProvider(mWebUIMethodsProvider)
            attachTo(findViewById<FrameLayout>(R.id.fl_question_web_container))
        }
        findViewById<OnlineLcTitleBar>(R.id.title_bar).apply {
            // Similar takes priority. For example, similar questions with mode 2 are still titled
            // "相似题".
            setTitleText(if (mPresenter?.isSimilar() == true) "相似题" else if (mPresenter?.mode == 2) "订正错题" else "课后作业")
            setClickListener(object : OnlineLcTitleBar.OnTitleClickListener {
                override fun onLeftClicked(v: View?) = finish()
                override fun onRightClicked(v: View?) {}
            })
        }
        findViewById<OnlineLcExceptionView>(R.id.status_view).setOnErrorClickListener(object : OnlineLcExceptionView.OnErrorClickListener {
            override fun onErrorClick() {
                // With no ids yet, the whole list reloads. Otherwise only the current question is
                // requested again.
                if (mPresenter?.mIds.isNullOrEmpty()) startLoad() else showPage(mCurrentIndex)
            }
        })
        listOf(R.id.btn_pre, R.id.btn_next, R.id.btn_submit).forEach { findViewById<View>(it).setOnClickListener(this) }
        startLoad()
    }

    /** 课程、课次、学生与试卷只在传入时更新，重开本页（作业被重新布置）时沿用 */
    private fun handleIntentData() {
        if (intent.hasExtra("courseId")) LCSpConfig.setCourseId(intent.getStringExtra("courseId"))
        if (intent.hasExtra("diyLessonId")) LCSpConfig.setDIYLessonId(intent.getStringExtra("diyLessonId"))
        if (intent.hasExtra("userId")) LCSpConfig.setGsId(intent.getStringExtra("userId"))
        // A null paperId is stored as an empty string.
        if (intent.hasExtra("paperId")) LCSpConfig.setPaperId(intent.getStringExtra("paperId") ?: "")
        // Mode defaults to 1 and similar to 0. correctIds stays null without a "data" extra.
        mPresenter?.mode = intent.getIntExtra("mode", 1)
        mPresenter?.similar = intent.getIntExtra("similar", 0)
        mPresenter?.correctIds = intent.getLongArrayExtra("data")
    }

    private fun startLoad() {
        startReq()
        // The presenter answers through reqSuccess or reqError.
        mPresenter?.prepare4Normal()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.btn_pre -> showPage(mCurrentIndex - 1)
            R.id.btn_next -> showPage(mCurrentIndex + 1)
            // The native submit button and the page's submit both call the same presenter method.
            R.id.btn_submit -> mPresenter?.submit()
        }
    }

    /** 显示第 index 题：每题一个 presenter，题目数据取过后留在其中 */
    private fun showPage(index: Int) {
        val ids = mPresenter?.mIds ?: return
        // Indexes outside the id list are ignored, so previous on the first question does nothing.
        if (index < 0 || index >= ids.size) return
        mCurrentIndex = index
        val detail = mDetailPresenters.getOrPut(index) {
            QuestionDetailPresenter(this).apply {
                mQuestionId = ids[index].toString()
                mQuestionMode = mPresenter?.mode ?: 1
                // The presenter's mIndex is 1-based, while mCurrentIndex is 0-based.
                mIndex = index + 1
                mQuestionCount = ids.size
                isSimilar = mPresenter?.isSimilar() == true
            }
        }
        // The answer cache is handed over on every show, including to a cached presenter.
        detail.setAnswerCache(mPresenter?.obtainAnswerCache())
        findViewById<TextView>(R.id.tv_question_index).text = "${index + 1}/${ids.size}"
        findViewById<View>(R.id.btn_pre).visibility = if (index > 0) View.VISIBLE else View.INVISIBLE
        // With 5 questions, index 4 hides next (GONE) and shows submit. Indexes 0 to 3 show next
        // and hide submit.
        findViewById<View>(R.id.btn_next).visibility = if (index < ids.size - 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.btn_submit).visibility = if (index == ids.size - 1) View.VISIBLE else View.GONE
        // The load state is reset before the new URL, so the previous question's load does not
        // count.
        mWebViewProvider?.resetServerLoadState()
        mWebViewProvider?.loadUrl(C4HTMLPath.question + "?index=" + (index + 1))
        detail.obtainQuestionDetail()
    }

    override fun currentIndex(): Int = mCurrentIndex

    override fun reqSuccess(index: Int, ids: List<Long>) {
        // A new id list replaces all cached question presenters, since old indexes may no longer
        // match.
        mDetailPresenters.values.forEach { it.onDestroy() }
        mDetailPresenters.clear()
        // An empty list shows the error state with a message, and no question opens.
        if (ids.isEmpty()) {
            findViewById<OnlineLcExceptionView>(R.id.status_view).setError()
            showMessage("没有需要作答的题目")
            return
        }
        // The presenter chooses the start index.
        showPage(index)
    }

    override fun reqError() {
        mWebViewProvider?.reqServerError()
        findViewById<OnlineLcExceptionView>(R.id.status_view).setError()
    }

    /**
     * Errors from a question's presenter take the same path as list errors.
     */
    override fun reqErr() = reqError()

    override fun startReq() {
        findViewById<OnlineLcExceptionView>(R.id.status_view).setLoading()
    }

    override fun reqDetailSuccess(questionType: Int) {}

    override fun finalSuccess(data: String) {
        findViewById<OnlineLcExceptionView>(R.id.status_view).setCorrect()
        mWebViewProvider?.webView?.evaluateJavascriptScriptCompat(GSWebViewProvider.genJavaScript("initData", data), null)
    }

    override val x5WebViewProvider: X5WebViewProvider?
        get() = mWebViewProvider

    override fun showHomeworkChangeDialog(newHomeworkId: String?) {
        AnswerCacheHelper.showClearSaveAnswersDialog(this, newHomeworkId)
    }

    override fun notifyH5ShowImages(data: String?) {
        mWebViewProvider?.webView?.evaluateJavascriptScriptCompat(GSWebViewProvider.genJavaScript("showImages", data), null)
    }

    override fun openPreviewDelPage(index: Int, list: List<String>) {
        val src = list.getOrNull(index) ?: return
        startActivity(Intent(this, ZoomImgImlActivity::class.java).putExtra("data", src))
    }

    override fun onSubDataPrepared(list: List<EnBlankReadEntity>?) {}

    override fun refreshBottom(index: Int, answered: Boolean) {
        // Only the current question's label changes colour: green when answered, dark grey
        // otherwise.
        if (index == mCurrentIndex) {
            findViewById<TextView>(R.id.tv_question_index).setTextColor(if (answered) Color.parseColor("#2DBE60") else Color.DKGRAY)
        }
    }

    /** 答题卡：每题一个题号，已答完为绿色，点击跳到该题 */
    override fun showCard(answered: List<Boolean>) {
        // The card is rebuilt from scratch on every call. Tapping number i + 1 opens question i.
        val card = findViewById<LinearLayout>(R.id.ll_question_card)
        card.removeAllViews()
        answered.forEachIndexed { i, done ->
            card.addView(TextView(this).apply {
                text = (i + 1).toString()
                setPadding(24, 12, 24, 12)
                setTextColor(if (done) Color.WHITE else Color.DKGRAY)
                setBackgroundColor(if (done) Color.parseColor("#2DBE60") else Color.parseColor("#EEEEEE"))
                setOnClickListener { showPage(i) }
            })
        }
    }

    override fun startSubmit() = showLoadingProgressDialog()

    override fun afterSubmit() = dismissLoadingProgressDialog()

    /**
     * The score screen gets the ids stored in LCSpConfig. This screen then finishes, so back does
     * not return to the answered sheet.
     */
    override fun openScore(similar: Int) {
        startActivity(Intent(this, ScoreActivity::class.java).apply {
            putExtra("courseId", LCSpConfig.getCourseId())
            putExtra("diyLessonId", LCSpConfig.getDIYLessonId())
            putExtra("userId", LCSpConfig.getGsId())
            putExtra("paperId", LCSpConfig.getPaperId())
            putExtra("similar", similar)
        })
        finish()
    }

    /** 拍照回来：取上传凭证，上传照片，地址加入本题的照片 */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other requests and cancelled photos are ignored.
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK) return
        // Only the first returned path is uploaded.
        val path = data?.getStringArrayListExtra(CamConstants.keyImagePath)?.firstOrNull() ?: return
        // The presenter is captured now, so the uploaded photo joins the question that was shown
        // when the photo was taken, even if the student moves on.
        val detail = mDetail ?: return
        showLoadingProgressDialog()
        mPresenter?.getToken(object : GSJsonCallback<TokenBean>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<TokenBean>?) {
                // The upload needs the token from this response. A null body passes a null token
                // through.
                Upload.upload(1, result?.body?.token, path, true, false, object : Upload.UploadListener {
                    override fun uploadSuccess(vararg url: String?) {
                        dismissLoadingProgressDialog()
                        // The address is the second value given to uploadSuccess. With fewer than
                        // two values nothing is added, but the images data is still refreshed.
                        detail.addAll2TempImgList(listOfNotNull(url.getOrNull(1)), true)
                        detail.updateSubjectImagesData(0)
                    }

                    override fun uploadError() {
                        dismissLoadingProgressDialog()
                        showMessage("图片上传失败，请重试")
                    }
                })
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                dismissLoadingProgressDialog()
                showMessage("图片上传失败，请重试")
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The web view follows the activity's resume and pause.
        mWebViewProvider?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mWebViewProvider?.onPause()
    }

    override fun onDestroy() {
        // Question presenters are destroyed here. The list presenter and the dialog are handled by
        // LcBaseActivity.onDestroy.
        mDetailPresenters.values.forEach { it.onDestroy() }
        mDetailPresenters.clear()
        mWebViewProvider?.onDestroy()
        super.onDestroy()
    }

    companion object {
        /**
         * This request code marks CameraActivity results in onActivityResult.
         */
        const val REQUEST_PHOTO = 1001
    }
}
