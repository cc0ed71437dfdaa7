/*
 * Builds, signs and sends HTTP requests to the app's backend through one lazily created
 * OkHttpClient, either through the GSCallback interface or as suspend calls that resolve to
 * HttpResult. The callback path and the suspend path build requests the same way.
 * getRequestBuilder adds the shared headers, getGetSign or getPostSign computes the "sign" header,
 * and createRequestUrl or RequestUtils builds the query or body. Both paths then hand the Call to
 * FirebasePerfOkHttpClient.enqueue. The basic variants skip signing and the extra headers and send
 * only a User-Agent. All requests read the login token, partner and device data from Variables,
 * BXConfig and BaseSdkConfig, and BaseSdkConfig.baseContext must be set before any signed request
 * is built.
 */
package com.soldador.base.net

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.soldador.base.BXConfig
import com.soldador.base.BaseSdkConfig
import com.soldador.base.global.OkHttpClientFactory
import com.soldador.base.global.Variables
import com.soldador.base.mvc.MVCBaseActivity
import com.soldador.base.net.model.BaseResponse
import com.soldador.base.net.model.ErrorEntity
import com.soldador.base.net.model.HttpResult
import com.soldador.base.utils.AppUtils
import com.soldador.base.utils.MD5Utils
import com.soldador.base.utils.NetworkTools
import com.soldador.base.utils.RequestUtils
import com.soldador.base.utils.StringUtils
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import java.security.KeyStore
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlin.coroutines.resume
import kotlin.jvm.JvmStatic

object GSOkHttpUtil {

    /**
     * Shared by every request; stays null until first read, and stays null again whenever the
     * factory returns null, so each later read retries the factory.
     */
    private var okHttpClient: OkHttpClient? = null
        get() {
            if (field == null) {
                // The factory's client is rebuilt through withPlatformTrust, so every call from
                // this object uses the system certificate and hostname checks.
                field = OkHttpClientFactory.getUnsafeOkHttpClient()?.let { withPlatformTrust(it) }
            }
            return field
        }

