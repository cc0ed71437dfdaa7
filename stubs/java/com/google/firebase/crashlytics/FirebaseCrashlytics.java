/*
 * Stand-in for Firebase Crashlytics (served, but unusable here: see deps.md): FirebaseCrashlytics.
 * Nothing is reported; log lines are recorded in logs, the user id and custom keys are kept.
 */
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, String> customKeys = new ConcurrentHashMap<>();
    public String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        logs.add(message);
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }
}
