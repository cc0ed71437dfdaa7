/*
 * Submits a refund application to the Variables.serverUrl service. The presenter's map is passed
 * through aesEncrypt before newSubmitRefund runs inside execute.
 */
package com.soldador.main.studentapp.mine.applyrefund

import com.soldador.base.entity.CourseManagerInfo
import com.soldador.base.global.Variables
import com.soldador.base.net.core.GN
import com.soldador.base.net.model.BaseRepository
import com.soldador.base.net.model.BaseResponse
import com.soldador.base.net.model.HttpResult
import com.soldador.main.domain.ApiService

class ApplyRefundRepository : BaseRepository(), ApplyRefundContract.Model {

    /**
     * Reads serverUrl once, when the repository is constructed.
     */
    val service: ApiService =
        GN.getService(ApiService::class.java, Variables.serverUrl, false)

    // 提交退款申请
    override suspend fun submitRefund(param: Map<String, Any>): HttpResult<BaseResponse<CourseManagerInfo>> {
        return execute { service.newSubmitRefund(aesEncrypt(param)) }
    }
}
