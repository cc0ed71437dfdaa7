/*
 * Even gaps between the tiles of the feedback pictures' grid (spanCount columns, space pixels apart).
 */
package com.soldador.main.studentapp.mine.second

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FeedBackItemDecoration(private val spanCount: Int, private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = if (spanCount > 0) position % spanCount else 0
        outRect.left = column * space / maxOf(spanCount, 1)
        outRect.right = space - (column + 1) * space / maxOf(spanCount, 1)
        if (position >= spanCount) outRect.top = space
    }
}
