/*
 * Runs the answer-sheet flow. It fetches question ids, checks whether the homework has changed,
 * loads and saves local answers through AnswerCacheHelper, requests an upload token, and submits
 * the answers. submit picks its endpoint from the similar flag and the mode, builds the request
 * body from session values in LCSpConfig, and stores the serialised body so getSubmitParams can
 * return it later.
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
import com.soldador.largeclasshomework.mvp.contract.QuestionsContract
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import com.soldador.largeclasshomework.mvp.model.helper.AnswerCacheHelper
import com.gsbaselib.net.GSRequest
import com.gsbaselib.net.callback.GSJsonCallback
import com.gstudentlib.bean.TokenBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QuestionsModel : BaseModel(), QuestionsContract.Model {
    /**
     * Each request type gets its own tag, so each kind of call is labelled apart from the others.
     */
    private val tagToken = this.genHttpTag()
    private val tagReqIds = this.genHttpTag()
    private val reqSubmitTag = this.genHttpTag()
    private var submitParams = ""

    override fun queryQuestionsIds(params: Map<String, String>, callback: LCStringCallback) {
        GSRequest.startRequest(LargeClassHomeworkApi.GET_QUESTION_ID_NEW, 2, params, tagReqIds, callback)
    }

    override suspend fun isHomeworkChanged(newHomeworkId: String?): Boolean {
        return AnswerCacheHelper.isHomeworkChanged(newHomeworkId)
    }

    override suspend fun queryAllLocalAnswers(): MutableMap<String, AnswerCacheEntity> {
        // Runs the full load on the IO dispatcher, so the calling coroutine is not blocked while
        // local answers are read.
        return withContext(Dispatchers.IO) {
            AnswerCacheHelper.loadAllAnswers()
        }
    }

    override fun modLocalAnswer(pendingAnswer: AnswerCacheEntity?): Boolean {
        return AnswerCacheHelper.saveAnswer(pendingAnswer)
    }

    override fun getToken(callback: GSJsonCallback<TokenBean>) {
        GSRequest.startRequest(LargeClassHomeworkApi.OBTAIN_UPLOAD_TOKEN, 1, AxxOlBaseRequestParams().getJson(HashMap<String, String>()), tagToken, callback)
    }

    override fun submit(mode: Int, similar: Int, answers: JSONArray, callback: LCStringCallback) {
        // The similar flag wins over mode: when it converts to true, mode is ignored. Otherwise
        // mode 2 goes to the revise endpoint, and every other mode goes to commit.
        val httpUri: String = if (LCSpConfig.convertSimilar2Bool(similar)) {
            LargeClassHomeworkApi.COMMIT_SIMILAR_QUESTION
        } else when (mode) {
            2 -> {
                LargeClassHomeworkApi.HOMEWORK_REVISE
            }
            1 -> {
                LargeClassHomeworkApi.COMMIT_ANSWER
            }
            else -> {
                LargeClassHomeworkApi.COMMIT_ANSWER
            }
        }

        // The body holds the course, user, lesson, homework, student and paper ids from LCSpConfig
        // as they are when submit runs, plus the answers array.
        val p = com.alibaba.fastjson.JSONObject()
        p.put("courseId", LCSpConfig.courseId)
        p.put("userId", LCSpConfig.gsId)
        p.put("diyLessonId", LCSpConfig.DIYLessonId)
        p.put("homeworkId", LCSpConfig.homeworkId)
        p.put("axgStudentId", LCSpConfig.stUid)
        p.put("paperId", LCSpConfig.paperId)


        p.put("homeworkAnswers", answers)

        // Kept in a field so the exact body sent can be read back through getSubmitParams.
        submitParams = AxxOlBaseRequestParams().getJson(p).toJSONString()
        GSReqJsonStrExtension.startRequest(httpUri, submitParams, reqSubmitTag, callback)

    }

    override fun getSubmitParams(): String {
        // Empty until submit has run once, and afterwards the body of the latest submit.
        return submitParams
    }


    override fun onDestroy() {

    }
}
