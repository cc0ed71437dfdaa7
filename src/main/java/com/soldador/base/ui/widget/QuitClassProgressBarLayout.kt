/*
 * The three-step progress bar of a refund request: 提交申请 → 退款中 → 已退款. setStatus(step,
 * success) marks steps 1..step as reached (green) and the rest as pending (grey); when success is
 * false the last reached step reads "退款失败" in red.
 */
package com.soldador.base.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

class QuitClassProgressBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val labels = arrayOf("提交申请", "退款中", "已退款")
    private val stepViews = ArrayList<TextView>()

    init {
        orientation = HORIZONTAL
        for (label in labels) {
            val tv = TextView(context)
            tv.text = label
            tv.gravity = Gravity.CENTER
            tv.textSize = 13f
            addView(tv, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            stepViews.add(tv)
        }
        setStatus(1, true)
    }

    /**
     * @param step 当前进行到第几步（1-3）
     * @param success false 时当前步显示为失败
     */
    fun setStatus(step: Int, success: Boolean) {
        for (i in stepViews.indices) {
            val tv = stepViews[i]
            tv.text = labels[i]
            tv.setTextColor(Color.parseColor(if (i < step) "#21CB65" else "#C8CCD2"))
        }
        if (!success && step in 1..stepViews.size) {
            stepViews[step - 1].text = "退款失败"
            stepViews[step - 1].setTextColor(Color.parseColor("#FF7662"))
        }
    }
}
