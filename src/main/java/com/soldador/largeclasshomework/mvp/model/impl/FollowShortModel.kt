/*
 * Passes voice handling, AI scoring and result submission straight to FollowReadService, and each
 * call reports back through the OnServerCallback it is given. The model keeps no state or request
 * tags, so onDestroy is empty.
 */
package com.soldador.largeclasshomework.mvp.model.impl

import com.soldador.largeclasshomework.base.service.callback.OnServerCallback
import com.soldador.largeclasshomework.base.service.net.FollowReadService
import com.soldador.largeclasshomework.mvp.base.BaseModel
import com.soldador.largeclasshomework.mvp.contract.FollowShortContract
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadResultBean

class FollowShortModel : BaseModel(), FollowShortContract.Model {

    override fun onDestroy() {}


    override fun handleVoice(callback: OnServerCallback) {
        FollowReadService.handleVoice(callback)
    }

    override fun getAIScore(voiceData: String, callback: OnServerCallback) {
        FollowReadService.getAIScore(voiceData, callback)
    }

    /**
     * resultList is handed to the service as the same mutable map, keyed by string; no copy is
     * made here.
     */
    override fun submitResult(
        resultList: MutableMap<String, FollowReadResultBean?>,
        callback: OnServerCallback
    ) {
        FollowReadService.submitResult(resultList, callback)
    }
}
