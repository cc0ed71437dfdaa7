/*
 * Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf (not served): Unicorn, the SDK entry.
 * No chat is opened and nothing is sent: the stand-in keeps what it was given (CALLS lists each
 * call by name, the fields below hold the last values) and reports the unread count it is told
 * through setUnreadCount to the registered listeners.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;

import com.qiyukf.nimlib.sdk.RequestCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Unicorn {
    /** 调用记录，如 "init:appKey"、"openServiceActivity:title"、"logout" */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());

    public static String appKey;
    public static YSFOptions options;
    public static UnicornImageLoader imageLoader;
    public static YSFUserInfo userInfo;
    public static ConsultSource lastSource;
    public static int unreadCount;
    private static final List<UnreadCountChangeListener> listeners = new ArrayList<>();

    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        CALLS.add("init:" + appKey);
        Unicorn.appKey = appKey;
        Unicorn.options = options;
        Unicorn.imageLoader = imageLoader;
        return true;
    }

    public static boolean setUserInfo(YSFUserInfo info) {
        CALLS.add("setUserInfo:" + (info == null ? null : info.userId));
        userInfo = info;
        return true;
    }

    public static boolean setUserInfo(YSFUserInfo info, RequestCallback<Void> callback) {
        setUserInfo(info);
        if (callback != null) {
            callback.onSuccess(null);
        }
        return true;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        CALLS.add("openServiceActivity:" + title);
        lastSource = source;
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        CALLS.add("addUnreadCountChangeListener:" + add);
        synchronized (listeners) {
            if (add) {
                listeners.add(listener);
            } else {
                listeners.remove(listener);
            }
        }
    }

    public static int getUnreadCount() {
        return unreadCount;
    }

    /** 模拟客服来消息：更新未读数并通知监听者 */
    public static void setUnreadCount(int count) {
        unreadCount = count;
        List<UnreadCountChangeListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (UnreadCountChangeListener listener : copy) {
            listener.onUnreadCountChange(count);
        }
    }

    public static void logout() {
        CALLS.add("logout");
        userInfo = null;
    }

    public static void clearCache() {
        CALLS.add("clearCache");
    }
}
