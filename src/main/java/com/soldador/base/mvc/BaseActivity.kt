/*
 * Activity base that runs the user-info service on create and on every resume, styles the status
 * and navigation bars, and offers coroutine request helpers. Each helper treats its receiver
 * string as the request path, launches in lifecycleScope and passes the HttpResult to execute,
 * which chooses between the success callback, the error callback or a toast. Each refresh callback
 * runs initQiYuConfig, which copies the current student info into the Unicorn customer-service
 * SDK.
 */
package com.soldador.base.mvc

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.soldador.base.BaseSdkConfig
import com.soldador.base.R
import com.soldador.base.global.Variables
import com.soldador.base.helper.UserInfoManager
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.HttpRequest
import com.soldador.base.net.model.HttpResult
import com.gyf.barlibrary.ImmersionBar
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo
import kotlinx.coroutines.launch

abstract class BaseActivity : MVCBaseActivity() {
    lateinit var context: Context
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before the service call so that context is usable from onCreate onward.
        context = this
        BaseSdkConfig.userInfoService?.initUserInfo(context)
        initStatusBarColor(true)
    }

    protected open fun initView() {

    }

    open fun initStatusBarColor(isWhite: Boolean = true) {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true)
        if (isWhite) {
            immersionBar.navigationBarColor(R.color.white)
        } else {
            immersionBar.transparentNavigationBar()
        }
        // init() applies the options set above, so any new setting must come before this call.
        immersionBar.init()
    }

    override fun onStart() {
        UserInfoManager.checkAppStatusIsRecycle()
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // initQiYuConfig is the refresh callback, so the Unicorn profile is rebuilt each time the
        // service invokes it; when no service is configured, nothing runs.
        BaseSdkConfig.userInfoService?.refreshUserInfo(this) { initQiYuConfig() }
    }

    /**
     * 初始化七鱼
     */
    fun initQiYuConfig() {
        // Skipped when there is no UI customization or the student icon is null or empty, so no
        // Unicorn user info is set in those cases.
        if (Variables.options?.uiCustomization != null && !TextUtils.isEmpty(Variables.gsStudentInfo?.icon)) {
            Variables.options?.uiCustomization?.rightAvatar = Variables.gsStudentInfo?.icon
            val ysfUserInfo = YSFUserInfo()
            ysfUserInfo.userId = Variables.gsStudentInfo?.code
            val array = JSONArray()
            // Values go through string templates, so a null field arrives as the text null; for
            // example, a missing phone gives value "null".
            array.add(JSONObject().apply { put("key", "real_name"); put("value", "${Variables.gsStudentInfo?.name}") })
            array.add(JSONObject().apply { put("key", "mobile_phone"); put("value", "${Variables.gsStudentInfo?.phone}") })
            array.add(JSONObject().apply { put("key", "avatar"); put("value", "${Variables.gsStudentInfo?.icon}") })
            // The fourth element is the whole student object, serialized and parsed back, and it
            // is sent alongside the three key/value entries.
            array.add(JSONObject.parse(JSONObject.toJSONString(Variables.gsStudentInfo)))
            ysfUserInfo.data = JSONObject.toJSONString(array)
            Unicorn.setUserInfo(ysfUserInfo)
        }
    }

    protected fun isLogin(refer: String = "7"): Boolean {
        return UserInfoManager.checkLoginStatus(this, refer)
    }

    protected fun isComplete(): Boolean {
        return UserInfoManager.checkPerfectUserInfo(this)
    }

    inline fun <reified T> String.requestPost(
        param: HashMap<String, Any>,
        noinline success: (T) -> Unit,
        noinline error: ((String) -> Unit)? = null
    ) {
        lifecycleScope.launch {
            val result = HttpRequest.post<T>(this@requestPost, param)
            execute(result, success, error)
        }
    }

    /**
     * 处理请求结果：成功且有数据时回调 success，否则回调 error，无 error 回调时弹出错误提示
     */
    fun <T> execute(result: HttpResult<T>, success: (T) -> Unit, error: ((String) -> Unit)? = null) {
        when (result) {
            is HttpResult.Success -> {
                // A success with null data calls error with a fixed message only when error is
                // given; otherwise that case ends with no feedback at all.
                if (result.data != null) {
                    success.invoke(result.data as T)
                } else {
                    error?.invoke("数据记录为空！")
                }
            }
            is HttpResult.Error -> {
                if (error != null) {
                    error.invoke(result.errorEntity.message)
                } else {
                    showToast(result.errorEntity.message)
                }
            }
        }
    }

    /**
     * GSOkHttpUtil 回调：返回文本在 OkHttp 线程交给 success（同 com.soldador.base.global.requestSuccess）
     */
    fun requestSuccess(success: (String) -> Unit): GSOkHttpUtil.GSCallback =
        com.soldador.base.global.requestSuccess(success)

    inline fun <reified T> String.requestGet(
        param: HashMap<String, String>,
        noinline success: (T) -> Unit,
        noinline error: ((String) -> Unit)? = null
    ) {
        lifecycleScope.launch {
            val result = HttpRequest.get<T>(this@requestGet, param)
            execute(result, success, error)
        }
    }

    /**
     * 同上，路径作为第一个参数；参数值转成字符串，null 值为空串
     */
    inline fun <reified T> requestGet(
        url: String,
        param: Map<String, Any?>,
        noinline success: (T) -> Unit,
        noinline error: ((String) -> Unit)? = null
    ) {
        val query = HashMap<String, String>()
        param.forEach { (key, value) -> query[key] = value?.toString() ?: "" }
        url.requestGet(query, success, error)
    }

    /**
     * 同上，多传发起请求的页面（即本页，请求随本页生命周期）
     */
    inline fun <reified T> requestGet(
        url: String,
        param: Map<String, Any?>,
        activity: Activity,
        noinline success: (T) -> Unit,
        noinline error: ((String) -> Unit)? = null
    ) {
        requestGet(url, param, success, error)
    }

    /**
     * 路径作为第一个参数；null 值不上传
     */
    inline fun <reified T> requestPost(
        url: String,
        param: Map<String, Any?>,
        noinline success: (T) -> Unit,
        noinline error: ((String) -> Unit)? = null
    ) {
        val body = HashMap<String, Any>()
        param.forEach { (key, value) -> if (value != null) body[key] = value }
        url.requestPost(body, success, error)
    }

    /**
     * 路径作为第一个参数，多传发起请求的页面（即本页）；null 值不上传。错误先提示给用户，再交给 error
     */
    inline fun <reified T> requestPost(
        url: String,
        param: Map<String, Any?>,
        activity: Activity,
        noinline success: (T) -> Unit,
        noinline error: ((String) -> Unit)? = null
    ) {
        requestPost<T>(url, param, success) { showToast(it); error?.invoke(it) }
    }
}

/**
 * 具名参数的写法（url、maps、httpData、requestSuccess）：httpData 收到结果，请求失败时调用 requestSuccess
 */
inline fun <reified T> BaseActivity.requestGet(
    url: String,
    maps: Map<String, Any?>,
    noinline httpData: (T?) -> Unit,
    noinline requestSuccess: () -> Unit
) {
    requestGet<T>(url, maps, { httpData(it) }, { requestSuccess() })
}

/**
 * 同上，POST 请求
 */
inline fun <reified T> BaseActivity.requestPost(
    url: String,
    maps: Map<String, Any?>,
    noinline httpData: (T?) -> Unit,
    noinline requestSuccess: () -> Unit
) {
    requestPost<T>(url, maps, { httpData(it) }, { requestSuccess() })
}

/**
 * 同 BaseFragment 的写法（onDataSuccess 收到结果，失败时调用最后的 onDataError）
 */
inline fun <reified T> BaseActivity.requestGet(
    url: String,
    param: Map<String, Any?>,
    noinline onDataSuccess: (T?) -> Unit,
    noinline onDataError: ((String) -> Unit)? = null
) {
    requestGet<T>(url, param, success = { onDataSuccess(it) }, error = onDataError)
}
