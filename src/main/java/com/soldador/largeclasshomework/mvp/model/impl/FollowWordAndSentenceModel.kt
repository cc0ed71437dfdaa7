/*
 * Delegates voice handling, AI scoring and result submission for the word-and-sentence exercise to
 * FollowReadService, in the same way as the short follow-read model. Every result arrives through
 * the supplied OnServerCallback. Nothing is held between calls, so onDestroy does nothing.
 */
package com.soldador.largeclasshomework.mvp.model.impl

import com.soldador.largeclasshomework.base.service.callback.OnServerCallback
import com.soldador.largeclasshomework.base.service.net.FollowReadService
import com.soldador.largeclasshomework.mvp.base.BaseModel
import com.soldador.largeclasshomework.mvp.contract.FollowWordAndSentenceContract
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadResultBean

class FollowWordAndSentenceModel : BaseModel(), FollowWordAndSentenceContract.Model {
    override fun onDestroy() {}

    override fun handleVoice(callback: OnServerCallback) {
        FollowReadService.handleVoice(callback)
    }

    /**
     * voiceData is passed through as given; any encoding of the recording is the caller's concern.
     */
    override fun getAIScore(voiceData: String, callback: OnServerCallback) {
        FollowReadService.getAIScore(voiceData, callback)
    }

    override fun submitResult(
        resultList: MutableMap<String, FollowReadResultBean?>,
        callback: OnServerCallback
    ) {
        FollowReadService.submitResult(resultList, callback)
    }
}
