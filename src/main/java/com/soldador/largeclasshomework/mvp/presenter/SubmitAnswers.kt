/*
 * Checks and submits the answers for every id in mIds. Completeness is checked on the Default
 * dispatcher, then one JSON object per id is built in mIds order and sent with mode and similar.
 * On failure the view gets afterSubmit and a retry message; on success the result goes to
 * onSubmitReqSuccess.
 */
package com.soldador.largeclasshomework.mvp.presenter

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.soldador.largeclasshomework.logD
import com.soldador.largeclasshomework.logE
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.lzy.okgo.model.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun QuestionsPresenter.submitAnswers() {
    // Questions without a cached answer do not block submission
    val complete = withContext(Dispatchers.Default) {
        var allComplete = true
        mIds.forEach {
            val answers = mAnswerMap[it.toString()]
            if (answers != null) {
                val complete = answers.isAnswerFull()
                if (!complete) {
                    allComplete = false
                    // return@forEach only skips to the next id, so the scan continues but
                    // allComplete stays false.
                    return@forEach
                }
            }
        }
        allComplete
    }

    if (!complete) {
        logE(
            tag,
            "题目未答完, 不能提交, 请完成所有大题或者小题"
        )
        mRootView?.showMessage("请先完成所有的题目再提交答案")
        return
    }

    val jsonArray = withContext(Dispatchers.Default) {
        val jsonArray = JSONArray()
        mIds.forEachIndexed { index, id ->
            var jsonObject = JSONObject()
            // questionIndex is 1-based, so the third id in mIds gets 3.
            jsonObject["questionIndex"] = index + 1
            val answers = mAnswerMap[id.toString()]
            // An id with no cached answer still adds an object that holds only questionIndex.
            answers?.run {
                jsonObject["questionId"] = questionId
                // judgeResult is sent as a boolean, true only when the stored value is 1, and only
                // for similar-mode answers of category 2.
                if (isSimilar() && questionCategory == 2) {
                    jsonObject["judgeResult"] = judgeResult == 1
                }
                jsonObject["questionCategory"] = questionCategory
                jsonObject["questionType"] = questionType
                // parseArray throws on malformed text, which ends submitAnswers before startSubmit
                // is called.
                jsonObject["questionAnswers"] = JSONArray.parseArray(this.answers)
            }
            jsonArray.add(jsonObject)
        }
        jsonArray
    }

    mRootView?.startSubmit()
    mModel?.submit(mode, similar, jsonArray, object : LCStringCallback() {
        override fun onResponseSuccess(response: Response<*>?, code: Int, msg: String) {
            logD(
                TAG,
                "提交答案请求成功, url = $mUrl , response = $mResponse"
            )
            onSubmitReqSuccess(msg, mUrl, mResponse, errorCode)
        }

        override fun onResponseError(response: Response<*>?, errCode: Int, msg: String) {
            logE(
                tag,
                "提交答案请求失败, url = $mUrl, errCode = $errCode, " +
                        " response = $mResponse, msg = $msg"
            )
            mRootView?.afterSubmit()
            mRootView?.showMessage("答案提交失败，请重试")
        }
    })
}
