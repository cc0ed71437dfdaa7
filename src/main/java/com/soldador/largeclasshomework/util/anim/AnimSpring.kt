/*
 * Each getInstance call wraps the view in a new object. startRotateAnim first jumps the view to
 * from degrees, then animates it to to over 300 ms.
 */
package com.soldador.largeclasshomework.util.anim

import android.view.View

/**
 * 视图的旋转动画（拍照页的闪光灯按钮随手机横竖转动）
 */
class AnimSpring private constructor(private val view: View) {

    fun startRotateAnim(from: Float, to: Float) {
        view.rotation = from
        view.animate().rotation(to).setDuration(300).start()
    }

    companion object {
        @JvmStatic
        fun getInstance(view: View): AnimSpring = AnimSpring(view)
    }
}
