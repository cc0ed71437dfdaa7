/*
 * Stand-in for the Umeng analytics SDK com.umeng.analytics (kept out of the build; see deps.md):
 * MobclickAgent. Nothing is sent; each call is recorded in CALLS as "name:argument".
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Each call is recorded as a string in CALLS and nothing is sent, whereas the Umeng SDK reports
 * these sessions, pages and events to its analytics service.
 */
public class MobclickAgent {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    public static void onResume(Context context) {
        CALLS.add("onResume:" + (context == null ? null : context.getClass().getName()));
    }

    public static void onPause(Context context) {
        CALLS.add("onPause:" + (context == null ? null : context.getClass().getName()));
    }

    public static void onPageStart(String page) {
        CALLS.add("onPageStart:" + page);
    }

    public static void onPageEnd(String page) {
        CALLS.add("onPageEnd:" + page);
    }

    public static void onEvent(Context context, String eventId) {
        CALLS.add("onEvent:" + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        CALLS.add("onEvent:" + eventId + attributes);
    }

    public static void setPageCollectionMode(PageMode mode) {
        CALLS.add("setPageCollectionMode:" + mode);
    }

    public static void setCatchUncaughtExceptions(boolean enable) {
        CALLS.add("setCatchUncaughtExceptions:" + enable);
    }
}
