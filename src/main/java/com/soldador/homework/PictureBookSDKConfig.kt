/*
 * Supplies the picture-book SDK's endpoint addresses and the headers each of its requests carries
 * to the host through the SDK interface. init copies the endpoint fields into the private list
 * that getApis returns, so the list is empty until init runs, and later edits to the fields do not
 * reach it. configRequestHeader takes a fresh header map from getHeaders on each call, signed with
 * the picturebook caller tag and read from static state in STBaseConstants, GSBaseConstants and
 * SDKConfig.
 */
package com.soldador.homework

import android.app.Application
import android.text.TextUtils
import com.gsbaselib.base.GSBaseConstants
import com.gstudentlib.SDK
import com.gstudentlib.SDKConfig
import com.gstudentlib.base.STBaseConstants
import com.lzy.okgo.request.base.Request

object PictureBookSDKConfig:SDK {
    /**
     * Filled only by init; every init call appends all nine entries again, so repeated calls leave
     * duplicates.
     */
    private val arrayList = ArrayList<String>()
    /**
     * Mutable so the host can repoint an endpoint, but only changes made before init are
     * registered.
     */
    var answer = "https://openapi.study-platform.example/xsd/studentapi/picturebook/answer"
    var detail = "https://openapi.study-platform.example/xsd/studentapi/picturebook/detail"
    var list = "https://openapi.study-platform.example/xsd/studentapi/picturebook/list"
    var paper = "https://openapi.study-platform.example/xsd/studentapi/picturebook/paper"
    var praise = "https://openapi.study-platform.example/xsd/studentapi/picturebook/praise"
    var recordResult = "https://openapi.study-platform.example/xsd/studentapi/picturebook/recordResult"
    var recordSubmit = "https://openapi.study-platform.example/xsd/studentapi/picturebook/recordSubmit"
    var visit = "https://openapi.study-platform.example/xsd/studentapi/picturebook/visit"
    var answerResult = "https://openapi.study-platform.example/xsd/studentapi/picturebook/answerResult"

    override fun configSdkName(): String = "GSPictureBookLib"
    override fun getVersion(): String = "1.0.0"
    override fun init(application: Application) {
        arrayList.add(answer)
        arrayList.add(detail)
        arrayList.add(list)
        arrayList.add(paper)
        arrayList.add(praise)
        arrayList.add(recordResult)
        arrayList.add(recordSubmit)
        arrayList.add(visit)
        arrayList.add(answerResult)
    }

    override fun getBaseUrl(): String = "https://openapi.study-platform.example/xsd/"

    /**
     * Hands out the live list, so callers that modify it change what later getApis calls return.
     */
    override fun getApis(): ArrayList<String> = arrayList
    override fun configRequestHeader(request: Request<*, out Request<*, *>>) {
        // HashMap iteration order is unspecified, so the headers reach the request in no fixed
        // order.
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
            put(SDKConfig.passportFlag?: "", STBaseConstants.Token)
        }
        put("client_id", SDKConfig.SDKClientId ?: "")
        if (SDKConfig.SDKToken != null) {
            var typeName = SDKConfig.SDKToken?.token_type
            var token = SDKConfig.SDKToken?.access_token
            // A null or one-character token type skips Authorization; "bearer" becomes "Bearer"
            // followed directly by the access token.
            if (typeName != null && typeName.length > 1) {
                // Capitalise the first letter of the token type
                typeName = typeName.substring(0, 1).toUpperCase() + typeName.substring(1)
                put("Authorization", typeName + token)
            }
        }
        val t = System.currentTimeMillis()
        // t is shared by the signed string and sign_auth; for example, user 42 at t=1000 signs
        // "42picturebook1000". Api-Request-Time was read separately and can differ slightly.
        val sign = SDKConfig.sign("${STBaseConstants.userId}picturebook$t", SDKConfig.signSecret ?: "")
        val authorization = "studentId:${STBaseConstants.userId},callerId:picturebook,timestamp:$t,sign:$sign"
        put("sign_auth", authorization)
        put("clientid", SDKConfig.SDKClientId ?: "")
        put("signauth", authorization)

        // Unlike the homework headers, no axgStudentId is sent here, so the student id travels
        // only inside the signature string.
        if (!TextUtils.isEmpty(STBaseConstants.businessUserId)) {
            put("userId", STBaseConstants.businessUserId)
        }
    }
}
