/*
 * ImageView whose picture is clipped to rounded corners (banner on the pay-success page).
 */
package com.soldador.base.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class RoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** 圆角半径，8dp */
    private val radius = 8 * resources.displayMetrics.density
    /**
     * Path and rect are reused, so onDraw allocates nothing; both are rebuilt each frame, so a
     * size change takes effect on the next draw.
     */
    private val path = Path()
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.reset()
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        // Saving before clipping and restoring to that count after super.onDraw keeps the rounded
        // clip from reaching anything drawn later on this canvas.
        val save = canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
