/*
 * Builds OkHttp interceptors for an API client: one signs each outgoing request and stamps it with
 * identity, version and device headers, one picks up rotated tokens from response headers, and one
 * scans response bodies for an expired-login marker. The header interceptor signs either the GET
 * query parameters or the serialized POST body before it attaches headers. The token pair lives in
 * this object's mutable fields, shared by the refresh interceptor and the public getters and
 * setters, and a change is reported through BaseSdkConfig.tokenChangeListener. The invalid-token
 * interceptor reads a copy of the buffered body, so callers can still consume it.
 */
package com.soldador.base.net.core

import com.soldador.base.BXConfig
import com.soldador.base.BaseSdkConfig
import com.soldador.base.global.Variables
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.utils.AppUtils
import com.soldador.base.utils.NetworkTools
import com.soldador.base.utils.StringUtils
import com.soldador.base.utils.VerificationUtils

import android.text.TextUtils

import java.nio.charset.StandardCharsets

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody

import okio.Buffer
import okio.BufferedSource

import org.json.JSONObject

import timber.log.Timber

object InterceptorFactory {

    private const val METHOD_GET = "GET"
    private const val METHOD_POST = "POST"
    /**
     * Both start empty and are replaced by the setters, or by the refresh interceptor when a
     * response carries a new pair.
     */
    @Volatile
    private var token = ""
    @Volatile
    private var refreshToken = ""

