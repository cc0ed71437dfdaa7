/*
 * Row of page dots under a pager: initData sets the number of dots and the active one,
 * setCurrentPage moves the active dot.
 */
package com.soldador.base.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Draws count equal dots in one row centred in the view. Nothing here follows a pager, so callers
 * push each page change through setCurrentPage.
 */
class Xcircleindicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val radius = 3 * density
    private val gap = 8 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var count = 0
    private var current = 0

    /**
     * The count changes the wanted width, hence requestLayout; setCurrentPage only redraws because
     * size does not depend on the active dot.
     */
    fun initData(count: Int, current: Int) {
        this.count = count
        this.current = current
        requestLayout()
        invalidate()
    }

    fun setCurrentPage(page: Int) {
        current = page
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Count dots plus count-1 gaps: at density 2, 4 dots give 4*12 + 3*16 = 96px before
        // padding.
        val w = if (count > 0) (count * 2 * radius + (count - 1) * gap).toInt() + paddingLeft + paddingRight else 0
        val h = (2 * radius).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (count <= 0) return
        val total = count * 2 * radius + (count - 1) * gap
        // Starts at the first dot's centre so the row sits in the middle of the full view width;
        // padding changes the measured size but not where the dots are drawn.
        var x = (width - total) / 2 + radius
        val y = height / 2f
        for (i in 0 until count) {
            // Only the dot at index current gets the active colour; a current outside 0 until
            // count leaves every dot in the inactive colour.
            paint.color = if (i == current) Color.parseColor("#FF7E3C") else Color.parseColor("#DDDDDD")
            canvas.drawCircle(x, y, radius, paint)
            x += 2 * radius + gap
        }
    }
}
