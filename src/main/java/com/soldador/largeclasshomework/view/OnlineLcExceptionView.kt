/*
 * Overlay frame on a white background with a centred progress spinner and a centred retry text.
 * setLoading and setError make the frame visible and choose which child shows, while setCorrect
 * hides the whole frame. It starts in the loading state, and taps on the text go to the listener
 * set by setOnErrorClickListener.
 */
package com.soldador.largeclasshomework.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * 页面状态层：加载中显示进度，出错显示可点击重试的提示，正常时隐藏
 */
class OnlineLcExceptionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnErrorClickListener {
        fun onErrorClick()
    }

    private val progress = ProgressBar(context)
    private val error = TextView(context).apply { text = "加载失败，点击重试"; setTextColor(Color.DKGRAY) }
    private var listener: OnErrorClickListener? = null

    init {
        setBackgroundColor(Color.WHITE)
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(error, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // The listener is read at tap time, so it can be set or cleared at any point.
        error.setOnClickListener { listener?.onErrorClick() }
        setLoading()
    }

    fun setOnErrorClickListener(listener: OnErrorClickListener?) {
        this.listener = listener
    }

    fun setLoading() = show(true, false)

    fun setError() = show(false, true)

    fun setCorrect() {
        visibility = GONE
    }

    private fun show(loading: Boolean, isError: Boolean) {
        visibility = VISIBLE
        progress.visibility = if (loading) VISIBLE else GONE
        error.visibility = if (isError) VISIBLE else GONE
    }

    /**
     * Both checks are needed: after setCorrect the error text can still be VISIBLE inside the
     * hidden frame, which must not count as an error.
     */
    fun isError(): Boolean = visibility == VISIBLE && error.visibility == VISIBLE

    fun onDestroy() {
        // Later taps on the retry text then reach nothing.
        listener = null
    }
}
