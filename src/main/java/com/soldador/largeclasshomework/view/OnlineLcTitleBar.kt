package com.soldador.largeclasshomework.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/**
 * 大班作业页面标题栏：左侧返回、居中标题、右侧按钮
 */
class OnlineLcTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnTitleClickListener {
        fun onLeftClicked(v: View?)

        fun onRightClicked(v: View?)
    }

    private val left = TextView(context).apply { text = "<"; setPadding(32, 24, 32, 24) }
    private val title = TextView(context).apply { textSize = 17f }
    private val right = TextView(context).apply { setPadding(32, 24, 32, 24) }
    private var listener: OnTitleClickListener? = null

    init {
        addView(left, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.CENTER_VERTICAL))
        addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(right, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
        left.setOnClickListener { listener?.onLeftClicked(it) }
        right.setOnClickListener { listener?.onRightClicked(it) }
    }

    fun setClickListener(listener: OnTitleClickListener?) {
        this.listener = listener
    }

    fun setTitleText(text: CharSequence?) {
        title.text = text
    }

    fun getTitleText(): CharSequence = title.text
}
