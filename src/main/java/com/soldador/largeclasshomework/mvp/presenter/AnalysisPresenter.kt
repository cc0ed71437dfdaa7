/*
 * Loads the analysis data for one question and hands it to the view once both the data and the web
 * view are ready. obtainAnalysisData either finds a cached result under a per-question key or
 * requests it through the model. On success, parseData takes the first question, adds paging and
 * user fields, and caches the JSON string. afterReq is the shared exit. It reads that cache and
 * calls finalSuccess or reqErr. mData, index and similar should be set before obtainAnalysisData,
 * since the key, request and added fields come from them.
 */
package com.soldador.largeclasshomework.mvp.presenter

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.LogUtils
import com.soldador.axxolcomm.AxxOlBaseRequestParams
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.logE
import com.soldador.largeclasshomework.logHttpD
import com.soldador.largeclasshomework.logHttpE
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.mvp.base.BasePresenter
import com.soldador.largeclasshomework.mvp.contract.AnalysisContract
import com.soldador.largeclasshomework.mvp.model.entity.AnalysisParam
import com.soldador.largeclasshomework.mvp.model.entity.ScoreCardEntity
import com.soldador.largeclasshomework.mvp.model.helper.BigDataTransHelper
import com.soldador.largeclasshomework.mvp.model.impl.AnalysisModel
import com.lzy.okgo.model.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *
 * @ClassName AnalysisPresenter
 * @Description 解析页面 p
 */
class AnalysisPresenter(view: AnalysisContract.View):BasePresenter<AnalysisContract.Model,AnalysisContract.View>(view) {

    private val TAG = "AnalysisPresenter"

    init {
        mModel = AnalysisModel()
    }


    var mData : ScoreCardEntity? = null

    var questionType  = 0

    var mParams : AnalysisParam? = null

    var index = 0

    var questionId = ""

    var similar = 0

    /**
     * Built once on the first request and then reused, so a later call with a different questionId
     * still uses the first key.
     */
    private var generateCacheKey = ""

    fun isSimilar(): Boolean {
        return LCSpConfig.convertSimilar2Bool(similar)
    }

    fun obtainAnalysisData(){
        mRootView?.startReq()
        // Falls back to an empty string when mData or its questionId is null, and the request
        // still goes out with that value.
        questionId = mData?.questionId?.toString()?:""
        if (generateCacheKey.isEmpty()){
            generateCacheKey = LCSpConfig.generateCacheKey(this, "questions.$questionId")
        }
        // A cache hit skips the network. The provider is still told the server step succeeded,
        // just as after a real response, before afterReq decides whether to finish.
        if ((mModel?.checkCacheIsExist(generateCacheKey) == true)) {
            LogUtils.dTag(TAG, "pageIndex = $index, cache exist")
            mRootView?.getX5WebViewProvider()?.reqServerSuccess()
            afterReq()
            return
        }
        LogUtils.dTag(TAG, "pageIndex = $index, cache not exist")
        val params = hashMapOf<String, Any>(
            // 课程id
            "courseId" to LCSpConfig.courseId,
            "diyLessonId" to LCSpConfig.dIYLessonId,
            "userId" to LCSpConfig.gsId,
            "homeworkId" to LCSpConfig.homeworkId,
            "questionId" to questionId,
            "axgStudentId" to LCSpConfig.stUid,
            "paperId" to LCSpConfig.paperId,
            "similarQuestion" to LCSpConfig.convertSimilar2Str(similar)
        )
        mModel?.obtainAnalysisData(
            AxxOlBaseRequestParams().getJson(params),
            object : LCStringCallback() {
                override fun onResponseError(response: Response<*>?, code: Int, errInfo: String?) {
                    logHttpE(tag, mUrl, params.toString(), mResponse, code.toString(), errInfo)
                    mRootView?.reqErr()
                }

                override fun onResponseSuccess(response: Response<*>?, code: Int, body: String) {
                    // Parsing runs on Dispatchers.Default inside parseData. Any exception, such as
                    // a missing data or questions field, ends in reqErr instead of escaping the
                    // coroutine.
                    presenterScope.launch {
                        try {
                            logHttpD(tag, mUrl, params.toString(), code.toString(), mResponse)
                            val result = parseData(body)
                            mModel?.putCache(generateCacheKey, result)
                            mRootView?.getX5WebViewProvider()?.reqServerSuccess()
                            afterReq()
                        } catch (e: Exception) {
                            mRootView?.reqErr()
                            logE(tag, "request for url = $mUrl, exception occur, errInfo = $e")
                        }
                    }
                }
            }
        )
    }

    /**
     * Returns the enriched first question as a JSON string. For example, with index 2 and an
     * analysisList of 5 items, questionIndex becomes 3 and questionsCount 5.
     */
    private suspend fun parseData(json: String)= withContext(Dispatchers.Default) {
        val data = JSON.parseObject(json).getJSONObject("data")
        val overDue = data.getIntValue("overDue")
        val jsonArray = data.getJSONArray("questions")
        // 获取题目数据，只取数组的第一个元素
        var questionJsonObj = jsonArray.getJSONObject(0)
        // Side effect: the presenter's questionType is overwritten from the response.
        questionType = questionJsonObj.getIntValue("questionType")
        questionJsonObj["questionsCount"] = BigDataTransHelper.analysisList?.size ?: 0
        questionJsonObj["oriIndex"] = questionJsonObj.getIntValue("questionIndex")
        questionJsonObj["questionIndex"] = index + 1
        questionJsonObj["isSimilar"] = similar
        questionJsonObj["oriCount"] = data.getIntValue("questionsCount")
        questionJsonObj["overDue"] = overDue
        questionJsonObj["uid"] = LCSpConfig.gsId
        questionJsonObj["diyLessonId"] = LCSpConfig.dIYLessonId
        questionJsonObj["courseId"] = LCSpConfig.courseId
        questionJsonObj["stuid"] = LCSpConfig.stUid
        questionJsonObj.toJSONString()
    }

    fun afterReq() {
        // Stops only when the provider reports it is not fully loaded. A null view or provider
        // makes the comparison false, so execution continues.
        if (mRootView?.getX5WebViewProvider()?.isAllLoaded() == false) {
            return
        }
        // Video is allowed only when not overdue and mData has questionCategory 2 and status 4. A
        // null mParams yields false.
        val canPlayVideo = mParams?.run {
            if (isOverDue) {
                false
            } else {
                mData?.questionCategory == 2
                        && mData?.status == 4
            }
        } ?: false
        // A missing or empty cache entry is treated as a failed request.
        val cache = mModel?.getCache(generateCacheKey)?:""
        if (cache.isNotEmpty()){
            mRootView?.finalSuccess(canPlayVideo,cache)
        }else{
            mRootView?.reqErr()
        }

    }

    override fun onDestroy() {
        // Drops the data references before the base presenter's own cleanup runs.
        mParams = null
        mData = null
        super.onDestroy()
    }

}