    fun getHeaderInterceptor(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()

            val requestBuilder = request.newBuilder()

            val httpUrlBuilder = request.url.newBuilder()
            val signParams: MutableMap<String, String> = hashMapOf()
            // GET signs the query map and POST signs the raw body text; any other method sends an
            // empty sign header.
            val sign: String = if (request.method == METHOD_GET) {
                val httpUrl = httpUrlBuilder.build()
                httpUrl.queryParameterNames.forEach { key ->
                    val value = httpUrl.queryParameter(key)
                    // A name without a value maps to "", so "?a&b=1" yields {a="", b="1"}; for a
                    // repeated name, queryParameter returns only the first value.
                    signParams[key] = value ?: ""
                    Timber.d("Key:$key ----------> Value:$value")
                }
                requestBuilder.url(httpUrl)
                VerificationUtils.createGetSign(signParams)
            } else if (request.method == METHOD_POST) {
                val buffer = Buffer()
                // With a null body the buffer stays empty, and the POST sign is computed over an
                // empty string.
                request.body?.writeTo(buffer)
                // The charset comes from the body's content type and falls back to UTF-8 when none
                // is declared.
                val charset = request.body?.contentType()?.charset(StandardCharsets.UTF_8)
                        ?: StandardCharsets.UTF_8
                val bodyStr = buffer.readString(charset)
                Timber.d("request.body--->$bodyStr")
                val postSign = VerificationUtils.createPostSign(bodyStr)
                Timber.d("request.body--->$postSign")
                postSign
            } else {
                ""
            }

            // These entries are appended after the fixed fields of the X-Request-BuriedPoint
            // value.
            val map = hashMapOf(
                    "act_app" to "30002",
                    "refer" to "7",
                    "channel_type" to "家长端",
                    "dep" to "市场部",
                    "client" to (GSOkHttpUtil.getAppName(BaseSdkConfig.baseContext!!) + "App")
            )

            // header replaces any existing User-Agent, but addHeader appends, so a request that
            // already has Content-Type ends up carrying two.
            val newRequest = requestBuilder
                    .header("User-Agent", "WeAppPlusPlayground/1.0")
                    .addHeader("X-Requested-With", "X-Requested-With")
                    .addHeader("Content-Type", "application/json; charset=UTF-8")
                    .addHeader("os", AppUtils.getAndroidOsInfo())
                    .addHeader("winClientVersion", AppUtils.getVersionName(BaseSdkConfig.baseContext!!) ?: "0.1")
                    .addHeader("partner", BXConfig.PARTNER)
                    .addHeader("appId", "1")
                    .addHeader("utoken", Variables.gsStudentInfo?.loginToken
                            ?: "")
                    .addHeader("ptoken", Variables.PTOKEN)
                    .addHeader("prefreshtoken", Variables.PREFRESHTOKEN)
                    .addHeader("token", Variables.gsStudentInfo?.loginToken ?: "")
                    .addHeader("X-Request-BuriedPoint", createBuriedPointValue(map))
                    .addHeader("sign", sign)
                    .build()

            chain.proceed(newRequest)
        }
    }

    private fun createBuriedPointValue(
        bpmap: Map<String, String>? = null
    ): String {
        val context = BaseSdkConfig.baseContext
        // Builds semicolon-separated key=value pairs; device, version, IP, OS and network values
        // are URL-encoded, while code and phone are inserted as they are.
        val finalString = "code=" + (Variables.gsStudentInfo?.code
                ?: "") + ";" +
                "deviceID=" + (AppUtils.getDeviceID(context)
                ?: "") + ";" +
                "model=" + StringUtils.toURLEncoded(AppUtils.getDeviceModel()) + ";" +
                "app_ver=" + StringUtils.toURLEncoded(AppUtils.getVersionName(context)) + ";" +
                "et=" + System.currentTimeMillis() + ";" +
                "phone=" + (Variables.gsStudentInfo?.phone
                ?: "") + ";" +
                "ip=" + StringUtils.toURLEncoded(NetworkTools.getNetIp(context)) + ";" +
                "sys_ver=" + StringUtils.toURLEncoded(AppUtils.getDeviceOS()) + ";" +
                "platform=Android;" +
                "net_type=" + StringUtils.toURLEncoded(NetworkTools.getNetWorkStatus(context))
        return if (bpmap == null || bpmap.isEmpty()) {
            finalString
        } else {
            // Each entry adds ";key=value" in HashMap iteration order, for example
            // "...;net_type=WIFI;refer=7".
            bpmap.entries.fold(finalString) { acc, entry ->
                val key = entry.key
                val value = entry.value
                if (key == null || value == null) {
                    acc
                } else {
                    "$acc;$key=${StringUtils.toURLEncoded(value)}"
                }
            }
        }
    }

    fun getToken(): String {
        return token
    }

    fun getRefreshToken(): String {
        return refreshToken
    }

    @Synchronized
    fun setToken(token: String) {
        this.token = token
    }

    @Synchronized
    fun setRefreshToken(refreshToken: String) {
        this.refreshToken = refreshToken
    }

    fun getTokenRefreshInterceptor(): Interceptor {
        return Interceptor { chain ->
            val newChain = chain.proceed(chain.request())
            val headers = newChain.headers
            val newToken: String = headers.get("new_uToken") ?: ""
            val newRefreshToken: String = headers.get("new_refreshToken") ?: ""

            // The pair is stored only when both headers are non-empty and at least one differs, so
            // the listener fires once per actual rotation.
            synchronized(this) {
                if (!TextUtils.isEmpty(newToken) && !TextUtils.isEmpty(newRefreshToken)
                        && (newToken != token || newRefreshToken != refreshToken)) {
                    token = newToken
                    refreshToken = newRefreshToken
                    //token 变更回调
                    BaseSdkConfig.tokenChangeListener?.tokenChange(newToken, newRefreshToken)
                }
            }
            // 只记录 token 是否存在，不输出 token 内容
            Timber.d("GSTokenRefreshInterceptor()--->${token.isNotEmpty()} -----------refreshToken->${refreshToken.isNotEmpty()}")
            Timber.d("GSTokenRefreshInterceptor()---new >${newToken.isNotEmpty()} -----------refreshToken->${newRefreshToken.isNotEmpty()}")
            // The response is passed back untouched; only the token headers were read.
            newChain
        }
    }

    fun getTokenInvalidInterceptor(): Interceptor {
        return Interceptor { chain ->
            val response: Response = chain.proceed(chain.request())
            Timber.d("getTokenInvalidInterceptor()--->$response")
            val responseBody: ResponseBody? = response.body
            val contentLength: Long? = responseBody?.contentLength()
            val charset = responseBody?.contentType()?.charset(StandardCharsets.UTF_8)
                    ?: StandardCharsets.UTF_8
            val source: BufferedSource? = responseBody?.source()
            // Pulls the whole body into the source's in-memory buffer, so large responses are held
            // fully in memory.
            source?.request(Long.MAX_VALUE)
            // Only an explicit zero length is skipped; an unknown length (-1) is still inspected.
            if (contentLength != 0L) {
                val buffer: Buffer? = source?.buffer()
                // Reading a clone leaves the buffered bytes in place for whoever consumes the body
                // downstream.
                val result = buffer?.clone()?.readString(charset)
                if (!result.isNullOrEmpty()) {
                    tokenInvalid(result)
                }
                Timber.d("getTokenInvalidInterceptor()--->$result")
            }
            response
        }
    }

    /**
     * ResultType 为 2 时通知 token 失效监听
     */
    private fun tokenInvalid(result: String) {
        try {
            val jsonObject = JSONObject(result)
            //没有ResultType时取0
            val resultType: Int = if (!jsonObject.isNull("ResultType")) jsonObject.getInt("ResultType") else 0
            // Only the value 2 notifies invalidListener; any other value, or a missing one, leaves
            // the session alone.
            if (resultType == 2) {
                //token 过期
                BaseSdkConfig.invalidListener?.tokenInvalid()
                Timber.e("tokenInvalid()---------------登录失效！------------------>")
            }
        } catch (e: Exception) {
            // Non-JSON bodies or an unreadable ResultType land here and are only logged, and the
            // response is still returned.
            Timber.d(e)
        }
    }
}
