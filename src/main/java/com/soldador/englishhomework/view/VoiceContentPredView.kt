/*
 * One read-aloud row. Tapping the record label starts the speech engine held by
 * VoiceCenterActivity, and tapping again stops it. When the engine finishes, a callback posted to
 * handler resets the row, reads the overall score and sends it to the submit API. A successful
 * reply updates the question, redraws its score line and notifies the page listener. State changes
 * go to controlListener so the page can lock paging during recording and scoring.
 */
package com.soldador.englishhomework.view

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.chivox.core.CoreType
import com.chivox.core.Engine
import com.chivox.core.OnLaunchProcessListener
import com.chivox.cube.output.JsonResult
import com.chivox.cube.output.RecordFile
import com.chivox.cube.param.CoreLaunchParam
import com.chivox.cube.pattern.Rank
import com.chivox.cube.util.constant.ErrorCode
import com.gsbaselib.net.GSRequest
import com.gsbaselib.net.callback.GSHttpResponse
import com.gsbaselib.net.callback.GSJsonCallback
import com.gsbaselib.utils.ToastUtil
import com.gstudentlib.base.STBaseConstants
import com.lzy.okgo.model.Response
import com.soldador.englishhomework.EnglishHomeworkApi
import com.soldador.englishhomework.R
import com.soldador.englishhomework.activity.VoiceCenterActivity
import com.soldador.englishhomework.entity.SubmitEnglishStudentHomewrokDataBean
import com.soldador.englishhomework.entity.VoiceSdkBean
import com.soldador.englishhomework.entity.voice.EnglishVoiceQuestionsBean
import com.soldador.englishhomework.inter.IControlListener
import com.soldador.englishhomework.inter.OnAutoPlayListener
import com.soldador.englishhomework.util.MessageUtil

/**
 * 跟读的一句（单词、句子或短文的一句）：点录音开始，再点结束，语音引擎评分后提交这一句，
 * 结果交给 autoPlayListener，再进入下一句；index 为句子序号（从 0 数起）
 */
