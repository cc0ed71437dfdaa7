/*
 * Stand-in for the Umeng push SDK com.umeng.message (served only as an old AAR that starts
 * services; see deps.md): UmengNotificationClickHandler, told when a notification is tapped:
 * dealWithCustomAction for a custom action, launchApp for opening the app (both do nothing unless
 * overridden).
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }

    public void launchApp(Context context, UMessage msg) {
    }
}
