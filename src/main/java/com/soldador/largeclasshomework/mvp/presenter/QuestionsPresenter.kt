/*
 * The answer sheet's presenter: loads the question ids (LC01) and the local answers, follows the
 * answers each question page saves (EventSaveAnswer), keeps the answer card and the bottom bar in
 * step, fetches the upload token for answer photos and submits (hand in, revise in mode 2, similar
 * questions). Answers are kept on the device only while answering normally (mode 1, not similar,
 * not preview); they are cleared once the hand-in succeeds.
 */
package com.soldador.largeclasshomework.mvp.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.logE
import com.soldador.largeclasshomework.mvp.base.BasePresenter
import com.soldador.largeclasshomework.mvp.contract.QuestionsContract
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import com.soldador.largeclasshomework.mvp.model.event.EventSaveAnswer
import com.soldador.largeclasshomework.mvp.model.impl.QuestionsModel
import com.gsbaselib.net.callback.GSJsonCallback
import com.gstudentlib.bean.TokenBean
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** 题号请求的回复交给发起请求的 presenter */
internal suspend fun handleIdsResponse(callback: Prepare4NormalCallback, response: String) {
    // Passes the raw reply to the presenter the callback was built with in prepare4Normal.
    callback.presenter.onResponseSuccess(response)
}

class QuestionsPresenter(view: QuestionsContract.View) :
    BasePresenter<QuestionsContract.Model, QuestionsContract.View>(view) {

    val TAG = "QuestionsPresenter"

    /** 1-作答 2-订正 */
    var mode = 1

    /** 0-原题 1-相似题 */
    var similar = 0

    var mCount = 0
    /**
     * Question ids in sheet order; each index passed to the view indexes this list.
     */
    val mIds = ArrayList<Long>()
    /**
     * Cached answers keyed by question id text; obtainAnswerCache hands out this same map, not a
     * copy.
     */
    var mAnswerMap: MutableMap<String, AnswerCacheEntity> = LinkedHashMap()

    /** 订正时只做这些题（成绩页传来的错题），为空则全部 */
    var correctIds: LongArray? = null

    init {
        mModel = QuestionsModel()
    }

    /**
     * Needed for onSaveAnswer to receive EventSaveAnswer.
     */
    override fun useEventBus(): Boolean = true

    fun isSimilar(): Boolean = LCSpConfig.convertSimilar2Bool(similar)

    /** 只有正常作答时答案存到本地 */
    fun needSave2Local(): Boolean = mode == 1 && !isSimilar() && !LCSpConfig.isPreview()

    fun prepare4Normal() {
        val params = HashMap<String, String>()
        params["courseId"] = LCSpConfig.courseId
        params["diyLessonId"] = LCSpConfig.DIYLessonId
        params["userId"] = LCSpConfig.gsId
        params["axgStudentId"] = LCSpConfig.stUid
        params["paperId"] = LCSpConfig.paperId
        params["similarQuestion"] = LCSpConfig.convertSimilar2Str(similar)
        // The callback keeps this presenter, so the reply reaches onResponseSuccess through
        // handleIdsResponse.
        mModel?.queryQuestionsIds(params, Prepare4NormalCallback(this))
    }

    /**
     * 题号到了：订正时只留要订正的题，返回开始作答的题（第一道没答完的题）
     */
    fun onLoadFinished(ids: Array<Long>, data: JSONObject?): Int {
        // Cleared first so a second load replaces the ids rather than appending to them.
        mIds.clear()
        val only = correctIds
        // Ids are filtered only in mode 2 with a non-empty correctIds, and server order is kept:
        // ids [11, 12, 13] with correctIds [13, 11] leave [11, 13].
        mIds.addAll(if (mode == 2 && only != null && only.isNotEmpty()) ids.filter { only.contains(it) } else ids.toList())
        mCount = mIds.size
        // Finds the first id whose cached answer is missing or not full; with [11, 13], where 11
        // is full and 13 is unanswered, it gives 1.
        val first = mIds.indexOfFirst { mAnswerMap[it.toString()]?.isAnswerFull() != true }
        // When every question is full, or there are none, the sheet starts at 0.
        return if (first < 0) 0 else first
    }

    fun initCardData() {
        // One flag per id, in mIds order.
        mRootView?.showCard(mIds.map { mAnswerMap[it.toString()]?.isAnswerFull() == true })
    }

    fun handleBottomSate(index: Int, answer: AnswerCacheEntity?) {
        // An index outside mIds does nothing.
        val id = mIds.getOrNull(index) ?: return
        // The passed answer counts only if it belongs to the question at index; otherwise the
        // cached answer for that question is used.
        val cached = answer?.takeIf { it.questionId == id.toString() } ?: mAnswerMap[id.toString()]
        mRootView?.refreshBottom(index, cached?.isAnswerFull() == true)
        initCardData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSaveAnswer(event: EventSaveAnswer) {
        // A missing or non-numeric question id, or one not in mIds, is ignored.
        val index = mIds.indexOf(event.answer.questionId?.toLongOrNull() ?: return)
        if (index < 0) return
        // The save runs in presenterScope with the question's index.
        presenterScope.launch { saveAnswerInlined(event.answer, index) }
    }

    fun obtainAnswerCache(): Map<String, AnswerCacheEntity> = mAnswerMap

    fun getToken(callback: GSJsonCallback<TokenBean>) {
        mModel?.getToken(callback)
    }

    fun submit() {
        presenterScope.launch { submitAnswers() }
    }

    /** 提交成功：errorCode 为空才算成功，正常作答的本地答案随之清除 */
    fun onSubmitReqSuccess(msg: String, url: String?, response: String?, errorCode: String?) {
        // The view is told the submit finished before success or failure is decided.
        mRootView?.afterSubmit()
        if (!errorCode.isNullOrEmpty()) {
            logE(TAG, "提交答案失败, url = $url, response = $response")
            // Shows the message field of the msg JSON; unparseable text or a missing field gives a
            // fixed text.
            mRootView?.showMessage(runCatching { JSON.parseObject(msg)?.getString("message") }.getOrNull() ?: "答案提交失败，请重试")
            return
        }
        // The no-argument overload runs only when needSave2Local holds: mode 1, original questions
        // and not preview.
        if (needSave2Local()) onSubmitReqSuccess()
        // The score page opens with the current similar value.
        mRootView?.openScore(similar)
    }
}
