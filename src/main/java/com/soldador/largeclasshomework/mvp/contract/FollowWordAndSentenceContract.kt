/*
 * Has the same model operations as the short-text contract: voice handling, AI scoring and result
 * submission through server callbacks. The view here only shows evaluated audio, the score,
 * loading and the next item, with no list or position callbacks.
 */
package com.soldador.largeclasshomework.mvp.contract

import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateBean
import com.soldador.largeclasshomework.base.service.callback.OnServerCallback
import com.soldador.largeclasshomework.mvp.base.IModel
import com.soldador.largeclasshomework.mvp.base.IView
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadResultBean

interface FollowWordAndSentenceContract  {

    interface Model : IModel {
        fun handleVoice(callback: OnServerCallback)

        fun getAIScore(voiceData: String, callback: OnServerCallback)

        fun submitResult(resultList: MutableMap<String, FollowReadResultBean?>, callback: OnServerCallback)
    }

    interface View : IView {

        fun showData(voiceData: VoiceEvaluateBean?, originUrl: String?)

        fun setAIScore(score: String?)

        fun stopPlayBack()

        fun showFollowLoading()

        fun showNext()
    }
}
