/*
 * Stores one question's answer, writing it locally on the IO dispatcher only when needSave2Local()
 * is true. It then caches the answer in mAnswerMap and updates the bottom state for currentIndex.
 */
package com.soldador.largeclasshomework.mvp.presenter

import com.soldador.largeclasshomework.logD
import com.soldador.largeclasshomework.logE
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun QuestionsPresenter.saveAnswerInlined(answers: AnswerCacheEntity, currentIndex: Int) {
    try {
        if (needSave2Local()) {
            try {
                withContext(Dispatchers.IO) {
                    mModel?.modLocalAnswer(answers)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                logE(
                    TAG,
                    "答案本地保存失败, answers = $answers "
                )
            }
        }
        mAnswerMap[answers.questionId ?: ""] = answers
        logD(
            TAG,
            "答案保存结束, answers = $answers "
        )
        handleBottomSate(currentIndex, answers)
    } catch (e: Exception) {
        e.printStackTrace()
        logE(
            TAG,
            "答案保存失败, answers = $answers "
        )
    }
}
