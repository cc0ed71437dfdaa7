/*
 * Stand-in for the speech SDK's log helper com.xs.utils.LogUtil (not served): writes to the
 * Android log.
 */
package com.xs.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
