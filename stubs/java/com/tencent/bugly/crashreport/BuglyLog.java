/*
 * Stand-in for the Bugly crash-reporting SDK (com.tencent.bugly:crashreport; served, but kept out
 * as a crash-reporting host): BuglyLog, the log attached to crash reports. Each line is recorded
 * in LINES as "tag:message".
 */
package com.tencent.bugly.crashreport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BuglyLog {
    public static final List<String> LINES = Collections.synchronizedList(new ArrayList<>());

    public static void i(String tag, String message) {
        LINES.add(tag + ":" + message);
    }
}
