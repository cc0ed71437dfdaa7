/*
 * Stand-in for the Umeng push SDK com.umeng.message (served only as an old AAR that starts
 * services; see deps.md): PushAgent. No push channel exists: calls are recorded in calls, the
 * alias and the enabled switch are kept, and callbacks are answered with success at once
 * (register with an empty device token).
 */
package com.umeng.message;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    public String alias;
    public String aliasType;
    public boolean enabled = true;

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    /** 统计应用启动 */
    public void onAppStart() {
        calls.add("onAppStart");
    }

    public void register(IUmengRegisterCallback callback) {
        calls.add("register");
        if (callback != null) {
            callback.onSuccess("");
        }
    }

    public void enable(IUmengCallback callback) {
        calls.add("enable");
        enabled = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void disable(IUmengCallback callback) {
        calls.add("disable");
        enabled = false;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        calls.add("setAlias:" + alias + "/" + type);
        this.alias = alias;
        this.aliasType = type;
        if (callback != null) {
            callback.onMessage(true, "");
        }
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        calls.add("deleteAlias:" + alias + "/" + type);
        if (alias != null && alias.equals(this.alias)) {
            this.alias = null;
            this.aliasType = null;
        }
        if (callback != null) {
            callback.onMessage(true, "");
        }
    }
}
