/*
 * Replacement span that takes a fixed width in pixels and, for a non-zero color, fills its box
 * from the line's top to its bottom.
 */
package com.soldador.largeclasshomework.view.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

/**
 * 固定宽度的空白，color 为 0 时不绘制
 */
class SpaceSpan(private val width: Int, private val color: Int) : ReplacementSpan() {

    /**
     * The width ignores the replaced text, and fm is left alone, so the line height comes from the
     * surrounding text.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int = width

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        if (color == 0) return
        val old = paint.color
        paint.color = color
        canvas.drawRect(x, top.toFloat(), x + width, bottom.toFloat(), paint)
        // The paint is shared with the text, so its colour is put back after the fill.
        paint.color = old
    }
}
