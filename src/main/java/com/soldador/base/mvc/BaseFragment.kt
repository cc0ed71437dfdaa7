/*
 * Fragment base that keeps the host context, a main-thread Handler and a per-flavor user-info
 * SharedPreferences, and runs the user-info service on create and on resume. Its request helpers
 * mirror the activity ones, except that execute passes null to success when data is missing and
 * ignores failures when no error callback is given.
 */
package com.soldador.base.mvc

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.soldador.base.BXConfig
import com.soldador.base.BaseSdkConfig
import com.soldador.base.helper.UserInfoManager
import com.soldador.base.net.HttpRequest
import com.soldador.base.net.model.HttpResult
import kotlinx.coroutines.launch

abstract class BaseFragment : MVCBaseFragment() {
    lateinit var handler: Handler
        protected set
    protected var mContainer: ViewGroup? = null
    lateinit var mContext: Context
        protected set
    @get:JvmName("userInfoPrefs")
    protected lateinit var userInfo: SharedPreferences

    /**
     * 同 userInfo，供以 getUserInfo() 调用的页面使用
     */
    fun getUserInfo(): SharedPreferences = userInfo

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both fields are filled here because onAttach comes before onCreate, which reads mContext
        // to open the preferences.
        mContext = context
        handler = Handler(Looper.getMainLooper())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userInfo =
            mContext.getSharedPreferences(BXConfig.FLAVOR + "_userInfo", Context.MODE_PRIVATE)
        activity?.let { BaseSdkConfig.userInfoService?.initUserInfo(it) }
    }

    override fun onResume() {
        // Runs on resume rather than on start as in BaseActivity, and runs before super.onResume.
        UserInfoManager.checkAppStatusIsRecycle()
        super.onResume()
        activity?.let { BaseSdkConfig.userInfoService?.refreshUserInfo(it) }
    }

    protected fun setContainer(container: ViewGroup?) {
        mContainer = container
    }

    protected fun isLogin(refer: String = "7"): Boolean {
        return UserInfoManager.checkLoginStatus(activity, refer)
    }

    protected fun isComplete(): Boolean {
        return UserInfoManager.checkPerfectUserInfo(activity)
    }

    inline fun <reified T> String.requestPost(
        param: HashMap<String, Any>,
        noinline success: (T?) -> Unit,
        noinline error: ((String) -> Unit)? = null
    ) {
        lifecycleScope.launch {
            val result = HttpRequest.post<T>(this@requestPost, param)
            execute(result, success, error)
        }
    }

    /**
     * 处理请求结果：成功时回调 success（无数据时传 null），失败时回调 error
     */
    fun <T> execute(result: HttpResult<T>, success: (T?) -> Unit, error: ((String) -> Unit)? = null) {
        when (result) {
            is HttpResult.Success -> {
                if (result.data != null) {
                    success.invoke(result.data as T)
                } else {
                    // A success without data still counts as success, so callers must accept a
                    // null T.
                    success.invoke(null)
                }
            }
            is HttpResult.Error -> {
                // With no error callback the failure is ignored; unlike BaseActivity, no toast is
                // shown.
                error?.invoke(result.errorEntity.message)
            }
        }
    }

    inline fun <reified T> String.requestGet(
        param: HashMap<String, String>,
        noinline success: (T?) -> Unit,
        noinline error: ((String) -> Unit)? = null
    ) {
        lifecycleScope.launch {
            val result = HttpRequest.get<T>(this@requestGet, param)
            execute(result, success, error)
        }
    }

    /**
     * 同上，路径作为第一个参数；参数值转成字符串，null 值为空串。showLoading 时先显示加载框
     * （回调里由页面自己关闭；没有失败回调时，失败即关闭）
     */
    inline fun <reified T> requestGet(
        url: String,
        param: Map<String, Any?>,
        noinline onDataSuccess: (T?) -> Unit,
        noinline onDataError: ((String) -> Unit)? = null,
        showLoading: Boolean = true
    ) {
        if (showLoading) {
            showProgressDialog()
        }
        val query = HashMap<String, String>()
        param.forEach { (key, value) -> query[key] = value?.toString() ?: "" }
        url.requestGet(query, onDataSuccess, onDataError ?: { dismissProgressDialog() })
    }

    /**
     * 同上，多传发起请求的页面（即本页，请求随本页生命周期）
     */
    inline fun <reified T> requestGet(
        url: String,
        param: Map<String, Any?>,
        fragment: Fragment,
        noinline onDataSuccess: (T?) -> Unit,
        noinline onDataError: ((String) -> Unit)? = null
    ) {
        requestGet(url, param, onDataSuccess, onDataError)
    }

    /**
     * Empty hook that subclasses override to react to a string payload.
     */
    open fun refreshUI(data: String?) {

    }
}
