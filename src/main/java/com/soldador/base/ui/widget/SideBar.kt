/*
 * The letter bar beside an indexed list: it draws the letters of B one under another; touching a
 * letter tells the listener and shows the letter in the given text view (and its frame) until the
 * touch ends.
 */
package com.soldador.base.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

class SideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(s: String)
    }

    companion object {
        /** The letters shown, set by the screen before the bar draws */
        private var b: Array<String> = arrayOf()

        @JvmStatic
        fun setB(letters: Array<String>) {
            b = letters
        }
    }

    private var listener: OnTouchingLetterChangedListener? = null
    private var textView: TextView? = null
    private var textViewLL: View? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF666666")
        textSize = 12 * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
    }

    fun setOnTouchingLetterChangedListener(listener: OnTouchingLetterChangedListener) {
        this.listener = listener
    }

    fun setTextView(textView: TextView?) {
        this.textView = textView
    }

    fun setTextViewLL(view: View?) {
        textViewLL = view
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (b.isEmpty()) return
        val each = height.toFloat() / b.size
        b.forEachIndexed { i, letter -> canvas.drawText(letter, width / 2f, each * i + each / 2 + paint.textSize / 3, paint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (b.isEmpty()) return false
        val index = (event.y / height * b.size).toInt().coerceIn(0, b.size - 1)
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            textViewLL?.visibility = INVISIBLE
            textView?.visibility = INVISIBLE
        } else {
            listener?.onTouchingLetterChanged(b[index])
            textView?.text = b[index]
            textView?.visibility = VISIBLE
            textViewLL?.visibility = VISIBLE
        }
        return true
    }
}
