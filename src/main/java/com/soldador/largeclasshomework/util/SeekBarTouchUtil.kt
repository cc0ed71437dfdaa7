/*
 * Lets touches on a seek bar's parent drive the seek bar when they land in a band around it, and
 * converts dp to pixels for the band's default size of 16dp.
 */
package com.soldador.largeclasshomework.util

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar

import com.callerex.gaosil.util.BaseUtils

object SeekBarTouchUtil {
    /**
     * 扩大 Seek 的滑动区域
     * @param seekParent Seek的父节点
     * @param seekBar 需要扩大的 Seek
     * @param size 扩大的区域大小
     */
    fun touchExtension(seekParent: View, seekBar: SeekBar, size: Int = dp2px(16F)) {
        val rect = Rect()
        seekParent.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                seekBar.getHitRect(rect)
                // A touch counts when its y lies between size pixels above the hit rectangle's top
                // and size pixels below its bottom, in the parent's coordinates, which getHitRect
                // reports.
                if (event.y >= rect.top - size && event.y <= rect.bottom + size) {
                    // The forwarded event is moved to the seek bar's vertical centre and into its
                    // own coordinates, with x clamped to 0..width; for a rect with left 40 and
                    // width 200, a touch at x 20 becomes 0 and one at x 300 becomes 200.
                    val y: Float = (rect.top + rect.height() / 2).toFloat()
                    var x: Float = event.x - rect.left
                    if (x < 0) {
                        x = 0.0f
                    } else if (x > rect.width()) {
                        x = rect.width().toFloat()
                    }
                    val obtainEvent =
                        MotionEvent.obtain(event.downTime, event.eventTime, event.action, x, y, event.metaState)
                    return seekBar.onTouchEvent(obtainEvent)
                }
                // Touches outside the band are not consumed.
                return false
            }
        })
    }

    /**
     * dp 2 px
     */
    fun dp2px(dp: Float): Int {
        // Rounds by adding 0.5 before truncating: 16dp at density 2.0 gives 32.5, so 32; returns
        // -1 when BaseUtils has no context.
        return if (BaseUtils.context() == null) -1 else (dp * BaseUtils.context().resources.displayMetrics.density + 0.5f).toInt()
    }
}
