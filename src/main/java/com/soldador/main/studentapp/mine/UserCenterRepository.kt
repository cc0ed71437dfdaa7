/*
 * A singleton data source for the mine screen. Each suspend function reads the current student
 * from Variables.gsStudentInfo and calls one ApiService endpoint on the Constants.GSHttpBase
 * service. It runs that call inside execute, so callers always get an HttpResult.
 */
package com.soldador.main.studentapp.mine

import com.blankj.utilcode.util.LogUtils
import com.soldador.base.entity.HomeRecommendInfo
import com.soldador.base.global.Constants
import com.soldador.base.global.Variables
import com.soldador.base.net.core.GN
import com.soldador.base.net.model.BaseRepository
import com.soldador.base.net.model.BaseResponse
import com.soldador.base.net.model.HttpResult
import com.soldador.base.utils.RequestUtils
import com.soldador.main.domain.ApiService

object UserCenterRepository : BaseRepository() {

    /**
     * Created when the object is first accessed, so the base URL is read once at that moment.
     */
    private val service: ApiService = GN.getService(ApiService::class.java, Constants.GSHttpBase, false)


    suspend fun getMineCountInfo() = execute {
        // With no student loaded, the code falls back to an empty string and the request is still
        // sent.
        val code = Variables.gsStudentInfo?.code ?: ""

        service.getMineCountInfo(code)
    }

    suspend fun getAdvertise() :HttpResult<BaseResponse<HomeRecommendInfo>>{
        LogUtils.e("Constants.GSHttpBase = ${Constants.GSHttpBase}")
        return execute {
            val code = Variables.gsStudentInfo?.code ?: ""
            service.getAdvertise(code)
        }
    }

    suspend fun getDiamond() :HttpResult<BaseResponse<String>>{
        return execute {

            // This endpoint takes a request body built from gsId, userId and axgStudentId instead
            // of the student code. Missing ids become empty strings.
            val map = HashMap<String,Any>()
            map["gsId"] = Constants.GS_ID ?: ""
            val userId = Variables.gsStudentInfo?.userId ?: ""
            map["userId"] = userId
            val studentId = Variables.gsStudentInfo?.studentId ?: ""
            map["axgStudentId"] = studentId
            val param = RequestUtils.createRequestBody(map)

            service.getDiamond(param)
        }
    }

    suspend fun getVipStatus() = execute {
        val code = Variables.gsStudentInfo?.code ?: ""
        service.getVipStatus(code)
    }

}
