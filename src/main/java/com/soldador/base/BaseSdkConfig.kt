/*
 * Hooks the app sets up at start for the base library: the application context, the activity
 * currently in front (held weakly), the BI manager, the user-info service run by the base
 * activities, and the listeners told about rotated or invalid login tokens. Every hook may be
 * unset, and callers skip their work then.
 */
package com.soldador.base

import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference

object BaseSdkConfig {
    /**
     * Application 的 Context，签名请求头等需要
     */
    var baseContext: Context? = null

    /**
     * 当前在前台的 Activity
     */
    @JvmField
    var currentMActivity: WeakReference<Activity>? = null

    @JvmStatic
    fun getCurrentMActivity(): WeakReference<Activity>? = currentMActivity

    var baseManager: BaseManager? = null

    var userInfoService: UserInfoService? = null

    var tokenChangeListener: TokenChangeListener? = null

    var invalidListener: TokenInvalidListener? = null

    interface BaseManager {
        fun getBIManager(): BIManager
    }

    /**
     * 页面内点击埋点
     */
    interface BIManager {
        fun collectClick(pad: String, key: String?, value: String?)
    }

    /**
     * 学员信息：页面创建时初始化，回到页面时刷新，刷新完成后回调
     */
    interface UserInfoService {
        fun initUserInfo(context: Context)

        fun refreshUserInfo(activity: Activity, callback: (() -> Unit)? = null)
    }

    /**
     * 响应头带回新的 token 时回调
     */
    interface TokenChangeListener {
        fun tokenChange(token: String, refreshToken: String)
    }

    /**
     * 登录失效（ResultType 为 2）时回调
     */
    interface TokenInvalidListener {
        fun tokenInvalid()
    }
}
