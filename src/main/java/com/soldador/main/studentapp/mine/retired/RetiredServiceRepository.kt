/*
 * The leave-class service's requests on the Variables.serverUrl service: the linked-class check and
 * the fee calculation (built by CalcFreeRequest), each run inside execute.
 */
package com.soldador.main.studentapp.mine.retired

import com.soldador.base.entity.GSRetireCalcFee
import com.soldador.base.global.Variables
import com.soldador.base.net.core.GN
import com.soldador.base.net.model.BaseRepository
import com.soldador.base.net.model.BaseResponse
import com.soldador.base.net.model.HttpResult
import com.soldador.base.utils.RequestUtils
import com.soldador.main.domain.ApiService

class RetiredServiceRepository : BaseRepository(), RetiredServiceContract.Model {

    val service: ApiService = GN.getService(ApiService::class.java, Variables.serverUrl, false)

    override suspend fun getRetiredLinkCourse(params: HashMap<String, Any>): HttpResult<Any> {
        return execute { service.getRetiredLinkCourse(RequestUtils.createRequestBody(params)) }
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun calcFree(cardCodes: ArrayList<String>): HttpResult<Any> {
        return execute { CalcFreeRequest(cardCodes, this)() as BaseResponse<GSRetireCalcFee> }
    }
}
