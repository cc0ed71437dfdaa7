/*
 * Handles the homework question-list reply: parsing runs on Dispatchers.Default and returns
 * homeworkId, questionIds and the data object in one array. Similar mode only refills mIds and
 * opens at index 0. Otherwise a reassigned homework stops at a dialog, and the normal flow stores
 * the id, loads cached answers and lets onLoadFinished choose the starting index. Any exception
 * ends in reqError.
 */
package com.soldador.largeclasshomework.mvp.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.logE
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun QuestionsPresenter.onResponseSuccess(response: String) {
    try {
        val parseResult = withContext(Dispatchers.Default) {
            val homeworkData = JSON.parseObject(response).getJSONObject("data")
            val homeworkId = homeworkData.getString("homeworkId") ?: ""
            mCount = homeworkData.getIntValue("questionsCount")
            arrayOf<Serializable>(
                homeworkId,
                homeworkData.getObject("questionIds", Array<Long>::class.java),
                homeworkData
            )
        }
        val homeworkId = parseResult[0] as? String
        // A missing questionIds yields null, so this non-null cast throws and the catch reports
        // reqError.
        val ids = parseResult[1] as Array<Long>
        val data = parseResult[2] as? JSONObject
        if (this.isSimilar()) {
            if (mIds.isNotEmpty()) {
                mIds.clear()
            }
            mIds.addAll(ids)
            mRootView?.reqSuccess(0,mIds)
            initCardData()
            return
        }

        //判断作业是否被重新布置
        if (!LCSpConfig.isPreview && mModel?.isHomeworkChanged(homeworkId) == true) {
            mRootView?.showHomeworkChangeDialog(homeworkId)
            return
        }

        LCSpConfig.homeworkId = homeworkId
        if (mode != 2) {
            // Mode 2 keeps the current mAnswerMap; a null mModel leaves an empty map.
            mAnswerMap = mModel?.queryAllLocalAnswers() ?: LinkedHashMap()
        }
        var index = onLoadFinished(ids, data)
        mRootView?.reqSuccess(index,mIds)
        initCardData()
    } catch (e: Exception) {
        logE(tag, "ids 接口请求成功,后续代码异常, errInfo = $e")
        mRootView?.reqError()
    }
}
