/*
 * Stand-in for the maker's live player library com.callerex.gaosil (not served):
 * GslHybridPlayerLog, the replay player's log switch.
 */
package com.callerex.gaosil.recordplayer;

public class GslHybridPlayerLog {
    public static boolean logEnable = false;

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }
}
