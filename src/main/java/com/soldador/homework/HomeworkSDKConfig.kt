/*
 * Supplies the homework SDK's name, base address, API list and request headers to the host through
 * the SDK interface. configRequestHeader asks getHeaders for a fresh map on every call and copies
 * each entry onto the OkGo request, so the timestamps and the signature are recomputed for each
 * request. Every header value is read from static state in STBaseConstants, GSBaseConstants and
 * SDKConfig, which must be filled before any request is sent.
 */
package com.soldador.homework

import android.app.Application
import android.text.TextUtils
import com.soldador.weex.WeexUtil
import com.gsbaselib.base.GSBaseConstants
import com.gstudentlib.SDK
import com.gstudentlib.SDKConfig
import com.gstudentlib.base.STBaseConstants
import com.lzy.okgo.request.base.Request

object HomeworkSDKConfig : SDK {
    override fun configSdkName(): String = "GSHomeworkLib"

    override fun getVersion(): String = "1.0.0"

    override fun init(application: Application) {
        WeexUtil.init(application)
    }

    override fun getBaseUrl(): String = "https://openapi.study-platform.example/xsd/"

    /**
     * Returns HomeworkApi's list itself, not a copy; the cast throws at runtime if that list is
     * not an ArrayList.
     */
    override fun getApis(): ArrayList<String> = HomeworkApi.arrayList as ArrayList<String>

    override fun configRequestHeader(request: Request<*, out Request<*, *>>) {
        getHeaders().forEach { (key, value) ->
            request.headers(key, value)
        }
    }

    override fun getHeaders(): Map<String, String> = HashMap<String, String>().apply {
        put("User-Agent", "WeAppPlusPlayground/1.0")
        put("appId", "1")
        put("X-Requested-With", "X-Requested-With")
        put("Content-Type", "application/json;charset=UTF-8")
        put("apiVersion", STBaseConstants.apiVersion)
        put("appVersionName", STBaseConstants.deviceInfoBean.appVersion)
        put("x-appVersion", STBaseConstants.deviceInfoBean.appVersion)
        put("systemType", STBaseConstants.deviceInfoBean.systemType)
        put("systemVersion", "" + STBaseConstants.deviceInfoBean.systemVersion)
        put("deviceId", STBaseConstants.deviceInfoBean.deviceId)
        put("deviceType", STBaseConstants.deviceInfoBean.systemType)
        put("Api-Request-Time", "" + System.currentTimeMillis())
        if (!TextUtils.isEmpty(GSBaseConstants.channel)) {
            put("channel", STBaseConstants.channel)
        }
        if (!TextUtils.isEmpty(STBaseConstants.Token)) {
            put("token", STBaseConstants.Token)
            put(SDKConfig.passportFlag ?: "", STBaseConstants.Token)
        }
        put("client_id", SDKConfig.SDKClientId ?: "")
        if (SDKConfig.SDKToken != null) {
            var typeName = SDKConfig.SDKToken?.token_type
            var token = SDKConfig.SDKToken?.access_token
            // A null or one-character token type adds no Authorization header; a type of "bearer"
            // becomes "Bearer" joined straight to the access token.
            if (typeName != null && typeName.length > 1) {
                // Capitalise the first letter of the token type
                typeName = typeName.substring(0, 1).toUpperCase() + typeName.substring(1)
                put("Authorization", typeName + token)
            }
        }
        val t = System.currentTimeMillis()
        // The same t goes into both the signed string and sign_auth so that both describe one
        // instant; for example, user 42 at t=1000 signs "42homework1000".
        val sign = SDKConfig.sign("${STBaseConstants.userId}homework$t", SDKConfig.signSecret ?: "")
        val authorization = "studentId:${STBaseConstants.userId},callerId:homework,timestamp:$t,sign:$sign"
        put("sign_auth", authorization)
        put("clientid", SDKConfig.SDKClientId ?: "")
        // The signature and the client id are each sent under two header names.
        put("signauth", authorization)

        if (!TextUtils.isEmpty(STBaseConstants.businessUserId)) {
            put("userId", STBaseConstants.businessUserId)
        }
        if (!TextUtils.isEmpty(STBaseConstants.userId)) {
            put("axgStudentId", STBaseConstants.userId)
        }
    }
}
