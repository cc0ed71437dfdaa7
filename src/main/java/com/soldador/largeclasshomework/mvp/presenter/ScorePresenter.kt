/*
 * The score page's presenter: asks the homework id (LC01), then the scores (LC07), and hands the page
 * its data once both the page and the data are ready. The question list goes to the analysis pages
 * (BigDataTransHelper); the wrong answers can be corrected while the homework is not overdue.
 */
package com.soldador.largeclasshomework.mvp.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.logE
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.mvp.base.BasePresenter
import com.soldador.largeclasshomework.mvp.contract.ScoreContract
import com.soldador.largeclasshomework.mvp.model.entity.AnalysisParam
import com.soldador.largeclasshomework.mvp.model.entity.ScoreCardEntity
import com.soldador.largeclasshomework.mvp.model.helper.BigDataTransHelper
import com.soldador.largeclasshomework.mvp.model.impl.ScoreModel
import com.lzy.okgo.model.Response

/**
 * Nothing reaches the page until afterRequest runs, and it returns early unless params is set and
 * the web provider is not reporting an unfinished load. Because afterRequest is public, it can be
 * called again when the page finishes loading. Whichever call comes after both conditions hold
 * delivers the data.
 */
class ScorePresenter(view: ScoreContract.View) : BasePresenter<ScoreContract.Model, ScoreContract.View>(view) {

    private val TAG = "ScorePresenter"
    /**
     * This raw flag goes to LCSpConfig, which turns it into the Boolean used by isSimilar and the
     * string sent as similarQuestion.
     */
    private var similar = 0
    /**
     * afterRequest handles the action and then sets it to null, so "analysis" or "correct" runs on
     * the first delivery only.
     */
    private var action: String? = null
    private var params: String? = null
    /**
     * This stays null until a score response is parsed. canCorrect needs it to be exactly false,
     * so an unknown state blocks correcting.
     */
    private var overDue: Boolean? = null
    private var wrongIds = LongArray(0)

    init {
        mModel = ScoreModel()
    }

    fun setSimilar(similar: Int) {
        this.similar = similar
    }

    fun getSimilar(): Int = similar

    fun isSimilar(): Boolean = LCSpConfig.convertSimilar2Bool(similar)

    /** 打开成绩页时要做的事：analysis-直接看解析，correct-直接订正 */
    fun handleAction(action: String?) {
        this.action = action
    }

    /**
     * Each call builds a new map, so obtainScore can add homeworkId to its copy without affecting
     * other requests.
     */
    private fun baseParams(): HashMap<String, String> = hashMapOf(
        "courseId" to LCSpConfig.courseId,
        "diyLessonId" to LCSpConfig.DIYLessonId,
        "userId" to LCSpConfig.gsId,
        "axgStudentId" to LCSpConfig.stUid,
        "paperId" to LCSpConfig.paperId,
        "similarQuestion" to LCSpConfig.convertSimilar2Str(similar)
    )

    fun obtainDataFromServer() {
        mRootView?.startReq()
        // Clearing params means a refetch does not let afterRequest hand the page the previous
        // response.
        params = null
        mModel?.obtainHomeworkIds(baseParams(), object : LCStringCallback() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                // A body that is not JSON, or that has no "data" object, becomes null here. It
                // then takes the same reqError path as an empty id.
                val homeworkId = runCatching { JSON.parseObject(result).getJSONObject("data").getString("homeworkId") }.getOrNull()
                if (homeworkId.isNullOrEmpty()) {
                    mRootView?.reqError()
                    return
                }
                // obtainScore reads the id back from LCSpConfig, so it must be stored before that
                // call.
                LCSpConfig.homeworkId = homeworkId
                obtainScore()
            }

            override fun onResponseError(response: Response<*>?, code: Int, msg: String?) {
                logE(TAG, "作业id请求失败, url = $mUrl, code = $code, msg = $msg")
                mRootView?.reqError()
            }
        })
    }

    private fun obtainScore() {
        val p = baseParams()
        p["homeworkId"] = LCSpConfig.homeworkId
        mModel?.obtainScore(p, object : LCStringCallback() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                try {
                    // A missing "data" object or "questions" array throws inside this try and ends
                    // in reqError. No partial state is kept in that case.
                    val data = JSON.parseObject(result).getJSONObject("data")
                    val questions = data.getJSONArray("questions")
                    val list = ArrayList<ScoreCardEntity>()
                    val wrong = ArrayList<Long>()
                    for (i in 0 until questions.size) {
                        val q = questions.getJSONObject(i)
                        val card = ScoreCardEntity(q.getIntValue("questionIndex"), q.getIntValue("questionType"),
                            q.getIntValue("questionCategory"), q.getIntValue("status"), q.getLong("questionId"))
                        list.add(card)
                        // Questions with status 2 are collected as wrong ids. A null questionId is
                        // stored as 0.
                        if (card.status == 2) wrong.add(card.questionId ?: 0)
                    }
                    // overDue is true only when the value is 1. A missing key reads as 0, which
                    // gives false.
                    overDue = data.getIntValue("overDue") == 1
                    wrongIds = wrong.toLongArray()
                    // The list and flag are stored before the page is notified, so the analysis
                    // screen can read them from BigDataTransHelper.
                    BigDataTransHelper.analysisList = list
                    BigDataTransHelper.analysisParam = AnalysisParam(overDue == true)
                    LCSpConfig.configParams4H5(data)
                    // isSimilar is added after configParams4H5 has seen the data, so only the
                    // serialized params carry it.
                    data["isSimilar"] = similar
                    params = data.toJSONString()
                    mRootView?.getX5WebViewProvider()?.reqServerSuccess()
                    afterRequest()
                } catch (e: Exception) {
                    logE(TAG, "成绩解析失败, response = $mResponse, e = $e")
                    mRootView?.reqError()
                }
            }

            override fun onResponseError(response: Response<*>?, code: Int, msg: String?) {
                logE(TAG, "成绩请求失败, url = $mUrl, code = $code, msg = $msg")
                mRootView?.reqError()
            }
        })
    }

    /** 页面与数据都就绪后把数据交给页面 */
    fun afterRequest() {
        val data = params ?: return
        // A null view or provider makes this comparison not equal to false, so delivery goes
        // ahead.
        if (mRootView?.getX5WebViewProvider()?.isAllLoaded() == false) return
        mRootView?.finalSuccess(overDue, canCorrect(), data)
        when (action) {
            "analysis" -> doOpenAnalysis()
            "correct" -> doCorrectReject()
        }
        action = null
    }

    /** 原题未过期且有错题时可以订正 */
    private fun canCorrect(): Boolean = !isSimilar() && overDue == false && wrongIds.isNotEmpty()

    /** 打开解析：页面传来 {"index": n} 时从第 n 题开始 */
    fun doOpenAnalysis(inputJson: String? = null) {
        // A null or invalid inputJson, or a missing "index" key, all give 0. For example,
        // {"index": 3} opens at 3, while "{}" opens at 0.
        val index = runCatching { JSONObject.parseObject(inputJson)?.getIntValue("index") }.getOrNull() ?: 0
        mRootView?.openAnalysisPage(index)
    }

    fun doCorrectReject() {
        // canCorrect is checked again here, so a "correct" action does nothing when the homework
        // is overdue, has no wrong answers, or is a similar set.
        if (canCorrect()) mRootView?.correctOrRejectOrBoth(wrongIds)
    }
}