class VoiceContentPredView(context: Context?, private val autoPlayListener: OnAutoPlayListener, private val controlListener: IControlListener,
                           private val question: EnglishVoiceQuestionsBean, private val handler: Handler?, index: Int, private val count: Int) : LinearLayout(context) {
    /** 句子序号，从 1 数起 */
    val predHeight = index + 1
    var isShowControl = false
        private set
    /**
     * Engine while a recording runs, else null; the click handler uses it to choose between
     * starting and stopping.
     */
    private var recording: Engine? = null
    private val tvTotal: TextView
    private val tvScore: TextView
    private val tvRecord: TextView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.englishhomework_view_voice_content_pred, this, true)
        tvTotal = findViewById(R.id.tvTotal)
        tvScore = findViewById(R.id.tvScore)
        tvRecord = findViewById(R.id.tvRecord)
        findViewById<TextView>(R.id.tvContent).text = question.contentText
        tvRecord.text = "点击录音"
        tvRecord.setOnClickListener { if (recording == null) record() else VoiceCenterActivity.service.recordStop(recording) }
        loadResult()
        if (predHeight == 1) loadTotalResult()
    }

    /**
     * Shows the record label and reports the idle state so the page unlocks paging.
     */
    fun play(auto: Boolean) {
        isShowControl = true
        tvRecord.visibility = View.VISIBLE
        controlListener.onNone()
    }

    fun hideControlView() {
        isShowControl = false
        tvRecord.visibility = View.GONE
    }

    /** 短文整题的结果，显示在第一句上 */
    fun loadTotalResult() {
        // Visible only for a paragraph question (type 10) whose parent was submitted normally
        // (status 1); the text is set even when the line is hidden.
        tvTotal.visibility = if (question.topicType == 10 && question.parentSubmitStatus == 1) View.VISIBLE else View.GONE
        tvTotal.text = "整篇：" + resultText(question.trueAnswerResult)
    }

    fun onPause() {
        recording?.let { VoiceCenterActivity.service.recordStop(it) }
    }

    fun destory() {
        onPause()
    }

    private fun loadResult() {
        // Shows a score line only after a normal submit (status 1). For example, score 85 with
        // result 1 shows 85分 良好, and an unknown result adds no label.
        tvScore.text = if (question.submitStatus == 1) "${question.score}分 " + resultText(question.answerResult) else ""
    }

    private fun resultText(result: Int) = when (result) {
        0 -> "优秀"
        1 -> "良好"
        2 -> "合格"
        3 -> "不合格"
        else -> ""
    }

    private fun record() {
        // Returns quietly when the activity has no engine, leaving the label and state unchanged.
        val engine = VoiceCenterActivity.mEngine ?: return
        // Word type 8 and sentence type 9 get their own core types; any other type, paragraph
        // sentences included, uses the paragraph core.
        val coreType = when (question.topicType) {
            8 -> CoreType.en_word_score
            9 -> CoreType.en_sent_score
            else -> CoreType.en_pred_score
        }
        val param = CoreLaunchParam(true, coreType, question.contentText, false)
        param.request.setRank(Rank.rank100)
        // Marks the row as recording before starting, so a second tap stops this engine instead of
        // starting another recording.
        recording = engine
        tvRecord.text = "点击结束"
        controlListener.onRecording()
        VoiceCenterActivity.service.recordStart(context, engine, -1, param, object : OnLaunchProcessListener {
            override fun onBeforeLaunch(duration: Long) {}

            override fun onRealTimeVolume(volume: Double) {}

            override fun onAfterLaunch(resultCode: Int, jsonResult: JsonResult?, recordFile: RecordFile?) {
                // Engine callbacks touch views only inside a post to handler; with a null handler
                // none of this runs.
                handler?.post {
                    recording = null
                    tvRecord.text = "点击录音"
                    controlListener.onTesting()
                    // A missing result or overall submits a score of 0.
                    submit(JSON.parseObject(jsonResult.toString(), VoiceSdkBean::class.java)?.result?.overall ?: 0)
                }
            }

            override fun onError(requestId: Int, errorMsg: ErrorCode.ErrorMsg?) {
                handler?.post {
                    recording = null
                    tvRecord.text = "点击录音"
                    // Shows the engine's error id, or the request id when no error message came.
                    MessageUtil.getInstance().showMessageOfErrorCode(errorMsg?.errorId ?: requestId)
                    controlListener.onNone()
                }
            }
        })
    }

    /** 提交这一句的得分 */
    private fun submit(score: Int) {
        // Missing lesson, class and version values are sent as empty strings rather than dropped.
        val map = HashMap<String, String>()
        map["studentId"] = STBaseConstants.userId
        map["lessonId"] = VoiceCenterActivity.lessonId ?: ""
        map["classId"] = VoiceCenterActivity.classId ?: ""
        map["paperId"] = "${VoiceCenterActivity.pagerId}"
        map["topicId"] = "${question.topicId}"
        map["childTopicIndex"] = "${question.childTopicIndex}"
        map["score"] = "$score"
        map["version"] = VoiceCenterActivity.version ?: ""
        GSRequest.startRequest(EnglishHomeworkApi.submitEnglishStudentHomewrok, map, object : GSJsonCallback<SubmitEnglishStudentHomewrokDataBean>() {
            // On failure the question is left unchanged and only the state returns to idle.
            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                controlListener.onNone()
                ToastUtil.showToast("$message")
            }

            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<SubmitEnglishStudentHomewrokDataBean>) {
                controlListener.onNone()
                // A reply without a body unlocks the page but records nothing.
                val body = result.body ?: return
                question.submitStatus = 1
                question.score = body.score
                question.answerResult = body.answerResult
                loadResult()
                autoPlayListener.onResult(body)
                // onNext gets the next sentence number, counted from 1, while any sentences
                // remain. For example, index 1 of count 3 gives predHeight 2 and calls onNext(3),
                // while the last row calls nothing.
                if (predHeight < count) autoPlayListener.onNext(predHeight + 1)
            }
        })
    }
}
