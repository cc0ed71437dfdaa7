/*
 * Runs the read-aloud of one word (and, through FollowSentencePresenter, one sentence) question, as
 * FollowShortPresenter does for each sentence of a short essay: initEvaluateData builds the voice
 * evaluation request and passes it to the view. After a recording, the score (LC12) and the audio
 * upload (LC06) run side by side, and only the second to arrive stores the result and shows the
 * score. onNext submits the stored result (LC13) and the view moves to the next page.
 */
package com.soldador.largeclasshomework.mvp.presenter

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.soldador.axxolcomm.utils.evaluate.OnEvaluateVoiceCallback
import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateBean
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.base.service.callback.OnServerCallback
import com.soldador.largeclasshomework.mvp.base.BasePresenter
import com.soldador.largeclasshomework.mvp.contract.FollowWordAndSentenceContract
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadBean.QuestionsBean
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadResultBean
import com.soldador.largeclasshomework.mvp.model.impl.FollowWordAndSentenceModel
import com.soldador.largeclasshomework.ui.follow.activity.FollowReadActivity
import com.soldador.largeclasshomework.util.report.ReportCode
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.gsbaselib.utils.ToastUtil
import com.gsbiloglib.builder.GSConstants
import com.gsbiloglib.log.GSLogUtil

/**
 * Open, so FollowSentencePresenter reuses all of it; it builds its own FollowWordAndSentenceModel
 * in init.
 */
open class FollowWordPresenter(view: FollowWordAndSentenceContract.View) : BasePresenter<FollowWordAndSentenceContract.Model, FollowWordAndSentenceContract.View>(view) {
    /**
     * javaClass.simpleName makes logs from the subclass show FollowSentencePresenter.
     */
    val TAG = "lcHomework_作业跟读" + javaClass.simpleName
    private var mQuestionsBean: QuestionsBean? = null
    /**
     * Results waiting for submitResult, keyed by question id text, so a second recording of the
     * same question replaces the first.
     */
    private var mResulList: MutableMap<String, FollowReadResultBean?> = HashMap()
    /**
     * Tracks the score and upload replies: false before the first arrives, true between the two.
     */
    var isEvaluateSucess = false
    var mResultdata: FollowReadResultBean? = null
    /**
     * Kept for the toast shown when submitting fails.
     */
    var mContext: Context? = null

    init {
        mModel = FollowWordAndSentenceModel()
    }

    fun initEvaluateData(context: Context, activity: FragmentActivity?, questionsBean: QuestionsBean?) {
        mQuestionsBean = questionsBean
        mContext = context
        val voiceEvaluateBean = VoiceEvaluateBean()
        voiceEvaluateBean.context = context
        voiceEvaluateBean.evaluateType = "1"
        // Word questions (type 1) get subtype "1"; any other type, or a null bean, gets "2".
        voiceEvaluateBean.topicSubType = if (questionsBean?.questionType == 1) "1" else "2"
        voiceEvaluateBean.textContent = questionsBean?.contentText
        voiceEvaluateBean.evaluateCallback = object : OnEvaluateVoiceCallback {
            // Order matters: setResult resets the result and the arrival flag before the score
            // request and the upload start, so both replies write into this recording's result.
            override fun onOK(data: Any?) {
                if (mRootView == null) return
                ReportUtil.log2(TAG, "onOK-先声测评结果成功")
                mRootView?.showFollowLoading()
                setResult()
                // The evaluation's reply text is sent as the affix of the score request.
                getAiScore(data as String)
                updateRecord()
            }

            override fun onError(code: Int, desc: String?) {
                if (mRootView == null) return
                ReportUtil.log2(TAG, "onError-测评失败,code=$code,msg=$desc")
                LCSpConfig.getEvaluate()?.handleError(code, desc)
                // A failed evaluation shows a score of 0 and starts neither request.
                mRootView?.setAIScore("0")
            }

            override fun onPlayBackEnd() {
                if (mRootView == null) return
                mRootView?.stopPlayBack()
            }

            override fun onNext() {
                if (mRootView == null) return
                ReportUtil.log2(TAG, "onNext")
                // Moving on submits whatever results are stored.
                submitResult()
            }

            override fun checkPremission(): Boolean {
                // The activity is cast to FollowReadActivity; without the voice permission, it
                // asks for it and returns false.
                val hasPerm: Boolean = (activity as FollowReadActivity).hasVoicePermission()
                return if (hasPerm) true else {
                    activity.requestPermission()
                    false
                }
            }
        }
        // Hands the built request and the question's audio address to the view.
        mRootView?.showData(voiceEvaluateBean, questionsBean?.audioUrl)
    }

