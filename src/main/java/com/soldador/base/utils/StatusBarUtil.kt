/*
 * Sets the status bar color, optionally darkened by a black overlay, and switches its icons
 * between dark and light through system UI flags. It also reports the bar height and whether the
 * display has a cutout.
 */
package com.soldador.base.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * 状态栏颜色与图标深浅。
 */
object StatusBarUtil {

    /**
     * 设置状态栏颜色；statusBarAlpha 为 0~255 的黑色遮罩透明度，0 即原色。
     */
    @JvmStatic
    fun setColor(activity: Activity?, color: Int, statusBarAlpha: Int) {
        val window = activity?.window ?: return
        // Drawing system bar backgrounds must be on, and translucent status off, for
        // statusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        @Suppress("DEPRECATION")
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = calculateStatusColor(color, statusBarAlpha)
    }

    /** 浅色状态栏：深色图标文字（6.0 起） */
    @JvmStatic
    fun setLightMode(activity: Activity?) {
        setLightStatusBar(activity, true)
    }

    /** 深色状态栏：浅色图标文字 */
    @JvmStatic
    fun setDarkMode(activity: Activity?) {
        setLightStatusBar(activity, false)
    }

    /** 状态栏高度（px） */
    @JvmStatic
    fun getSystemBarHeight(activity: Activity?): Int = ScreenUtils.getStatusHeight(activity)

    /** 是否刘海屏（9.0 起按 DisplayCutout 判断，需页面已显示） */
    @JvmStatic
    fun hasNotchInScreen(activity: Activity?): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false
        }
        // rootWindowInsets is null until the decor view is attached, so a call made too early
        // reports no cutout.
        val insets = activity?.window?.decorView?.rootWindowInsets ?: return false
        return insets.displayCutout != null
    }

    @Suppress("DEPRECATION")
    private fun setLightStatusBar(activity: Activity?, light: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        val decorView = activity?.window?.decorView ?: return
        // The other visibility flags are kept; only the light-status-bar bit is set or cleared.
        val flags = decorView.systemUiVisibility
        decorView.systemUiVisibility = if (light) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    private fun calculateStatusColor(color: Int, alpha: Int): Int {
        if (alpha <= 0) {
            return color
        }
        // Each channel is scaled by 1 - alpha/255 and the result is opaque. For example, red 200
        // with alpha 51 gives 200 * 0.8 + 0.5, which truncates to 160.
        val a = 1 - alpha / 255f
        val red = (Color.red(color) * a + 0.5).toInt()
        val green = (Color.green(color) * a + 0.5).toInt()
        val blue = (Color.blue(color) * a + 0.5).toInt()
        return Color.argb(255, red, green, blue)
    }
}
