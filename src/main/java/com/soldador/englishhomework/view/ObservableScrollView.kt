/*
 * Scroll view that reports a direction on every scroll change: 1 when the top offset grew,
 * otherwise 0. A change with equal offsets, such as a horizontal-only scroll, also reports 0.
 */
package com.soldador.englishhomework.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * 可监听滚动方向的 ScrollView：1 向下（朝内容末尾），0 向上
 */
class ObservableScrollView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {

    interface OnScrolldListener {
        fun scrollOritention(dir: Int)
    }

    private var onScrolldListener: OnScrolldListener? = null

    fun setOnScrolldListener(listener: OnScrolldListener) {
        onScrolldListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrolldListener?.scrollOritention(if (t > oldt) 1 else 0)
    }
}