    private fun setResult() {
        isEvaluateSucess = false
        mResultdata = FollowReadResultBean()
        // Both ids are the question's own id, so for id q5 at index 3 the result holds q5, q5 and
        // 3; a null bean gives the text "null" in all three.
        mResultdata?.questionParentId = mQuestionsBean?.questionId.toString()
        mResultdata?.questionId = mQuestionsBean?.questionId.toString()
        mResultdata?.index = (mQuestionsBean?.questionIndex).toString()
    }

    private fun getAiScore(affix: String) {
        mModel?.getAIScore(affix, object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (mRootView == null) return
                // Stores the score, then counts as one of the two arrivals.
                mResultdata?.score = data as String
                updateAIScore()
            }

            override fun onError(code: Int, msg: String?) {
                if (mRootView == null) return
                ReportUtil.log2(TAG, "ai结果异常:code=$code,msg=$msg")
                // On failure the score shows 0 and updateAIScore is not called, so this
                // recording's result is not stored.
                mRootView?.setAIScore("0")
            }
        })
    }

    private fun updateRecord() {
        mModel?.handleVoice(object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (mRootView == null) return
                // Stores the uploaded audio's address, then counts as the other arrival.
                mResultdata?.answerUrl = data as String
                updateAIScore()
            }

            override fun onError(code: Int, msg: String?) {
                if (mRootView == null) return
                ReportUtil.log2(TAG, "上传音频异常:code=$code,msg=$msg")
                mRootView?.setAIScore("0")
            }
        })
    }

    // Both the AI score and the audio upload must finish before the result is stored
    fun updateAIScore() {
        // Whichever reply comes second finds the flag true: the result is stored, the score is
        // shown and the flag is reset. For example, if the upload arrives first it sets the flag
        // to true, and the score arriving next stores the result.
        if (isEvaluateSucess) {
            mResultdata?.let { mResulList[it.questionId.toString()] = it }
            mRootView?.setAIScore(mResultdata?.score)
            isEvaluateSucess = false
        } else {
            isEvaluateSucess = true
        }
    }

    fun submitResult() {
        GSConstants.p?.let {
            // The click log goes out only when GSConstants.p is set, with null data if no result
            // exists yet.
            GSLogUtil.collectClickLog(it.currRefer, ReportCode.FOLLOW_READ_SUBMIT_RESULT, mResultdata?.questionId?.let { id -> ReportUtil.genFollowReadData(id) })
        }
        // With nothing stored, as after failed requests, the view moves on without a request.
        if (mResulList.isEmpty()) {
            mRootView?.showNext()
            return
        }
        mModel?.submitResult(mResulList, object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (mRootView == null) return
                ReportUtil.log2(TAG, "提交结果成功")
                mRootView?.showNext()
                // After a successful submit, the local recording file is deleted.
                LCSpConfig.getEvaluate()?.deleteSingleFile(LCSpConfig.getEvaluate()?.getVoiceUrl())
            }

            override fun onError(code: Int, msg: String?) {
                if (mRootView == null) return
                // On failure only a toast is shown, and the page stays.
                ToastUtil.show(mContext, msg)
            }
        })
    }
}