    /**
     * 使用系统默认的证书校验与主机名校验
     */
    private fun withPlatformTrust(client: OkHttpClient): OkHttpClient {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory load the platform's default trust store.
        trustManagerFactory.init(null as KeyStore?)
        // first throws NoSuchElementException if the platform offers no X509TrustManager.
        val trustManager = trustManagerFactory.trustManagers.first { it is X509TrustManager } as X509TrustManager
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf(trustManager), null)
        // newBuilder keeps the factory client's other settings, such as timeouts and interceptors,
        // and replaces only the TLS socket factory and hostname verifier.
        return client.newBuilder()
            .sslSocketFactory(sslContext.socketFactory, trustManager)
            .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
            .build()
    }

    /**
     * 网络请求回调
     */
    interface GSCallback {
        /**
         * 服务端返回的数据
         */
        @Throws(IOException::class)
        fun onResponse(call: Call, response: Response)

        /**
         * 服务请求异常
         */
        fun onFailed()
    }

    /**
     * 获取 token
     */
    private val token: String
        get() = if (Variables.gsStudentInfo != null && !TextUtils.isEmpty(Variables.gsStudentInfo?.loginToken)) {
            // Yields an empty string when there is no student info or no login token; the signers
            // then leave utoken out of the signature.
            Variables.gsStudentInfo?.loginToken ?: ""
        } else ""

    fun requestPOST(
        isAuto: Boolean,
        url: String,
        params: Map<String, Any?>?,
        responseCallback: GSCallback,
    ) {
        // The context comes from a weak reference to the current activity and may be null, in
        // which case no progress dialog is shown.
        requestPOST(isAuto, BaseSdkConfig.currentMActivity?.get(), url, params, responseCallback)
    }

    fun requestPOST(
        isAuto: Boolean,
        context: Context?,
        url: String,
        params: Map<String, Any?>?,
        responseCallback: GSCallback,
    ) {
        // Passes isAuto on as the closeLoading flag of the full overload.
        requestPOST(isAuto, context, url, token, params, responseCallback)
    }

    fun requestPOST(
        url: String,
        params: Map<String, Any?>?,
        responseCallback: GSCallback,
    ) {
        val sign = getPostSign(params, token)
        val builder = getRequestBuilder(url, sign, token)
        // With null params no body is attached, so OkHttp's builder keeps its default GET method.
        if (params != null) {
            builder.post(RequestUtils.createRequestBody(params))
        }
        val request = builder.build()

        // This overload shows no progress dialog and passes closeDialog=false through
        // startRequest.
        startRequest(request, responseCallback)
    }

    /**
     *
     * @param url 请求地址
     * @param params 请求参数
     * @param responseCallback 回调
     */
    fun requestPOST(
        closeLoading: Boolean,
        context: Context?,
        url: String,
        token: String,
        params: Map<String, Any?>?,
        responseCallback: GSCallback,
    ) {
        // The dialog is shown only for MVCBaseActivity contexts whose class is not named
        // SplashingActivity; closing it later depends on closeLoading.
        if (context is MVCBaseActivity && context.javaClass.simpleName != "SplashingActivity")
            context.showProgressDialog()

        val sign = getPostSign(params, token)
        var request: Request
        val builder = getRequestBuilder(url, sign, token)
        if (params != null) {
            builder.post(RequestUtils.createRequestBody(params))
        }
        request = builder.build()

        // The !! throws NullPointerException if the client factory returned null.
        val call = okHttpClient!!.newCall(request)
        // closeLoading travels on as closeDialog, which is handed to startCallDialogCallback
        // together with the caller's callback.
        startCall(call, responseCallback, closeLoading)
    }

    /**
     * 获取请求构造器
     */
    private fun getRequestBuilder(
        url: String,
        sign: String,
        token: String,
    ): Request.Builder {

        // These pairs are added after the standard fields in the X-Request-BuriedPoint header.
        val bpmap = HashMap<String, String>()
        bpmap["act_app"] = "30002"
        bpmap["refer"] = "7"
        bpmap["channel_type"] = "家长端"
        bpmap["dep"] = "市场部"
        bpmap["client"] = getAppName(BaseSdkConfig.baseContext!!) + "App"

        // header replaces any earlier User-Agent, while addHeader appends. The same token goes out
        // as both utoken and token, and when it is empty both headers are sent empty.
        return Request.Builder()
            .header("User-Agent", "WeAppPlusPlayground/1.0")
            .addHeader("sign", sign)
            .addHeader("appId", "1").addHeader("X-Requested-With", "X-Requested-With")
            .addHeader("utoken", token)
            .addHeader("ptoken", Variables.PTOKEN)
            .addHeader("prefreshtoken", Variables.PREFRESHTOKEN)
            .addHeader("token", token)
            .addHeader("partner", BXConfig.PARTNER)
            .addHeader("Content-Type", "application/json; charset=UTF-8")
            .addHeader("os", ("Android" + ",deviceModel:" + AppUtils.deviceModel + ",deviceBrand:" + AppUtils.deviceBrand + ",deviceOS:" + AppUtils.deviceOS))
            .addHeader("winClientVersion", AppUtils.getVersionName(BaseSdkConfig.baseContext!!) ?: "0.1")
            .addHeader("X-Request-BuriedPoint", createBuriedPointValue(bpmap))
            .url(url)
    }

    /**
     * 应用程序的名字
     */
    @JvmStatic
    fun getAppName(context: Context?): String {
        var appName: String
        try {
            // If the label lookup throws, BXConfig.APP_NAME is used instead.
            val packageManager = context?.packageManager
            val info = context?.applicationInfo
            appName = packageManager?.getApplicationLabel(info!!).toString()
        } catch (exception: Exception) {
            exception.printStackTrace()
            appName = BXConfig.APP_NAME
        }
        return appName
    }

    /**
     *
     * @param closeLoading 关闭加载弹框
     */
    internal fun closeLoadingDialog(
        closeLoading: Boolean
    ) {
        // Always uses the current activity, not the context that showed the dialog.
        val currentContext = BaseSdkConfig.currentMActivity?.get()

        // A destroyed activity is skipped, so the dismiss call never reaches it.
        if (currentContext is MVCBaseActivity && currentContext.isDestroyed) return

        if (closeLoading && currentContext is MVCBaseActivity)
            currentContext.dismissProgressDialog()
    }

    /**
     * 拼参数 HTTP GET
     *
     * @param url              请求地址
     * @param params           请求参数
     * @param responseCallback 回调
     */
    @JvmStatic
    fun requestGET(
        url: String,
        params: Map<String, String>,
        responseCallback: GSCallback,
    ) {
        // The token is read once so the signature and the utoken/token headers use the same value.
        val utoken = token
        val sign = getGetSign(params, utoken)
        val builder = getRequestBuilder(createRequestUrl(url, params), sign, utoken)
        startRequest(builder.build(), responseCallback)
    }

    private fun startRequest(request: Request, responseCallback: GSCallback) {
        val call = okHttpClient!!.newCall(request)
        startCall(call, responseCallback, false)
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    suspend inline fun <reified T : Any?> post(
        url: String,
        params: Map<String, Any?>?
    ): HttpResult<T> {
        // Because T is reified, TypeToken records the full BaseResponse<T> type at the call site,
        // which the non-inline overload then uses for parsing.
        val itemType = object : TypeToken<BaseResponse<T>>() {}.type
        return post(url, params, itemType)
    }

    suspend fun postAsString(
        url: String,
        params: Map<String, Any?>?
    ): HttpResult<String> {
        // The URL is Variables.serverUrl plus url. Unlike post, this passes returnAll=true to
        // startCall; a null client gives the same error result as execute.
        val itemType = object : TypeToken<BaseResponse<String>>() {}.type
        val sign = getPostSign(params, token)
        val builder = getRequestBuilder(Variables.serverUrl + url, sign, token)
        params?.let { builder.post(RequestUtils.createRequestBody(it)) }
        val request = builder.build()
        val call = okHttpClient?.newCall(request)
        return if (call != null) {
            // basic=false marks this as a signed request built by getRequestBuilder.
            startCall(call, itemType, basic = false, returnAll = true)
        } else {
            HttpResult.Error(ErrorEntity(-1, code = 0, msg = "网络异常，请稍后重试！0x3"))
        }
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    suspend inline fun <reified T : Any?> post(
        server: String,
        url: String,
        params: Map<String, Any?>?,
    ): HttpResult<T> {
        val type = object : TypeToken<BaseResponse<T>>() {}.type
        return post(server, url, params, type)
    }

    /**
     * 同步请求
     * 拼参 HTTP POST
     */
    @JvmStatic
    suspend fun <T : Any?> post(
        url: String,
        params: Map<String, Any?>?,
        itemType: Type
    ): HttpResult<T> {
        return post(Variables.serverUrl, url, params, itemType)
    }
    @JvmStatic
    suspend fun <T : Any?> post(
        server: String,
        url: String,
        params: Map<String, Any?>?,
        itemType: Type
    ): HttpResult<T> {
        // The signature covers only the token, partner and the params JSON, never the URL.
        val sign = getPostSign(params, token)
        val builder = getRequestBuilder(server + url, sign, token)
        params?.let { builder.post(RequestUtils.createRequestBody(it)) }
        val request = builder.build()
        // Goes through execute with basic=false, so startCall gets returnAll=false.
        return execute(request, itemType, false)
    }


    /**
     * 同步请求
     * 单独请求，未封装的请求
     */
    @JvmStatic
    suspend fun <T : Any?> basicPost(
        url: String,
        params: Map<String, String>,
        itemType: Type
    ): HttpResult<T> {
        // Skips getRequestBuilder and signing: only a User-Agent header, a form-encoded body and
        // the caller's full URL.
        val builder = Request.Builder()
            .header("User-Agent", "WeAppPlusPlayground/1.0")
            .url(url)

        var postParamString = StringBuilder()
        val formBuilder: FormBody.Builder = FormBody.Builder()
        // Each entry becomes one form field in map iteration order; values are sent as given,
        // empty ones included.
        for ((key, value) in params.entries) {
            postParamString.append("$key=$value,")
            formBuilder.add(key, value)
        }
        builder.post(formBuilder.build())
        val request = builder.build()
        // basic=true tells the callback that this request was built without the wrapper headers.
        return execute(request, itemType, true)
    }

    /**
     * 同步请求
     * get请求
     */
    suspend fun getAsString(
        url: String,
        params: Map<String, String>
    ): HttpResult<String> {
        val itemType = object : TypeToken<BaseResponse<String>>() {}.type
        val utoken = token
        val sign = getGetSign(params, utoken)
        // Params are signed before createRequestUrl adds them, so the signature and the URL carry
        // the same values. Empty values are left out of both.
        val builder = getRequestBuilder(createRequestUrl(Variables.serverUrl + url, params), sign, utoken)
        val request = builder.build()
        val call = okHttpClient?.newCall(request)
        return if (call != null) {
            startCall(call, itemType, basic = false, returnAll = true)
        } else {
            HttpResult.Error(ErrorEntity(-1, code = 0, msg = "网络异常，请稍后重试！0x3"))
        }
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    suspend inline fun <reified T : Any?> get(
        url: String,
        params: Map<String, String>
    ): HttpResult<T> {
        val type = object : TypeToken<BaseResponse<T>>() {}.type
        return get(url, params, type)
    }

    /**
     * 同步请求
     * get请求
     */
    @JvmStatic
    suspend fun <T : Any?> get(
        url: String,
        params: Map<String, String>,
        itemType: Type
    ): HttpResult<T> {
        return get(Variables.serverUrl, url, params, itemType)
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    suspend inline fun <reified T : Any?> get(
        server: String,
        url: String,
        params: Map<String, String>,
    ): HttpResult<T> {
        val type = object : TypeToken<BaseResponse<T>>() {}.type
        return get(server, url, params, type)
    }

    /**
     * 同步请求
     * get请求
     */
    @JvmStatic
    suspend fun <T : Any?> get(
        server: String,
        url: String,
        params: Map<String, String>,
        itemType: Type
    ): HttpResult<T> {
        // A local copy of the token, read once and shared by the signature and the headers.
        val token = token
        val sign = getGetSign(params, token)
        val builder = getRequestBuilder(createRequestUrl(server + url, params), sign, token)
        val request: Request = builder.build()
        return execute(request, itemType, false)
    }

    /**
     * 同步请求
     * 单独请求，未封装的请求
     */
    @JvmStatic
    suspend fun <T : Any?> basicGet(
        url: String,
        params: Map<String, String>,
        itemType: Type
    ): HttpResult<T> {
        // Uri.Builder encodes each value; unlike createRequestUrl, empty values are kept and
        // values containing & are not split.
        val builder = Uri.parse(url).buildUpon()
        for (key in params.keys) {
            builder.appendQueryParameter(key, params[key])
        }
        val urlStr = builder.build().toString()
        val request = Request.Builder()
            .header("User-Agent", "WeAppPlusPlayground/1.0")
            .url(urlStr)
            .build()
        return execute(request, itemType, true)
    }

    private suspend fun <T : Any?> execute(
        request: Request,
        itemType: Type,
        basic: Boolean
    ): HttpResult<T> {
        // A null client leads to an HttpResult.Error instead of a thrown exception.
        val call = okHttpClient?.newCall(request)
        return if (call != null) {
            startCall(call, itemType, basic = basic, returnAll = false)
        } else {
            HttpResult.Error(ErrorEntity(-1, code = 0, msg = "网络异常，请稍后重试！0x3"))
        }
    }

    /**
     * 同步请求
     */
    private suspend fun <T : Any?> startCall(
        call: Call,
        itemType: Type,
        basic: Boolean,
        returnAll: Boolean = false
    ): HttpResult<T> {
        // The coroutine resumes only when startCallCallback completes the continuation once the
        // enqueued call finishes.
        return suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation(startCallCancelHandler(call))

            // The cancellation handler is registered before enqueue, so a cancellation that
            // arrives while the request is in flight reaches startCallCancelHandler for this call.
            FirebasePerfOkHttpClient.enqueue(call, startCallCallback(continuation, returnAll, itemType, basic))

        }
    }

    private fun startCall(
        call: Call, responseCallback: GSCallback,
        closeDialog: Boolean
    ) {
        // Runs asynchronously on OkHttp's dispatcher; the GSCallback is reached only through
        // startCallDialogCallback.
        FirebasePerfOkHttpClient.enqueue(call, startCallDialogCallback(closeDialog, responseCallback))
    }

    /**
     * 协程取消时一并取消请求
     */
    private fun startCallCancelHandler(call: Call): (Throwable?) -> Unit = { call.cancel() }

    /**
     * 同步请求的回调：解析响应后恢复协程。returnAll 时整段响应文本作为数据，basic 时按
     * itemType 解析整段响应，否则按 BaseResponse 解析，code 为 0 时取其 data
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Any?> startCallCallback(
        continuation: CancellableContinuation<HttpResult<T>>,
        returnAll: Boolean,
        itemType: Type,
        basic: Boolean
    ): Callback = object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            if (continuation.isActive) {
                continuation.resume(HttpResult.Error(ErrorEntity(-1, code = 0, msg = "网络异常，请稍后重试！0x1")))
            }
        }

        override fun onResponse(call: Call, response: Response) {
            initServerNetTime(response.headers)
            val body = response.body?.string()
            val result: HttpResult<T> = if (!response.isSuccessful || body == null) {
                HttpResult.Error(ErrorEntity(-1, code = response.code, msg = "网络异常，请稍后重试！0x2"))
            } else try {
                when {
                    returnAll -> HttpResult.Success(body as T)
                    basic -> HttpResult.Success(Gson().fromJson<T>(body, itemType))
                    else -> {
                        val baseResponse = Gson().fromJson<BaseResponse<T>>(body, itemType)
                        if (baseResponse.code == 0) {
                            HttpResult.Success(baseResponse.data)
                        } else {
                            HttpResult.Error(ErrorEntity(baseResponse.code ?: -1, code = response.code, msg = baseResponse.message ?: ""))
                        }
                    }
                }
            } catch (e: Exception) {
                HttpResult.Error(ErrorEntity(-1, code = response.code, msg = "数据解析异常"))
            }
            // A cancelled coroutine is not resumed.
            if (continuation.isActive) continuation.resume(result)
        }
    }

    /**
     * 回调方式请求的回调：记录服务器时间、按 closeDialog 关闭加载框后交给调用方
     */
    private fun startCallDialogCallback(closeDialog: Boolean, responseCallback: GSCallback): Callback = object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            closeLoadingDialog(closeDialog)
            responseCallback.onFailed()
        }

        override fun onResponse(call: Call, response: Response) {
            initServerNetTime(response.headers)
            closeLoadingDialog(closeDialog)
            responseCallback.onResponse(call, response)
        }
    }

    /**
     * 生成url，含 & 的参数值拆分排序后逐个追加
     */
    private fun createRequestUrl(
        url: String,
        params: Map<String, String>?,
    ): String {
        // Null params return the URL unchanged.
        var url = url
        if (params != null) {
            val builder = Uri.parse(url).buildUpon()
            for (key in params.keys) {
                // Null and empty values are skipped, so they never appear in the query.
                val value = params[key] ?: continue
                if (TextUtils.isEmpty(value)) continue
                // A value containing & becomes repeated parameters in sorted order. For example,
                // ids="3&1" appends ids=1 then ids=3, in line with how getGetSign joins the sorted
                // pieces.
                if (value.contains("&")) {
                    val array =
                        Regex("&").split(value, 0).toTypedArray()
                    // The sort is lexicographic, so "10" comes before "9".
                    array.sort()
                    for (cell in array) {
                        builder.appendQueryParameter(key, cell)
                    }
                    continue
                } else {
                    builder.appendQueryParameter(key, value)
                }
            }
            url = builder.build().toString()
        }
        return url
    }

    internal fun initServerNetTime(headers: Headers) {
        // The standard Date header has the form "Day, dd Mon yyyy HH:mm:ss GMT".
        val netTime = headers["Date"]

        if (!TextUtils.isEmpty(netTime)) {
            try {
                val format2 = SimpleDateFormat(" dd MMM yyyy hh:mm:ss", Locale.ENGLISH)
                // The substring starts just after the comma, keeping the leading space the pattern
                // expects, and drops the last four characters, the space and the zone name.
                val date = format2.parse(
                    netTime!!.substring(
                        netTime.indexOf(",") + 1,
                        netTime.length - 4
                    )
                )
                // Only month and day are stored, as four digits MMdd. Any parse failure is logged
                // and leaves Variables.netTime unchanged.
                Variables.netTime = SimpleDateFormat("MMdd").format(date)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    @JvmStatic
    fun requestGET(
        url: String,
        token: String,
        params: Map<String, String>,
        responseCallback: GSCallback,
    ) {
        // Uses the caller's token instead of the stored login token for both the signature and the
        // headers.
        val sign = getGetSign(params, token)
        val builder = getRequestBuilder(createRequestUrl(url, params), sign, token)
        startRequest(builder.build(), responseCallback)
    }

    @JvmStatic
    fun upLoadAvatar(
        url: String,
        file: File?,
        studentCode: String,
        gender: String,
        responseCallback: GSCallback,
    ) {
        val requestBody = createUploadAvatarBody(file, studentCode, gender)
        // An empty sign is sent, and the multipart fields are not signed.
        val builder = getRequestBuilder(url, "", token)
        val request = builder.post(requestBody).build()
        startUpload(request, responseCallback)
    }

    private fun createUploadAvatarBody(file: File?, stdCode: String, gender: String): RequestBody {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("StudentCode", stdCode)
            .addFormDataPart("Gender", gender)
        // Without a file only StudentCode and Gender are sent.
        if (file != null) {
            builder.addFormDataPart("image", "test.jpg", RequestUtils.getImageFileBody(file))
        }
        return builder.build()
    }

    private fun startUpload(request: Request, responseCallback: GSCallback) {
        // newBuilder derives a separate client for this upload and leaves the shared client's
        // settings unchanged.
        val call = okHttpClient!!.newBuilder()
            .writeTimeout(50, TimeUnit.SECONDS).build()
            .newCall(request)
        startCall(call, responseCallback, false)
    }

    /**
     * Produces semicolon-separated key=value pairs; most device values are URL-encoded, and the
     * code and phone fields are sent as stored.
     */
    private fun createBuriedPointValue(bpmap: Map<String, String>? = null): String {
        val context = BaseSdkConfig.baseContext
        val strBuilder = StringBuilder()
        // et is the current epoch time in milliseconds, so the header value changes on every
        // request.
        strBuilder.append("code=").append(Variables.gsStudentInfo?.code ?: "")
            .append(";deviceID=").append(context.let { AppUtils.getDeviceID(it) ?: "" })
            .append(";model=").append(StringUtils.toURLEncoded(AppUtils.deviceModel))
            .append(";app_ver=")
            .append(StringUtils.toURLEncoded(context.let { AppUtils.getVersionName(it) }))
            .append(";et=").append(System.currentTimeMillis())
            .append(";phone=").append(Variables.gsStudentInfo?.phone ?: "")
            .append(";ip=").append(StringUtils.toURLEncoded(context.let { NetworkTools.getNetIp(it) }))
            .append(";sys_ver=").append(StringUtils.toURLEncoded(AppUtils.deviceOS))
            .append(";platform=Android")
            .append(";net_type=").append(StringUtils.toURLEncoded(context.let { NetworkTools.getNetWorkStatus(it) }))
        // Extra pairs come after the standard ones; their values are URL-encoded but their keys
        // are not, and HashMap gives them no fixed order.
        if (bpmap != null && !bpmap.isEmpty()) {
            for (key in bpmap.keys) {
                key?.let {
                    val value = bpmap[key]
                    if (value != null) {
                        strBuilder.append(";$it=").append(StringUtils.toURLEncoded(value))
                    }
                }
            }
        }
        return strBuilder.toString()
    }

    @JvmStatic
    fun upLoadImg(
        url: String,
        file: File,
        studentCode: String,
        Channel: String,
        responseCallback: GSCallback,
    ) {
        // Same flow as upLoadAvatar, but the file is required, so the image part is always
        // present.
        val requestBody = createUploadImgRequestBody(file, studentCode, Channel)
        val builder = getRequestBuilder(url, "", token)
        val request = builder.post(requestBody).build()
        startUpload(request, responseCallback)
    }

    private fun createUploadImgRequestBody(
        file: File,
        stdCode: String,
        channel: String,
    ): RequestBody {
        // The image part is always named test.jpg, whatever the file's real name.
        return MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("image", "test.jpg", RequestUtils.getImageFileBody(file))
            .addFormDataPart("StudentCode", stdCode)
            .addFormDataPart("Channel", channel)
            .build()
    }

    /**
     * GET 请求签名：按键排序拼接参数后加上请求密钥取 md5
     */
    private fun getGetSign(params: Map<String, String>, utoken: String): String {
        // TreeMap sorts by the original key, and each key is lowercased only when it is appended.
        val sb = StringBuilder()
        val map: MutableMap<String, String> = TreeMap()
        map.putAll(params)
        if (!TextUtils.isEmpty(utoken)) {
            // utoken and partner join the params and override caller entries with the same keys.
            map["utoken"] = utoken
        }
        map["partner"] = BXConfig.PARTNER
        for ((key1, value2) in map) {
            var value: String = value2
            // Empty values are skipped, matching createRequestUrl, which also leaves them out of
            // the URL.
            if (TextUtils.isEmpty(value)) continue


            // The sorted pieces are concatenated with no separator. For example, a="y&x" signs as
            // a=xy, while the URL carries a=x&a=y.
            if (value.contains("&")) {
                val array =
                    Regex("&").split(value, 0).toTypedArray()
                array.sort()
                var result = ""
                for (cell in array) {
                    result += cell
                }
                value = result
            }
            // With params {b:"2"} and token t, the string is "b=2&partner=P&utoken=t" followed by
            // REQKEY, then MD5-hashed.
            if (sb.isEmpty()) {
                sb.append(key1.lowercase(Locale.getDefault()) + "=" + value)
            } else {
                sb.append("&" + key1.lowercase(Locale.getDefault()) + "=" + value)
            }
        }
        sb.append(BXConfig.REQKEY)
        return MD5Utils.md5(sb.toString())
    }

    /**
     * POST 请求签名：token、partner 拼接后加上参数 JSON 与请求密钥取 md5
     */
    private fun getPostSign(params: Map<String, Any?>?, token: String): String {
        // Only utoken and partner go into the sorted map; the params enter as JSON instead.
        val sb = StringBuilder()
        val map: MutableMap<String, String> = TreeMap()
        if (!TextUtils.isEmpty(token)) {
            map["utoken"] = token
        }
        map["partner"] = BXConfig.PARTNER
        // In TreeMap order "partner" precedes "utoken", giving "partner=P&utoken=t".
        for ((key, value) in map) {
            if (sb.isEmpty()) {
                sb.append(key.lowercase(Locale.getDefault()) + "=" + value)
            } else {
                sb.append("&" + key.lowercase(Locale.getDefault()) + "=" + value)
            }
        }
        // Params are serialized with fastjson and parsed back into a JSONObject, whose string form
        // is appended after "&" and before REQKEY. The body therefore needs to hold the same
        // content for the server to match the signature.
        sb.append("&" + JSONObject.parseObject(JSONObject.toJSONString(params)) + BXConfig.REQKEY)
        return MD5Utils.md5(sb.toString())
    }
}
