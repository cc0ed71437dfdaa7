/*
 * Configures the SDK's network layer as a singleton. configRequestHeader copies the map from
 * getHeaders onto each request, and getHeaders builds a fresh map on every call, so the request
 * time and the login-dependent values reflect the moment of the call. When a business user id is
 * set, getHeaders adds a signature from createSign. createSign hashes a fixed-format string with
 * getMD5 and upper-cases the result.
 */
package soldador.com.jion.aixuexi

import android.app.Application
import android.content.Context
import android.text.TextUtils

import com.gsbaselib.InitBaseLib
import com.gsbaselib.base.GSBaseConstants
import com.gsbaselib.base.log.LogUtil
import com.gstudentlib.SDK
import com.gstudentlib.SDKConfig
import com.gstudentlib.base.STBaseConstants
import com.lzy.okgo.request.base.Request

import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

object TolSDKConfig : SDK {
    override fun configSdkName(): String {
        return "app"
    }

    override fun getVersion(): String {
        return "1.2.0"
    }

    override fun init(context: Context?) {
        // The Context overload defers to the interface default; the Application overload does
        // nothing.
        super.init(context)
    }

    override fun init(application: Application) {
    }


    override fun getBaseUrl(): String {
        return InitBaseLib.getInstance().configManager.baseUrl
    }

    /**
     * Headers are applied one by one, so a key already set on the request gets the header value
     * from this map.
     */
    override fun configRequestHeader(request: Request<*, out Request<*, *>>) {
        val headers = getHeaders()
        for (entry in headers.entries) {
            request.headers(entry.key, entry.value)
        }
    }

    override fun getApis(): ArrayList<String> {
        return ArrayList()
    }

    /**
     * 公共请求头
     */
    override fun getHeaders(): MutableMap<String, String> =
        HashMap<String, String>().also {
            it["User-Agent"] = "WeAppPlusPlayground/1.0"
            it["appId"] = "1"
            it["X-Requested-With"] = "X-Requested-With"
            it["Content-Type"] = "application/json;charset=UTF-8"
            it["apiVersion"] = STBaseConstants.apiVersion
            it["appVersionName"] = STBaseConstants.deviceInfoBean.appVersion
            it["x-appVersion"] = STBaseConstants.deviceInfoBean.appVersion
            it["systemType"] = STBaseConstants.deviceInfoBean.systemType
            it["systemVersion"] = "" + STBaseConstants.deviceInfoBean.systemVersion
            it["deviceId"] = STBaseConstants.deviceInfoBean.deviceId
            it["deviceType"] = STBaseConstants.deviceInfoBean.systemType
            // This value is taken fresh on each call, in milliseconds since the epoch.
            it["Api-Request-Time"] = "" + System.currentTimeMillis()
            it["loginSystem"] = "ptbxxsapp"
            if (!TextUtils.isEmpty(GSBaseConstants.channel)) {
                it["channel"] = STBaseConstants.channel
            }
            // The token is sent twice: under token and under the key named by
            // SDKConfig.passportFlag.
            if (!TextUtils.isEmpty(STBaseConstants.Token)) {
                it["token"] = STBaseConstants.Token
                it[SDKConfig.passportFlag ?: ""] = STBaseConstants.Token
            }
            if (!TextUtils.isEmpty(STBaseConstants.businessUserId)) {
                it["userId"] = STBaseConstants.businessUserId
                // The sign covers only the user id and the key, not the request time, so it stays
                // the same for a given user.
                it["lessonSign"] = "" + createSign(STBaseConstants.businessUserId, "LESSON_SIGN_KEY_PLACEHOLDER")
            }
        }

    /**
     * 创建签名验证
     */
    fun createSign(userId: String, signKey: String): String {
        // The signed text has the form userId=<id>&key=<signKey>; for user id 42 it starts with
        // userId=42&key=.
        val sb = StringBuilder()
        sb.append("userId").append("=").append(userId).append("&")
            .append("key=").append(signKey)
        val s = sb.toString()
        val sign = getMD5(s).toUpperCase(Locale.ROOT)
        LogUtil.d("createSign: $sign")
        return sign
    }

    /**
     * The string is hashed from its UTF-8 bytes and returned as lowercase hex; createSign
     * upper-cases it.
     */
    private fun getMD5(str: String): String {
        val digest: ByteArray
        try {
            digest =
                MessageDigest.getInstance("md5")
                    .digest(str.toByteArray())
            // BigInteger drops leading zeros, so a digest whose first byte is 0x0a gives 31 hex
            // digits, and the loop below prepends one 0 to restore 32.
            var bigInt = BigInteger(1, digest).toString(16)
            var i = 0
            // 左侧补0至32位
            val len: Int = 32 - bigInt.length
            if (len > 0) {
                while (i++ < len) {
                    bigInt = "0$bigInt"
                }
            }
            return bigInt
        } catch (e: NoSuchAlgorithmException) {
            // A missing algorithm is rethrown unchecked, so callers of getHeaders get a
            // RuntimeException instead of a checked one.
            throw RuntimeException("没有这个md5算法！")
        }
    }


    // 是否关闭绑定微信流程
    var isCloseBindWX = false
    const val APP_ID = "WX_APP_ID_PLACEHOLDER"
    const val APP_SECRET = "WX_APP_SECRET_PLACEHOLDER"
}
