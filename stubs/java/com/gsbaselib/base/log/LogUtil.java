/*
 * Stand-in for the maker's base library com.gsbaselib (not served): LogUtil, writes to Android's log
 * under one tag.
 */
package com.gsbaselib.base.log;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "GSLog";

    public static void d(String msg) { Log.d(TAG, String.valueOf(msg)); }

    public static void e(String msg) { Log.e(TAG, String.valueOf(msg)); }

    public static void i(String msg) { Log.i(TAG, String.valueOf(msg)); }

    public static void v(String msg) { Log.v(TAG, String.valueOf(msg)); }

    public static void w(String msg) { Log.w(TAG, String.valueOf(msg)); }
}
