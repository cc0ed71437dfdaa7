/*
 * ARouter provider that starts what must wait for the user's privacy consent; the launcher calls
 * initSdk after consent, on every launch. The crash recorders (Bugly and Firebase) are added to
 * GSCrashRecorder once per process. Umeng analytics and push start when the push service is first
 * looked up: its init calls UPushManager.initConfig.
 */
package soldador.com.jion

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.crash_recorder.GSCrashRecorder
import com.soldador.base.inter.IPushService
import com.soldador.base.inter.ISDKInit
import soldador.com.jion.crash_recorder.BuglyRecorder
import soldador.com.jion.crash_recorder.FirebaseCrashRecorder

/**
 * 同意隐私政策后初始化各 SDK
 */
@Route(path = "/app/sdkInit")
class SDKInitImpl : ISDKInit {
    /** 崩溃记录只添加一次，启动页每次启动都会调用 initSdk */
    private var crashRecorderAdded = false

    override fun init(context: Context?) {
    }

    override fun initSdk() {
        if (!crashRecorderAdded) {
            crashRecorderAdded = true
            GSCrashRecorder.addRecorder(BuglyRecorder())
            GSCrashRecorder.addRecorder(FirebaseCrashRecorder())
        }
        // 友盟统计与推送：推送服务首次获取时在 init 中初始化
        ARouter.getInstance().navigation(IPushService::class.java)
    }
}
