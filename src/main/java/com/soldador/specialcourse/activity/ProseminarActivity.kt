/*
 * The special course (axx://proseminar, extras studentId, classId, lessonId, actionType,
 * useNewVersion, newDiyFlag): loads the lesson's video and its in-video questions, plays the video
 * from where the student left it, and at each question's time pauses it and shows the question in
 * AnswerFragment's page; an answer goes to the server there (a right first answer earns coins) and
 * the fragment hands back through onGetUserAnswer. When the video ends (TASK_TRY) or the student
 * leaves before (TASK_NO_TRY) the watch is reported and the report's dialog shown
 * (ProseminarActivityEndToWatch1); actionType 3 opens straight on the report (getResult).
 */
package com.soldador.specialcourse.activity

import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.soldador.specialcourse.R
import com.soldador.specialcourse.SpecialCourseApi
import com.soldador.specialcourse.bean.GetHomeworkResp
import com.soldador.specialcourse.bean.ProseminarEnterEntity
import com.soldador.specialcourse.bean.QuestionListBean
import com.soldador.specialcourse.fragment.AnswerFragment
import com.soldador.specialcourse.fragment.VideoSpeedDialogFragment
import com.soldador.specialcourse.view.LoadingDialog
import com.gsbaselib.net.GSRequest
import com.gsbaselib.net.callback.GSHttpResponse
import com.gsbaselib.net.callback.GSJsonCallback
import com.gsbaselib.utils.ToastUtil
import com.gstudentlib.base.BaseActivity
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.specialcourse_activity_proseminar.*

class ProseminarActivity : BaseActivity() {

    // Passed to getTaskStatus as the task and stored in finishEnum.
    companion object {
        /** 看完视频 */
        const val TASK_TRY = 1
        /** 未看完退出 */
        const val TASK_NO_TRY = 2
    }

