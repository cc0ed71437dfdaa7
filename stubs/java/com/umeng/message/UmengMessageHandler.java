/*
 * Stand-in for the Umeng push SDK com.umeng.message (served only as an old AAR that starts
 * services; see deps.md): UmengMessageHandler, which turns a push message into a notification.
 * handleMessage records the message in handled and shows the notification from getNotification;
 * the default notification carries the title and text.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UmengMessageHandler {
    public final List<UMessage> handled = Collections.synchronizedList(new ArrayList<>());

    public void handleMessage(Context context, UMessage msg) {
        handled.add(msg);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(handled.size(), getNotification(context, msg));
    }

    public Notification getNotification(Context context, UMessage msg) {
        return new Notification.Builder(context)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setSmallIcon(getSmallIconId(context, msg))
                .build();
    }

    /** 通知大图标：没有配置时为 null */
    public Bitmap getLargeIcon(Context context, UMessage msg) {
        return null;
    }

    /** 通知小图标：应用图标 */
    public int getSmallIconId(Context context, UMessage msg) {
        return context.getApplicationInfo().icon;
    }
}
