/*
 * Stand-in for the Bugly crash-reporting SDK (com.tencent.bugly:crashreport; served, but kept out
 * as a crash-reporting host): CrashReport. Nothing is reported; the user id and the user data are
 * kept and each posted exception is recorded in CAUGHT.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CrashReport {
    public static final List<Throwable> CAUGHT = Collections.synchronizedList(new ArrayList<>());
    public static final Map<String, String> USER_DATA = new ConcurrentHashMap<>();
    public static String userId;

    public static void postCatchedException(Throwable throwable) {
        CAUGHT.add(throwable);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void putUserData(Context context, String key, String value) {
        USER_DATA.put(key, value == null ? "" : value);
    }
}
