/*
 * Stand-in for the maker's live player library com.callerex.gaosil (not served): LogUtil, the
 * library's log switch.
 */
package com.callerex.gaosil.util;

public class LogUtil {
    public static boolean logEnable = false;

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }
}
