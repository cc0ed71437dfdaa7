/*
 * Converts dp to pixels, reads the screen size from display metrics, and pushes views down by the
 * status bar height.
 */
package com.soldador.base.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * 屏幕尺寸与单位换算；沉浸式状态栏下给标题区域让出状态栏高度。
 */
object ScreenUtils {

    /** dp 转 px，四舍五入；context 为空时按 1 倍密度 */
    @JvmStatic
    fun dip2px(context: Context?, dpValue: Float): Int {
        val scale = context?.resources?.displayMetrics?.density ?: 1f
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // + 0.5, giving 28 px.
        return (dpValue * scale + 0.5f).toInt()
    }

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** 状态栏高度（px），取不到时为 0 */
    @JvmStatic
    fun getStatusHeight(context: Context?): Int {
        val resources = context?.resources ?: return 0
        // The height comes from the framework dimen status_bar_height; an id of 0 means it was not
        // found, so 0 is returned.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /** 顶部外边距加上状态栏高度 */
    @JvmStatic
    fun setBarMargin(context: Context?, view: View?) {
        val params = view?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // Adds to the current margin, so calling it twice on one view adds the height twice. Views
        // whose params are not MarginLayoutParams are left unchanged.
        params.topMargin += getStatusHeight(context)
        view.layoutParams = params
    }

    /** 顶部内边距加上状态栏高度 */
    @JvmStatic
    fun setBarPadding(context: Context?, view: View?) {
        view ?: return
        view.setPadding(view.paddingLeft, view.paddingTop + getStatusHeight(context),
                view.paddingRight, view.paddingBottom)
    }
}
