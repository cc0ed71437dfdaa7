/*
 * Retrofit endpoints of the main module, built by GN.getService on the base URL each caller picks
 * (Constants.GSBetaHttpString, Variables.serverUrl or Constants.GSHttpBase; all on the app's API
 * server). Replies use the {"ResultType", "Message", "AppendData"} envelope; BaseResponse reads it
 * for all but getMessageCount, whose caller reads resultType/appendData directly.
 */
package com.soldador.main.domain

import com.google.gson.annotations.SerializedName
import com.soldador.base.entity.CourseManagerInfo
import com.soldador.base.entity.GSRetireCalcFee
import com.soldador.base.entity.GSRetireClass
import com.soldador.base.entity.GSVIPInfo
import com.soldador.base.entity.HomeRecommendInfo
import com.soldador.base.entity.MineCountInfo
import com.soldador.base.net.model.BaseResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {

    /**
     * 广告标签：URL 片段 → 页面元素类名列表（SecondWebActivity 据此隐藏广告）
     */
    @GET("api/V1/Advertisement/AdvertiseLabels")
    suspend fun getAdvertiseLab(): BaseResponse<Map<String, List<String>>>

    /**
     * 未读消息数，kind "0" 系统通知，其他为课堂消息
     */
    @GET("api/V4/SelfService/UnreadMessageCount")
    suspend fun getMessageCount(@Query("studentCode") code: String, @Query("kind") kind: String): MessageCountResult

    /**
     * "我的"页角标：购物车、待付款、续报、钱包、评价、认证状态、年级升级
     */
    @GET("api/V4/Student/MineCountInfo")
    suspend fun getMineCountInfo(@Query("studentCode") code: String): BaseResponse<MineCountInfo>

    /**
     * "我的"页广告位（myPageBanner）
     */
    @GET("api/V4/Advertisement/MyPageBanner")
    suspend fun getAdvertise(@Query("studentCode") code: String): BaseResponse<HomeRecommendInfo>

    /**
     * 钻石数，body: gsId, userId, axgStudentId
     */
    @POST("api/V1/Diamond/StudentDiamonds")
    suspend fun getDiamond(@Body param: RequestBody): BaseResponse<String>

    /**
     * 会员等级
     */
    @GET("api/V4/Member/VipStatus")
    suspend fun getVipStatus(@Query("studentCode") code: String): BaseResponse<GSVIPInfo>

    /**
     * 退班前查与所选班级关联（需一并退掉）的班级，body: StudentCode, CardCodes, Channel
     */
    @POST("api/V3/ApplyWithdraw/RetiredLinkCourse")
    suspend fun getRetiredLinkCourse(@Body param: RequestBody): BaseResponse<List<GSRetireClass>>

    /**
     * 退班算费，body: StudentCode, CardCodes, Channel
     */
    @POST("api/V3/ApplyWithdraw/CalcFee")
    suspend fun calcFree(@Body param: RequestBody): BaseResponse<GSRetireCalcFee>

    /**
     * 提交退费申请，body 为 aesEncrypt 加密的 StudentCode, Reason, Cause, Channel, Items
     */
    @POST("api/V3/ApplyWithdraw/SubmitApplyWithdraw")
    suspend fun newSubmitRefund(@Body param: RequestBody): BaseResponse<CourseManagerInfo>
}

/**
 * Envelope of getMessageCount: ResultType 0 = success, AppendData = the unread count.
 */
class MessageCountResult {
    @SerializedName("ResultType")
    var resultType: Int? = null

    @SerializedName("AppendData")
    var appendData: Int? = null
}
