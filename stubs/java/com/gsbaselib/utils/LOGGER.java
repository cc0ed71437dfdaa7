/*
 * Stand-in for the maker's base library com.gsbaselib (not served): LOGGER, which logs a caught
 * exception.
 */
package com.gsbaselib.utils;

import android.util.Log;

public class LOGGER {
    public static void log(Throwable e) {
        Log.w("LOGGER", e);
    }
}
