/*
 * Implements ICrashRecorder with Firebase. Logs, the user id and custom keys go to Crashlytics.
 * Events go to Analytics as a Bundle. Event values longer than EVENT_VALUE_MAX_LENGTH are spread
 * over several numbered parameters.
 */
package soldador.com.jion.crash_recorder

import android.os.Bundle

import com.soldador.base.BaseSdkConfig
import com.soldador.base.crash_recorder.ICrashRecorder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase

class FirebaseCrashRecorder : ICrashRecorder {

    companion object {
        /**
         * This is the largest number of characters stored in one event parameter before the value
         * is split.
         */
        private const val EVENT_VALUE_MAX_LENGTH = 100
    }

    override fun recordLog(log: String) {
        Firebase.crashlytics.log(log)
    }

    override fun recordEvent(eventName: String, eventValue: String?) {
        // With no base context, no Analytics instance can be obtained, so the event is not logged
        // at all.
        BaseSdkConfig.baseContext?.let { context ->
            val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val params = Bundle()
            // A null value is sent as an empty "eventValue", so the event always carries that
            // parameter when it is short.
            if (eventValue==null){
                params.putString("eventValue", "")
            }else{
                if (eventValue.length <= EVENT_VALUE_MAX_LENGTH) {
                    params.putString("eventValue", eventValue)
                } else {
                    // Long values are split into numbered parts of EVENT_VALUE_MAX_LENGTH characters
                    val segments = eventValue.length / EVENT_VALUE_MAX_LENGTH
                    // Example: a 250-character value gives segments = 2 and the parameters
                    // eventValuePart0 = [0,100), eventValuePart1 = [100,200) and eventValuePart2 =
                    // [200,250). When the length is an exact multiple, such as 200, the last part
                    // is the empty string.
                    for (i in 0..segments) {
                        if (i == segments) {
                            var eventValueLast: String = eventValue.substring(i * EVENT_VALUE_MAX_LENGTH)
                            println(eventValueLast)
                            params.putString("eventValuePart$i", eventValue.substring(i * EVENT_VALUE_MAX_LENGTH))
                        } else {
                            params.putString("eventValuePart$i", eventValue.substring(i * EVENT_VALUE_MAX_LENGTH, EVENT_VALUE_MAX_LENGTH * (i + 1)))
                        }
                    }
                }
            }
            firebaseAnalytics.logEvent(eventName, params)
        }
    }

    override fun recordUserId(userId: String?) {
        Firebase.crashlytics.setUserId(userId ?: "")
    }

    override fun recordCustomKey(key: String, value: String?) {
        // Empty keys are skipped. A null value is stored as "".
        if (key.isNotEmpty())
            Firebase.crashlytics.setCustomKey(key, value ?: "")
    }

}
