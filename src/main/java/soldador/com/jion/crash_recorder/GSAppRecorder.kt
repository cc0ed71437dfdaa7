/*
 * Feeds app-level context into GSCrashRecorder, which forwards to whichever crash backend is
 * configured. Initialization records the versions of the live SDK and the share library as custom
 * keys. Each student login adds the student as JSON and uses the phone number as the user id.
 */
package soldador.com.jion.crash_recorder

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route

import com.soldador.base.crash_recorder.GSCrashRecorder
import com.soldador.base.entity.GSStudentInfo
import com.soldador.base.inter.IAppRecorderService
import com.soldador.main.util.gson.JsonUtils
import com.callerex.gsl.gslsaascore.GsLiveManager

@Route(path = "/app/appRecorder")
class GSAppRecorder : IAppRecorderService {
    override fun init(context: Context) {
        // The context is not used. Only the library versions are recorded at init.
        recordLibraryInfo()
    }

    fun recordLog(log: String) {
        GSCrashRecorder.recordLog(log)
    }

    override fun recordStudentInfo(gsStudentInfo: GSStudentInfo?) {
        // The whole GSStudentInfo is serialized to JSON and stored under one "studentInfo" key, so
        // a later call overwrites it.
        GSCrashRecorder.recordCustomKey("studentInfo", JsonUtils.parseBean2json(gsStudentInfo))
        GSCrashRecorder.recordUserId(gsStudentInfo?.phone?:"")
    }

    private fun recordLibraryInfo() {
        // The Maven coordinates serve as key names, and the version strings are read at call time
        // from the GsLiveManager singleton.
        GSCrashRecorder.recordCustomKey("com.callerex.gsl.gsl-android-sdk:gsl_saas_core", GsLiveManager.getInstance().getSaasVersion())
        GSCrashRecorder.recordCustomKey("com.callerex.gsl.android:sdk", GsLiveManager.getInstance().getSDKVersion())
        GSCrashRecorder.recordCustomKey("com.umeng.umsdk:share-core", "7.2.1")
    }
}
