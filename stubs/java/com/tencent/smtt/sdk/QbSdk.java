/*
 * Stand-in for the Tencent X5 web kernel SDK (com.tencent.smtt): QbSdk, the kernel's start-up. The
 * real SDK downloads the X5 kernel at run time, which can't happen here: this one records what it
 * was asked and reports that the X5 kernel did not load (the system web view is used).
 */
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static final List<String> CALLS = new ArrayList<>();

    public static void initTbsSettings(Map<String, Object> settings) {
        CALLS.add("initTbsSettings " + settings);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        CALLS.add("initX5Environment");
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static void setDownloadWithoutWifi(boolean allow) {
        CALLS.add("setDownloadWithoutWifi " + allow);
    }
}