    private val enterEntity = ProseminarEnterEntity()
    // An empty response until getHomework succeeds, so reports and progress checks before then see
    // default values.
    var getHomeworkResp = GetHomeworkResp()
    /** 1 看完的报告，2 未看完的报告，3 报告页 */
    var finishEnum = 0
    var optionFragment: AnswerFragment? = null
    val mVideoSpeedDialogFragment: VideoSpeedDialogFragment by lazy { VideoSpeedDialogFragment() }
    private var loadingDialog: LoadingDialog? = null
    /** 已弹过的题 */
    private val askedTopics = HashSet<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.specialcourse_activity_proseminar)
        intent.extras?.let {
            enterEntity.studentId = it.getString("studentId") ?: ""
            enterEntity.classId = it.getString("classId") ?: ""
            enterEntity.lessonId = it.getString("lessonId") ?: ""
            enterEntity.actionType = it.getString("actionType") ?: ""
            // Missing flags are sent as "0" and missing ids as empty strings.
            enterEntity.useNewVersion = it.getString("useNewVersion") ?: "0"
            enterEntity.newDiyFlag = it.getString("newDiyFlag") ?: "0"
        }
        val fragment = AnswerFragment()
        optionFragment = fragment
        // commitNow attaches the fragment at once, so it can be hidden and used straight after
        // this line.
        supportFragmentManager.beginTransaction().add(R.id.flOption, fragment).commitNow()
        optionFragmentVisibility(false)

        videoView.setMediaController(proMediaController)
        proMediaController.setOnClickVideoSpeedListener(ProseminarActivityInitMediaController5(this))
        proMediaController.setOnClickBackPressedListener { onBackPressed() }
        proMediaController.setOnPlayingProgressListener { _, info -> onPlayingProgress(info.position) }
        // A position of 0 makes getTaskStatus read the player's own position.
        videoView.setOnCompletionListener { getTaskStatus(TASK_TRY, 0) }
        getHomework()
    }

    private fun getHomework() {
        showLoadingDialog()
        val params = mapOf(
            "studentId" to enterEntity.studentId, "classId" to enterEntity.classId,
            "lessonId" to enterEntity.lessonId, "actionType" to enterEntity.actionType,
            "useNewVersion" to enterEntity.useNewVersion, "newDiyFlag" to enterEntity.newDiyFlag
        )
        GSRequest.startRequest(SpecialCourseApi.getHomework, 1, params, object : GSJsonCallback<GetHomeworkResp>() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: GSHttpResponse<GetHomeworkResp>) {
                // A reply that arrives after the screen is closing is ignored.
                if (isFinishing || isDestroyed) return
                dismissLoadingDialog()
                // With status 0 or no body the loading dialog is already gone and the screen stays
                // empty apart from the toast.
                if (result.body == null || result.status == 0) {
                    ToastUtil.showToast(result.message)
                    return
                }
                getHomeworkResp = result.body
                // actionType "3" skips the video entirely and opens on the report.
                if (enterEntity.actionType == "3") {
                    getResult(2)
                    return
                }
                proMediaController.setTitle(getHomeworkResp.videoName)
                videoView.setVideoPath(getHomeworkResp.videoUrl)
                // lastTimeWatchDuration is in seconds, while seekTo takes milliseconds, so 95
                // resumes at 95000.
                videoView.seekTo(getHomeworkResp.lastTimeWatchDuration * 1000)
            }

            override fun onResponseError(response: Response<*>?, code: Int, result: String?) {
                if (isFinishing || isDestroyed) return
                dismissLoadingDialog()
                ErrorRetry.createDialog(this@ProseminarActivity, object : OnRetryLickListener {
                    override fun onRetry() {
                        getHomework()
                    }
                })
            }
        })
    }

    /** 播到某题的时间点（毫秒）时暂停并弹出该题 */
    private fun onPlayingProgress(position: Long) {
        // Once a report has started, no further questions appear.
        if (finishEnum != 0) return
        // The first unasked question in list order whose time has passed is picked. So after
        // resuming at 95000 ms with questions at 30000 and 60000, the 30000 one shows first and
        // the 60000 one on the next tick after play resumes.
        val question = getHomeworkResp.questionList.firstOrNull {
            it.interactiveTime <= position && !askedTopics.contains(it.topicId)
        } ?: return
        // It is recorded before pausing, so progress ticks during the pause cannot show it again.
        askedTopics.add(question.topicId)
        videoView.pause()
        showQuestion(question)
    }

    private fun showQuestion(question: QuestionListBean) {
        // A question with no stored answer opens as a first attempt.
        optionFragment?.pageStateData?.isFirstOpen = question.myAnswer == null
        optionFragmentVisibility(true)
        optionFragment?.showQuestionDialog(question, getHomeworkResp.version, enterEntity)
    }

    /** 答题弹框结束（答错、得到金币或已答过），继续播放 */
    fun onGetUserAnswer() {
        // The fragment is cleared and hidden before play resumes. A completed video is not
        // restarted, since completion has already started the report.
        optionFragment?.showBlankDialog()
        optionFragmentVisibility(false)
        if (!videoView.isCompletedState()) {
            videoView.start()
        }
    }

    fun optionFragmentVisibility(visible: Boolean) {
        flOption.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** 上报观看进度，按 task 弹出看完或未看完的报告；position 为 0 时取当前播放位置（毫秒） */
    fun getTaskStatus(task: Int, position: Int) {
        // finishEnum is set first, so progress ticks stop popping questions while the report
        // loads.
        finishEnum = task
        // For example, a position of 0 with the player at 125400 ms reports 125 seconds.
        val current = if (position > 0) position else videoView.getCurrentPosition()
        report(enterEntity.actionType, current / 1000)
    }

    /** 报告页：不计新的观看，按 actionType 取报告 */
    fun getResult(actionType: Int) {
        // The report is asked for with the last saved watch time, so no new viewing is counted.
        finishEnum = 3
        report(actionType.toString(), getHomeworkResp.lastTimeWatchDuration)
    }

    private fun report(actionType: String, seconds: Int) {
        showLoadingDialog()
        videoView.pause()
        // Total is in seconds: from the player when it knows the duration, otherwise from the
        // earlier report's totalDuration.
        val total = if (videoView.getDuration() > 0) videoView.getDuration() / 1000 else getHomeworkResp.specialClassReport.totalDuration
        val jsonObject = JSONObject()
        jsonObject["studentId"] = enterEntity.studentId
        jsonObject["classId"] = enterEntity.classId
        jsonObject["lessonId"] = enterEntity.lessonId
        jsonObject["actionType"] = actionType
        // The watched time is capped at a known total. With total 600 and seconds 605 it sends
        // 600; with total 0 it sends the seconds as they are.
        jsonObject["duration"] = if (total in 1 until seconds) total else seconds
        jsonObject["totalDuration"] = total
        jsonObject["version"] = getHomeworkResp.version
        jsonObject["lastTimeWatchDuration"] = getHomeworkResp.lastTimeWatchDuration
        // The whole body goes as one JSON string under "params". ProseminarActivityEndToWatch1
        // handles the reply.
        GSRequest.startRequest(SpecialCourseApi.endToWatch, 1, mapOf("params" to JSON.toJSONString(jsonObject)),
            ProseminarActivityEndToWatch1(this))
    }

    override fun onBackPressed() {
        // 视频未看完时先上报并给出未看完的报告，报告出来后再返回才退出
        if (finishEnum == 0 && videoView.isInPlaybackState()) {
            getTaskStatus(TASK_NO_TRY, 0)
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // This reports only when the activity is finishing while nothing has been reported yet. A
        // back press that already started a report sets finishEnum, so it is not sent twice.
        if (isFinishing && finishEnum == 0 && videoView.isInPlaybackState()) {
            // This report goes through AnswerCase and shows no dialog, because the screen is
            // closing.
            AnswerCase().endToWatch(enterEntity, videoView.getCurrentPosition() / 1000L,
                videoView.getDuration() / 1000, getHomeworkResp.lastTimeWatchDuration, getHomeworkResp.version)
        }
    }

    override fun onDestroy() {
        dismissLoadingDialog()
        videoView.destroy()
        super.onDestroy()
    }

    private fun showLoadingDialog() {
        // The dialog is made once and reused by every later request.
        if (loadingDialog == null) loadingDialog = LoadingDialog(this)
        loadingDialog?.show()
    }

    fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }
}
