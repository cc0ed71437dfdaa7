/*
 * Splits a follow-reading exercise between a model and a view. The model records voice, requests
 * an AI score and submits results. The view shows the question list, plays back evaluated audio,
 * shows scores and moves to the next item.
 */
package com.soldador.largeclasshomework.mvp.contract

import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateBean
import com.soldador.largeclasshomework.base.service.callback.OnServerCallback
import com.soldador.largeclasshomework.mvp.base.IModel
import com.soldador.largeclasshomework.mvp.base.IView
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadBean
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadResultBean

interface FollowShortContract {

    interface Model : IModel {
        fun handleVoice(callback: OnServerCallback)

        fun getAIScore(voiceData: String, callback: OnServerCallback)

        /**
         * Results are keyed by string, and each value is a possibly null result bean.
         */
        fun submitResult(resultList: MutableMap<String, FollowReadResultBean?>, callback: OnServerCallback)
    }

    interface View : IView {

        fun initRecycleView(mList: ArrayList<FollowReadBean.QuestionsBean.ChildrenBean>)

        fun showData(voiceData: VoiceEvaluateBean?, originUrl: String?)

        fun setAIScore(score: String?)

        fun stopPlayBack()

        fun notified(position: Int)

        fun showFollowLoading()

        /**
         * Receives the position currently shown, unlike showNext, which takes no argument.
         */
        fun showNextShort(currentPosition: Int)

        fun showNext()
    }

}
