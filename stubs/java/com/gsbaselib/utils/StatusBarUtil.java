/*
 * Stand-in for the maker's base library com.gsbaselib (not served): StatusBarUtil, status-bar
 * styling. setLightMode gives dark status-bar icons (Android 6.0 and later); setColor colours the
 * status bar (the alpha argument is not used); setTranslucentForImageView lays a full-screen page under
 * a see-through status bar.
 */
package com.gsbaselib.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtil {

    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        if (activity != null) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void setLightMode(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** 全屏页：状态栏透明，内容延伸到状态栏下（alpha 为遮罩透明度） */
    public static void setTranslucentForImageView(Activity activity, int alpha, View needOffsetView) {
        if (activity == null) {
            return;
        }
        activity.getWindow().setStatusBarColor(android.graphics.Color.argb(alpha, 0, 0, 0));
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /** 状态栏透明，内容延伸到状态栏下 */
    public static void setTranslucentForImageViewInFragment(Activity activity, View needOffsetView) {
        if (activity == null) return;
        activity.getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public static void setTranslucentForImageView(Activity activity, View needOffsetView) {
        setTranslucentForImageView(activity, 0, needOffsetView);
    }
}
