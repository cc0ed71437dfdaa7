/*
 * Handles a question-detail reply: the JSON is parsed on Dispatchers.Default, its questionId is
 * compared with the id stored at currentIndex in mIds, and handleBottomSate is called only on a
 * match. Any parse, lookup or number-conversion failure is caught and printed, so nothing is
 * refreshed.
 */
package com.soldador.largeclasshomework.mvp.presenter

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.LogUtils
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun QuestionsPresenter.handleWhenDetailReqSuccess(data: String, currentIndex: Int) {
    try {
        //当前页
        val isCurPage = withContext(Dispatchers.Default) { isCurrentPage(data, currentIndex) }
        if (isCurPage) {
            // Replies for any other index leave the bottom state unchanged.
            handleBottomSate(currentIndex, null)
        }

    } catch (e: Exception) {
        e.printStackTrace()
    }
}

private fun QuestionsPresenter.isCurrentPage(data: String, currentIndex: Int): Boolean {
    val json = JSON.parseObject(data)
    val containKey = this.mAnswerMap.containsKey(json.getString("questionId"))
    //缓存答案信息
    val dataQid = json.getString("questionId")
    if (!containKey) {
        this.mAnswerMap.getOrPut(dataQid) { AnswerCacheEntity() }.let {
            it.courseId = LCSpConfig.courseId
            it.questionId = json.getString("questionId")
            it.homeworkId = LCSpConfig.homeworkId
            it.questionCategory = json.getIntValue("questionCategory")
            it.questionType = json.getIntValue("questionType")
            it.diyLessonId = LCSpConfig.DIYLessonId
            it.answerSize = json.getIntValue("answerSize")
            it.questionIndex = json.getIntValue("questionIndex")
        }
    }
    // Throws IndexOutOfBoundsException for a currentIndex outside mIds, which the caller catches.
    val qid = mIds[currentIndex]

    //当前显示答题卡
    val isCurrentPage = json.getString("questionId").toLong() == qid

    LogUtils.i("onQuestionReady containKey = $containKey  index = $currentIndex isCurrentPage = $isCurrentPage dataQid = $dataQid index qid = $qid")
    return isCurrentPage
}
