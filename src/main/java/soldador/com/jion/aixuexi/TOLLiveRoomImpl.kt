/*
 * Logs the student out when the login service's loginOut is routed here. It works on the current
 * activity held by a weak reference and does nothing at all if that activity is gone.
 */
package soldador.com.jion.aixuexi

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Context

import com.soldador.base.BaseSdkConfig
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.helper.UserInfoManager
import com.gsbaselib.routers.login.ILoginService
import com.gsbaselib.routers.login.callback.LoginCallBack
import com.umeng.message.PushAgent

/**
 * 退出登录回调
 */
@Route(path = "/app/loginService")
class TOLLiveRoomImpl : ILoginService {
    private val TAG = "TOLLiveRoomReceiver"

    override fun init(context: Context?) {
    }

    override fun login(mUserId: String, callback: LoginCallBack) {
    }

    /**
     * 退出登录
     */
    override fun loginOut(activity: Activity?) {
        // The activity argument is not used; jumpToLogin looks up the current activity itself.
        GSLog.d(TAG, "logout")
        jumpToLogin()
    }


    /**
     * 跳去登录
     */
    private fun jumpToLogin() {
        val activityWeakReference = BaseSdkConfig.getCurrentMActivity()
        // If the weak reference is null or cleared, the push alias is kept, the cache stays and no
        // logout happens.
        if (activityWeakReference?.get() != null) {
            //删除推送别名
            PushAgent.getInstance(activityWeakReference.get())
                .deleteAlias(Variables.gsStudentInfo?.code ?: "", "soldador") { _, _ -> }
            // The cache is cleared before logout, after the alias removal is requested. The alias
            // call's result callback is ignored.
            UserInfoManager.cleanUserInfoCache(
                activityWeakReference.get()!!
            )
            UserInfoManager.logout()
        }
    }
}
