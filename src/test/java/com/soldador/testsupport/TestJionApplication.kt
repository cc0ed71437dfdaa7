package com.soldador.testsupport

import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.ClickUtils
import org.robolectric.TestLifecycleApplication
import soldador.com.jion.JionApplication
import java.lang.reflect.Method

/**
 * The app's Application as Robolectric creates it for every test. ARouter keeps the first Application
 * in static fields while Robolectric keeps loaded classes between tests, so ARouter is destroyed after
 * each test and JionApplication.onCreate initialises it again; the same goes for ClickUtils' last click and ActivityCollector's app status. Backend.start() points the app at the stand-in.
 */
class TestJionApplication : JionApplication(), TestLifecycleApplication {
    override fun onCreate() {
        ARouter.openLog() // a route that is asked for and not found is logged (ShadowLog)
        super.onCreate()
    }

    override fun beforeTest(method: Method) {}
    override fun prepareTest(test: Any) {}
    override fun afterTest(method: Method) {
        ARouter.openDebug() // destroy() works in debug mode only
        ARouter.getInstance().destroy()
        // ClickUtils keeps the last click in static fields while each test's clock starts again
        ClickUtils::class.java.getDeclaredField("lastViewId").apply { isAccessible = true }.setInt(ClickUtils, -1)
        ActivityCollector.getAppManager().appStatus = -1 // as in a new process
    }
}
