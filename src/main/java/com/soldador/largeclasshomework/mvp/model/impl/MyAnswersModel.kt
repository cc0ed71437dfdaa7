/*
 * Builds the JSON answer payload for a homework submission and posts it to one of three endpoints.
 * convertData runs on the Default dispatcher and turns the ordered id list and the cached answer
 * map into a JSONArray. submit wraps that array with ids read from LCSpConfig and sends it under
 * reqSubmitTag, which onDestroy cancels. getSubmitParams returns the body that submit last built.
 */
package com.soldador.largeclasshomework.mvp.model.impl

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.soldador.axxolcomm.AxxOlBaseRequestParams
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.LargeClassHomeworkApi
import com.soldador.largeclasshomework.genHttpTag
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.base.net.extention.GSReqJsonStrExtension
import com.soldador.largeclasshomework.mvp.base.BaseModel
import com.soldador.largeclasshomework.mvp.contract.MyAnswersContract
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import com.gsbaselib.net.GSRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MyAnswersModel : BaseModel(), MyAnswersContract.Model {
    private val reqSubmitTag: String = genHttpTag(this)
    /**
     * Stays empty until submit runs, and each submit overwrites it.
     */
    private var submitParams: String = ""

    override fun onDestroy() {
        GSRequest.cancelHttpRequest(reqSubmitTag)
    }

    override suspend fun convertData(
        mIds: MutableList<Long>?,
        mAnswerMap: MutableMap<String, AnswerCacheEntity>?
    ): JSONArray {
        return withContext(Dispatchers.Default) {

            val mainArray = JSONArray()
            // A null id list yields an empty array.
            if (mIds == null) {
                return@withContext mainArray
            }
            for (mId in mIds) {
                // Each id adds one object, in list order. An id with no cached answer, or a null
                // map, still adds an empty object, so the array length always equals the size of
                // mIds. For example, ids [5, 7] with only "5" cached give [{...}, {}].
                val tempObj = JSONObject()
                if (mAnswerMap != null) {
                    // Map keys are the id's decimal string; 5L looks up "5".
                    val answerItem = mAnswerMap[mId.toString()]
                    if (answerItem != null) {
                        // questionCategory 为 2 时只提交每项的 contentText
                        tempObj["h5Answers"] = JSONArray.parseArray(
                            if (answerItem.questionCategory == 2)
                                JSONArray.toJSON(decodeAnswerData(answerItem.h5Answers)).toString()
                            else answerItem.h5Answers
                        )
                        tempObj["questionType"] = answerItem.questionType
                        tempObj["questionIndex"] = answerItem.questionIndex
                        tempObj["answerSize"] = answerItem.answerSize
                        tempObj["questionCategory"] = answerItem.questionCategory
                    }
                }
                mainArray.add(tempObj)
            }
            mainArray
        }
    }

    /**
     * Parses answer as a JSON array of objects and collects each contentText in order; a null
     * parse result gives an empty list. For example, [{"contentText":"A"},{"contentText":"B"}]
     * becomes ["A","B"].
     */
    private fun decodeAnswerData(answer: String): List<String> {
        val array: JSONArray = JSONArray.parseArray(answer) ?: JSONArray()
        val answerList = ArrayList<String>()
        for (i in 0 until array.size) {
            val obj: JSONObject = array.getJSONObject(i)
            val contentText: String = obj.getString("contentText")
            answerList.add(contentText)
        }
        return answerList
    }


    override fun submit(mode: Int, similar: Int, answers: JSONArray, callback: LCStringCallback) {
        // The similar flag wins over mode. When convertSimilar2Bool is true, the similar-question
        // endpoint is used whatever mode is. Otherwise mode 2 goes to the revise endpoint, and
        // every other value, including 1, goes to the commit endpoint.
        val url =
            if (LCSpConfig.convertSimilar2Bool(similar)) {
                LargeClassHomeworkApi.COMMIT_SIMILAR_QUESTION
            } else {
                when (mode) {
                    1 -> LargeClassHomeworkApi.COMMIT_ANSWER
                    2 -> LargeClassHomeworkApi.HOMEWORK_REVISE
                    else -> LargeClassHomeworkApi.COMMIT_ANSWER
                }
            }
        val param = JSONObject()
        // All ids are read from LCSpConfig at call time, so they must be set before submitting.
        param["courseId"] = LCSpConfig.getCourseId()
        param["userId"] = LCSpConfig.getGsId()
        param["diyLessonId"] = LCSpConfig.getDIYLessonId()
        param["homeworkId"] = LCSpConfig.getHomeworkId()
        param["axgStudentId"] = LCSpConfig.getStUid()
        param["paperId"] = LCSpConfig.getPaperId()
        param["homeworkAnswers"] = answers
        // The body is serialized once and stored before the request starts, so getSubmitParams
        // returns the exact string that was sent.
        submitParams = AxxOlBaseRequestParams().getJson(param).toJSONString()
        GSReqJsonStrExtension.startRequest(
            url, submitParams, reqSubmitTag, callback
        )
    }

    override fun getSubmitParams(): String {
        return submitParams
    }
}
