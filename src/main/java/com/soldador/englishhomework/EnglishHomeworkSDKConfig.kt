/*
 * Connects the English homework module to the shared SDK. On application start it initialises Weex
 * and registers the AI engine module under the name gsaiengine. For every outgoing request it
 * builds a fresh header map holding device data, the login token, an Authorization value and a
 * signed sign_auth string, and configRequestHeader copies that map onto the request. The remaining
 * overrides give the SDK the module's API list, base URL, version and name.
 */
package com.soldador.englishhomework

import android.app.Application
import android.content.Context
import android.text.TextUtils
import com.soldador.englishhomework.module.AXXAiEngineModule
import com.soldador.weex.WeexUtil
import com.gsbaselib.base.GSBaseConstants
import com.gstudentlib.SDK
import com.gstudentlib.SDKConfig
import com.gstudentlib.base.STBaseConstants
import com.lzy.okgo.request.base.Request

object EnglishHomeworkSDKConfig : SDK {
    override fun init(context: Context) {
        super.init(context)
    }

    override fun init(application: Application){
        // Weex is initialised before the module is registered, so the runtime exists when
        // gsaiengine is added.
        WeexUtil.init(application)
        //初始化ai引擎
        WeexUtil.registerModule("gsaiengine", AXXAiEngineModule::class.java)
    }


    /**
     * getHeaders is called again for each request, so the timestamps and the signature are
     * regenerated every time rather than cached.
     */
    override fun configRequestHeader(request: Request<out Any?, out Request<out Any?, *>?>) {
        var headers = getHeaders()
        for ((key,value) in headers) {
            request.headers(key,value)
        }
    }

    override fun getApis(): ArrayList<String> {
        return EnglishHomeworkApi.arrayList as ArrayList<String>
    }

    /**
     * A new HashMap is built on every call, and a second put with the same key replaces the
     * earlier value.
     */
    override fun getHeaders(): Map<String, String> {
        var headers = HashMap<String,String>()
        headers.put("User-Agent", "WeAppPlusPlayground/1.0")
        headers.put("appId","1")
        headers.put("X-Requested-With","X-Requested-With")
        headers.put("Content-Type","application/json;charset=UTF-8")
        headers.put("apiVersion", STBaseConstants.apiVersion)
        headers.put("appVersionName", STBaseConstants.deviceInfoBean.appVersion)
        headers.put("x-appVersion", STBaseConstants.deviceInfoBean.appVersion)
        headers.put("systemType", STBaseConstants.deviceInfoBean.systemType)
        headers.put("systemVersion", "" + STBaseConstants.deviceInfoBean.systemVersion)
        headers.put("deviceId", STBaseConstants.deviceInfoBean.deviceId)
        headers.put("deviceType", STBaseConstants.deviceInfoBean.systemType)
        headers.put("Api-Request-Time", "" + System.currentTimeMillis())
        if(!TextUtils.isEmpty(GSBaseConstants.channel)){
            headers.put("channel", STBaseConstants.channel)
        }
        if (!TextUtils.isEmpty(STBaseConstants.Token)) {
            headers.put("token", STBaseConstants.Token)
            headers.put(SDKConfig.passportFlag?:"", STBaseConstants.Token)
        }
        //SDK 的 client_id
        headers.put("client_id", SDKConfig.SDKClientId?:"")
        if (SDKConfig.SDKToken != null) {
            var SDKTokenType = SDKConfig.SDKToken?.token_type?:""
            var accessToken = SDKConfig.SDKToken?.access_token
            // The first letter of token_type is upper-cased and the access token is appended
            // directly. For example, "bearer" and "abc" give "Bearerabc". A token_type of one
            // character or less adds no Authorization header.
            if (SDKTokenType.length > 1) {
                var tokenHead = SDKTokenType.substring(0,1)
                var tokenTail = SDKTokenType.substring(1,SDKTokenType.length)
                headers.put("Authorization", tokenHead.toUpperCase() + tokenTail + accessToken)
            }
        }
        // The signed source joins the user id, the fixed caller id and this time. For example,
        // user "42" at time 1000 signs "42oralhomework1000", which gives
        // "studentId:42,callerId:oralhomework,timestamp:1000,sign:<sign>".
        var time = System.currentTimeMillis()
        val source = STBaseConstants.userId + "oralhomework" + time
        var builder = StringBuilder()
        builder.append("studentId:").append(STBaseConstants.userId).append(",callerId:oralhomework").append(",timestamp:").append(time).append(",sign:")
        var sign = SDKConfig.sign(source,SDKConfig.signSecret?:"")
        var sign_auth = builder.append(sign).toString()
        // The same signed string goes out under both sign_auth and signauth, and the client id
        // goes out under both client_id and clientid.
        headers.put("sign_auth", sign_auth)
        headers.put("clientid", SDKConfig.SDKClientId?:"")
        headers.put("signauth", sign_auth)
        // These ids are added only when they are non-empty, so a call without a user carries
        // neither header.
        if(!TextUtils.isEmpty(STBaseConstants.businessUserId)){
            headers.put("userId", STBaseConstants.businessUserId)
        }
        if(!TextUtils.isEmpty(STBaseConstants.userId)){
            headers.put("axgStudentId", STBaseConstants.userId)
        }
        return headers
    }
    override fun configSdkName(): String {
        return "GSEnglishHomeworkLib"
    }

    override fun getBaseUrl(): String {
        return "https://openapi.aixuexi.com/xsd/"
    }

    override fun getVersion(): String {
        return "1.0.0"
    }
}
