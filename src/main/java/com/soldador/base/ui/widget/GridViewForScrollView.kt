/*
 * GridView for use inside a ScrollView: measures to the full height of all its rows, so the outer
 * scroll view does the scrolling.
 */
package com.soldador.base.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

class GridViewForScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GridView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 高度不受限，全部条目展开
        val expandSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
