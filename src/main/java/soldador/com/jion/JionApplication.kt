/*
 * Application start-up: initializes the utility library, keeps the current Activity in
 * BaseSdkConfig through lifecycle callbacks, starts routing, passes the build flavor to BXConfig,
 * installs the token-expiry handler, starts customer service with its key and registers each
 * feature module's SDK with the student library. The callbacks are registered before any later
 * step starts an Activity, so the first Activity is already tracked.
 */
package soldador.com.jion

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import com.soldador.base.BXConfig
import com.soldador.base.BaseSdkConfig
import com.soldador.base.helper.UserInfoManager
import com.soldador.base.utils.qiyu.QiYvUtil
import com.gstudentlib.SDKConfig
import com.soldador.englishhomework.EnglishHomeworkSDKConfig
import com.soldador.homework.HomeworkSDKConfig
import com.soldador.homework.PictureBookSDKConfig
import soldador.com.jion.aixuexi.TolSDKConfig
import com.soldador.largeclasshomework.LClassHomeworkSdkConfig
import java.lang.ref.WeakReference

/**
 * 应用入口：启动时初始化基础库、路由与各 SDK，启动页为 SplashingActivity
 */
open class JionApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        // Set before the callbacks and SDK registrations below run.
        BaseSdkConfig.baseContext = this
        // 记录当前在前台的 Activity，请求时的加载框等需要
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // Both creation and resume record the Activity, so the last one resumed is the one
            // kept.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = track(activity)
            override fun onActivityResumed(activity: Activity) = track(activity)
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // Compared by identity: a destroyed Activity clears the record only if it is still
                // the one kept, not when a newer one has replaced it.
                if (BaseSdkConfig.currentMActivity?.get() === activity) BaseSdkConfig.currentMActivity = null
            }
        })
        ARouter.init(this)
        // Passes the companion's fixed flavor constant.
        BXConfig.init(FLAVOR)
        // 登录失效：清掉登录信息回到登录页
        BaseSdkConfig.invalidListener = object : BaseSdkConfig.TokenInvalidListener {
            // An expired login ends in UserInfoManager.logout.
            override fun tokenInvalid() = UserInfoManager.logout()
        }
        QiYvUtil.initAp(this, BXConfig.QIYU_KEY)
        // 各模块 SDK 注册到学生库
        SDKConfig.register(this, TolSDKConfig)
        // This module's config is a fresh instance, while the other four are passed as objects.
        SDKConfig.register(this, LClassHomeworkSdkConfig())
        SDKConfig.register(this, HomeworkSDKConfig)
        SDKConfig.register(this, PictureBookSDKConfig)
        SDKConfig.register(this, EnglishHomeworkSDKConfig)
    }

    /**
     * The WeakReference lets a finished Activity be collected even while it is still recorded.
     */
    private fun track(activity: Activity) {
        BaseSdkConfig.currentMActivity = WeakReference(activity)
    }

    companion object {
        const val FLAVOR = "GsEdu"
    }
}
