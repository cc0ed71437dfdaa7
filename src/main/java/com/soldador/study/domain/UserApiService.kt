/*
 * Retrofit endpoints of the account's gold coins, built by GN.getService on Constants.GSHttpBase.
 * The code names no path for the gold records; "api/V4/Student/GoldCoinRecords" is this build's.
 */
package com.soldador.study.domain

import com.soldador.base.entity.GoldCoinPar
import com.soldador.base.net.model.BaseResponse
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface UserApiService {

    /**
     * 金币总数和一页金币记录：studentCode, pageIndex, pageSize
     */
    @GET("api/V4/Student/GoldCoinRecords")
    suspend fun getStudentGoldInfo(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): BaseResponse<GoldCoinPar>
}
