/*
 * Stand-in for the Umeng push SDK com.umeng.message (served only as an old AAR that starts
 * services; see deps.md): PushAgent. No push channel exists: calls are recorded in calls, the
 * alias, the enabled switch and the notification settings and handlers are kept, and callbacks are
 * answered with success at once (register with an empty device token).
 */
package com.umeng.message;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the settings, handlers and alias it is given and logs each call in calls, but it contacts
 * no push server and answers every callback with success on the calling thread.
 */
public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    public String alias;
    public String aliasType;
    public boolean enabled = true;

    private int displayNotificationNumber;
    private int notificationPlaySound;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;
    private Class<? extends UmengMessageService> pushIntentServiceClass;

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    /** 统计应用启动 */
    public void onAppStart() {
        calls.add("onAppStart");
    }

    /** 通知栏最多显示的通知数 */
    public int getDisplayNotificationNumber() {
        return displayNotificationNumber;
    }

    public void setDisplayNotificationNumber(int number) {
        calls.add("setDisplayNotificationNumber:" + number);
        displayNotificationNumber = number;
    }

    public int getNotificationPlaySound() {
        return notificationPlaySound;
    }

    public void setNotificationPlaySound(int mode) {
        calls.add("setNotificationPlaySound:" + mode);
        notificationPlaySound = mode;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        calls.add("setMessageHandler");
        messageHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        calls.add("setNotificationClickHandler");
        notificationClickHandler = handler;
    }

    public Class<? extends UmengMessageService> getPushIntentServiceClass() {
        return pushIntentServiceClass;
    }

    /** 接收消息的自定义服务 */
    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
        calls.add("setPushIntentServiceClass:" + (serviceClass == null ? null : serviceClass.getName()));
        pushIntentServiceClass = serviceClass;
    }

    /** 自建通知渠道的名称 */
    public String getNotificationChannelName() {
        return "Umeng";
    }

    /**
     * Calls onSuccess at once with an empty device token, whereas the Umeng SDK answers later with
     * the token its server assigned.
     */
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

    /**
     * Reports success at once without contacting any server, whereas the Umeng SDK reports the
     * server's answer later.
     */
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
