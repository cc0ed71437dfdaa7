/*
 * Stand-in for the maker's online-class common library com.soldador.axxolcomm (not served): NGLog,
 * debug logging of the group-live and large-class pages.
 */
package com.soldador.axxolcomm.utils;

import android.util.Log;

public class NGLog {
    public static void d(String msg) {
        Log.d("NGLog", String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
