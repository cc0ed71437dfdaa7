/*
 * The answer sheet: the model fetches the question ids, keeps the answers locally, fetches the
 * upload token and submits; the view shows one question at a time with its number, the answer
 * card and the submit button.
 */
package com.soldador.largeclasshomework.mvp.contract

import com.alibaba.fastjson.JSONArray
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.mvp.base.IModel
import com.soldador.largeclasshomework.mvp.base.IView
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import com.gsbaselib.net.callback.GSJsonCallback
import com.gstudentlib.bean.TokenBean

interface QuestionsContract {

    interface Model : IModel {

        fun queryQuestionsIds(params: Map<String, String>, callback: LCStringCallback)

        suspend fun isHomeworkChanged(newHomeworkId: String?): Boolean

        suspend fun queryAllLocalAnswers(): MutableMap<String, AnswerCacheEntity>

        fun modLocalAnswer(pendingAnswer: AnswerCacheEntity?): Boolean

        fun getToken(callback: GSJsonCallback<TokenBean>)

        fun submit(mode: Int, similar: Int, answers: JSONArray, callback: LCStringCallback)

        fun getSubmitParams(): String
    }

    interface View : IView {

        fun startReq()

        /** 题号加载完成，从第 index 题开始 */
        fun reqSuccess(index: Int, ids: List<Long>)

        fun reqError()

        fun showHomeworkChangeDialog(newHomeworkId: String?)

        /** 第 index 题的作答状态变了（answer 为空时按已缓存的答案） */
        fun refreshBottom(index: Int, answered: Boolean)

        /** 答题卡：每题是否已作答 */
        fun showCard(answered: List<Boolean>)

        fun currentIndex(): Int

        fun startSubmit()

        fun afterSubmit()

        fun openScore(similar: Int)
    }
}
