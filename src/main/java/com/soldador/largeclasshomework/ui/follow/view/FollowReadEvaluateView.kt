/*
 * The listen / record / play back / next bar of a follow-read question. setData gives it the
 * evaluation request of the item to read and the original audio; the record button starts the
 * speech evaluation (once the presenter's permission check passes) and, pressed again, ends it,
 * whose result goes to the request's callback (onOK / onError). The presenter then shows the
 * loading and the score; after a score the student may play the recording back or go on (onNext).
 */
package com.soldador.largeclasshomework.ui.follow.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.soldador.axxolcomm.utils.evaluate.OnEvaluateVoiceCallback
import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateBean
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.base.service.callback.PlayVoiceCallback
import com.soldador.largeclasshomework.util.PlayUtil
import com.soldador.largeclasshomework.util.report.ReportCode
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.gsbiloglib.builder.GSConstants
import com.gsbiloglib.log.GSLogUtil

class FollowReadEvaluateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {
    /**
     * mBean comes from setData. Its evaluateCallback receives the permission check, the score
     * result, next, and the end of playback.
     */
    private var mBean: VoiceEvaluateBean? = null
    private var mOriginUrl: String? = null
    /**
     * This id is used only by the click logs.
     */
    private var mQuesitionId: String? = null

    private val btnOrigin: TextView
    private val btnRecord: TextView
    private val btnPlayBack: TextView
    private val btnNext: TextView
    private val tvScore: TextView
    private val tvLoading: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.largeclasshomework_followread_evaluate_view, this)
        btnOrigin = findViewById(R.id.btn_evaluate_origin)
        btnRecord = findViewById(R.id.btn_evaluate_record)
        btnPlayBack = findViewById(R.id.btn_evaluate_playback)
        btnNext = findViewById(R.id.btn_evaluate_next)
        tvScore = findViewById(R.id.tv_evaluate_score)
        tvLoading = findViewById(R.id.tv_evaluate_loading)
        btnOrigin.setOnClickListener { log(ReportCode.FOLLOW_READ_ORIGIN); autoPlayOrigin() }
        btnRecord.setOnClickListener { record() }
        btnPlayBack.setOnClickListener { log(ReportCode.FOLLOW_READ_PALY_BACK); playBack() }
        // Next only forwards to the callback. The bar returns to its ready state when setData or
        // nextShort is called.
        btnNext.setOnClickListener { mBean?.evaluateCallback?.onNext() }
    }

    fun setQuesitionId(id: String) {
        mQuesitionId = id
    }

    fun setData(bean: VoiceEvaluateBean?, originUrl: String?) {
        mBean = bean
        mOriginUrl = originUrl
        // Each new item resets the bar to the ready-to-record state.
        nextShort()
    }

    fun autoPlayOrigin() {
        // A null or empty URL plays nothing.
        mOriginUrl?.takeIf { it.isNotEmpty() }?.let { PlayUtil.getInstance()?.play(it) }
    }

    private fun record() {
        // Without an evaluator or a set item, the press does nothing.
        val evaluate = LCSpConfig.getEvaluate() ?: return
        val bean = mBean ?: return
        // The button toggles. A press while recording stops the evaluation, and the result arrives
        // through the callbacks registered below.
        if (evaluate.isRecording) {
            log(ReportCode.FOLLOW_READ_END_EALUATE)
            evaluate.stopVoiceEvaluate()
            return
        }
        // Only an explicit false stops here. With no callback, the null result is not false, so
        // recording starts.
        if (bean.evaluateCallback?.checkPremission() == false) return
        // Any audio that is playing is stopped before sampling begins.
        PlayUtil.getInstance()?.stop()
        // A new request copies the item's context, type, subtype and text. Its callback switches
        // the button label while sampling and forwards success to onOK and failure to onError with
        // -1.
        evaluate.startVoiceEvaluate(VoiceEvaluateBean().apply {
            context = bean.context
            evaluateType = bean.evaluateType
            topicSubType = bean.topicSubType
            textContent = bean.textContent
            evaluateCallback = object : OnEvaluateVoiceCallback {
                override fun onVoiceSampleStart() {
                    btnRecord.text = "结束录音"
                }

                override fun onVoiceSampleStop() {
                    btnRecord.text = "录音"
                }

                override fun onVoiceEvaluateSuccess(result: String?) {
                    bean.evaluateCallback?.onOK(result)
                }

                override fun onVoiceEvaluateFail(error: String?) {
                    bean.evaluateCallback?.onError(-1, error)
                }
            }
        })
    }

    private fun playBack() {
        // The recording's path comes from the evaluator. Without one, playback does not start.
        val path = LCSpConfig.getEvaluate()?.getVoiceUrl() ?: return
        btnPlayBack.text = "播放中"
        // The listener is set before playing. Completion reports onPlayBackEnd, and the "回放" label
        // comes back only through stopPlayBack.
        PlayUtil.getInstance()?.setListener(object : PlayVoiceCallback {
            override fun onCompletion(tag: Int) {
                mBean?.evaluateCallback?.onPlayBackEnd()
            }
        })
        PlayUtil.getInstance()?.play(path)
    }

    fun showLoading() {
        tvLoading.visibility = View.VISIBLE
        tvScore.visibility = View.GONE
        // Recording is disabled while a score is pending, so a second evaluation cannot start.
        // setAIScore and nextShort enable it again.
        btnRecord.isEnabled = false
    }

    @JvmOverloads
    fun setAIScore(score: String?, isShort: Boolean = false) {
        tvLoading.visibility = View.GONE
        btnRecord.isEnabled = true
        tvScore.visibility = View.VISIBLE
        // A null score shows as "0分".
        tvScore.text = "${score ?: "0"}分"
        btnPlayBack.visibility = View.VISIBLE
        btnNext.visibility = View.VISIBLE
        // The next button reads "下一句" for a sentence of a short essay and "下一题" otherwise.
        btnNext.text = if (isShort) "下一句" else "下一题"
    }

    fun stopPlayBack() {
        PlayUtil.getInstance()?.stop()
        btnPlayBack.text = "回放"
    }

    /** 进入下一句：回到待录音的状态 */
    fun nextShort() {
        tvLoading.visibility = View.GONE
        tvScore.visibility = View.GONE
        btnPlayBack.visibility = View.GONE
        btnNext.visibility = View.GONE
        btnRecord.isEnabled = true
        btnRecord.text = "录音"
    }

    private fun log(code: String) {
        // Without a question id, the log value is null.
        GSLogUtil.collectClickLog(GSConstants.p?.currRefer, code, mQuesitionId?.let { ReportUtil.genFollowReadData(it) })
    }
}
