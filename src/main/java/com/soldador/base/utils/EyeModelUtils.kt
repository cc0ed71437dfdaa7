/*
 * Keeps a single full-screen overlay window whose tint switches an eye-protection mode on or off.
 * The overlay view is held in a shared field: the first addShadow call inflates it and adds it,
 * and later calls only update its layout. Opening and closing differ only in the background color
 * set before that call. Both entry points do nothing when overlay permission is missing on Android
 * 6.0 and later.
 */
package com.soldador.base.utils

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import com.soldador.base.R

object EyeModelUtils {
    /**
     * This field is null until the first successful open and is never cleared here, so the overlay
     * stays attached and closing only makes it transparent.
     */
    var view: View? = null


    /**
     * 打开护眼模式
     */
    @JvmStatic
    fun openEyeModel(context: Context) {
        //大于6.0  并且没有开启悬浮窗权限，不生效
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            return
        }

        // On the first open the view is still null, so the tint is skipped and addShadow inflates
        // the view with the background from its layout.
        view?.setBackgroundColor(Color.parseColor("#30EEEE00"))
        addShadow(context)
    }

    /**
     * 关闭护眼模式
     */
    @JvmStatic
    fun closeEyeModel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            return
        }
        if (view != null) {
            view!!.setBackgroundColor(Color.parseColor("#00000000"))
            addShadow(context)
        }
    }

    /**
     * 添加或更新护眼悬浮窗
     */
    private fun addShadow(context: Context) {

        val windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = windowManager.defaultDisplay
        val outMetrics = Point()
        defaultDisplay.getRealSize(outMetrics)
        val params = WindowManager.LayoutParams()
        // A square larger than the longer screen side covers the display in either orientation;
        // for a 1080x2340 screen, both sides become 2540.
        params.width = Math.max(outMetrics.x, outMetrics.y) + 200
        params.height = params.width

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Apps targeting Android 8.0 and later must use TYPE_APPLICATION_OVERLAY instead of
            // TYPE_SYSTEM_ALERT for such windows.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
        params.format = PixelFormat.TRANSLUCENT
        params.flags = (WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        //不可聚焦、不接收触摸，覆盖全屏
        params.flags = (
                   WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        or WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        or WindowManager.LayoutParams.FLAG_FULLSCREEN
                        or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                )
        params.dimAmount = -1.0f

        val gravity = Gravity.START or Gravity.TOP
        params.gravity = gravity
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_eye_model, null)
            windowManager.addView(view, params)
        } else {
            windowManager.updateViewLayout(view, params)
        }
    }


}
