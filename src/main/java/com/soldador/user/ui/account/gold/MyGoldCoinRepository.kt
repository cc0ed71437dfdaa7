/*
 * Supplies the gold list data that MyGoldCoinPresenter requests.
 */
package com.soldador.user.ui.account.gold

import com.soldador.base.entity.GoldCoinPar
import com.soldador.base.global.Constants
import com.soldador.base.net.core.GN
import com.soldador.base.net.model.BaseRepository
import com.soldador.base.net.model.BaseResponse
import com.soldador.base.net.model.HttpResult
import com.soldador.study.domain.UserApiService

class MyGoldCoinRepository : BaseRepository(), MyGoldCoinContract.Model {
    /**
     * The service is built once per repository, and every request it makes goes through the
     * Constants.GSHttpBase service.
     */
    private val studentService: UserApiService = GN.getService(
        UserApiService::class.java, Constants.GSHttpBase, false
    )

    /**
     * The map's studentCode, pageIndex and pageSize go to getStudentGoldInfo as given, and execute
     * wraps the call in the HttpResult the presenter branches on.
     */
    override suspend fun requestGoldList(map: Map<String, Any?>): HttpResult<BaseResponse<GoldCoinPar>> {
        return execute { studentService.getStudentGoldInfo(map) }
    }

}
