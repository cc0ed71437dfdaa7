/*
 * Stand-in for the maker's live SDK com.callerex.gaosil (not served): LogTrack, its trace log
 * (to logcat).
 */
package com.callerex.gaosil.util;

import android.util.Log;

public class LogTrack {
    public static void v(String msg) {
        Log.v("LogTrack", String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w("LogTrack", String.valueOf(msg));
    }
}
