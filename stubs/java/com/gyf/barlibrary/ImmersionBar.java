/*
 * Stand-in for the ImmersionBar status/navigation bar library 2.x (package com.gyf.barlibrary, not
 * served). Options are collected on the builder and applied to the activity's window by init().
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public class ImmersionBar {
    private final Activity activity;
    private boolean statusBarDarkFont;
    private Integer navigationBarColor;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** 状态栏深色字体 */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        statusBarDarkFont = isDarkFont;
        return this;
    }

    /** 导航栏颜色（颜色资源） */
    public ImmersionBar navigationBarColor(@ColorRes int navigationBarColor) {
        this.navigationBarColor = ContextCompat.getColor(activity, navigationBarColor);
        return this;
    }

    /** 透明导航栏 */
    public ImmersionBar transparentNavigationBar() {
        navigationBarColor = Color.TRANSPARENT;
        return this;
    }

    /** 应用以上设置 */
    public void init() {
        // Unlike the library, whose init also makes the status bar transparent and lays the page
        // under it, this stub sets only the dark-font flag and the navigation bar color.
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = statusBarDarkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
        if (navigationBarColor != null) {
            window.setNavigationBarColor(navigationBarColor);
        }
    }
}
