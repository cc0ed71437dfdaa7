/*
 * Stand-in for the Umeng common SDK com.umeng.commonsdk (kept out of the build, like the Umeng
 * analytics stand-in; see deps.md): UMConfigure, which starts the Umeng SDKs. Nothing is started;
 * each call is recorded in CALLS as "name:arguments".
 */
package com.umeng.commonsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    public static void setLogEnabled(boolean enabled) {
        CALLS.add("setLogEnabled:" + enabled);
    }

    public static void preInit(Context context, String appKey, String channel) {
        CALLS.add("preInit:" + appKey + "/" + channel);
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        CALLS.add("submitPolicyGrantResult:" + granted);
    }

    public static void setProcessEvent(boolean enabled) {
        CALLS.add("setProcessEvent:" + enabled);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        CALLS.add("init:" + appKey + "/" + channel + "/" + deviceType);
    }
}
