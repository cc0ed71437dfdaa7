/*
 * Implements ICrashRecorder with Bugly. Logs are posted as caught exceptions, events go to
 * BuglyLog, and the user id and custom keys are attached to crash reports.
 */
package soldador.com.jion.crash_recorder

import com.soldador.base.BaseSdkConfig
import com.soldador.base.crash_recorder.ICrashRecorder
import com.tencent.bugly.crashreport.BuglyLog
import com.tencent.bugly.crashreport.CrashReport

class BuglyRecorder : ICrashRecorder {

    override fun recordLog(log: String) {
        CrashReport.postCatchedException(java.lang.Exception(log))
    }

    override fun recordEvent(eventName: String, eventValue: String?) {
        BuglyLog.i(eventName, eventValue);
    }

    override fun recordUserId(userId: String?) {
        CrashReport.setUserId(userId ?: "")
    }

    override fun recordCustomKey(key: String, value: String?) {
        // If BaseSdkConfig.baseContext is null, the key is silently dropped, because putUserData
        // needs a Context.
        BaseSdkConfig.baseContext?.let { context ->
            CrashReport.putUserData(context, key, value)
        }
    }

}
