/*
 * Forwards the follow-read data request to FollowReadService, which answers through the caller's
 * OnServerCallback; the model keeps no state, so onDestroy has nothing to release.
 */
package com.soldador.largeclasshomework.mvp.model.impl

import com.soldador.largeclasshomework.base.service.callback.OnServerCallback
import com.soldador.largeclasshomework.base.service.net.FollowReadService
import com.soldador.largeclasshomework.mvp.base.BaseModel
import com.soldador.largeclasshomework.mvp.contract.FollowReadContract

class FollowReadModel : BaseModel(), FollowReadContract.Model {
    override fun onDestroy() {}
    override fun getFollowReadData(callback: OnServerCallback) {
        FollowReadService.getFollowReadData(callback)
    }
}
