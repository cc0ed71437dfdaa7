/*
 * Stand-in for the Umeng share SDK com.umeng.socialize (not served): UMShareAPI. isInstall asks
 * the package manager for the platform's app; release is recorded in calls.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** 是否安装了处理该平台的应用 */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return isAppInstalled(activity, platform);
    }

    public void release() {
        calls.add("release");
    }

    static boolean isAppInstalled(Context context, SHARE_MEDIA platform) {
        if (context == null || platform == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
