/*
 * Frame layout that keeps minY and bottomHeight, readable from outside but set only together
 * through setBottomLimit, which then asks for a new layout pass; it can also show or hide its last
 * child.
 */
package com.soldador.homework.activity.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 题干与作答区之间可拖动的布局：键盘弹出时限制作答区可拖到的最高位置，并可隐藏底部区域
 */
class HomeworkDragLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** 作答区可拖到的最小 Y 坐标（0 不限） */
    var minY = 0
        private set
    /** 底部按钮区的高度 */
    var bottomHeight = 0
        private set

    fun setBottomLimit(minY: Int, bottomHeight: Int) {
        this.minY = minY
        this.bottomHeight = bottomHeight
        requestLayout()
    }

    fun setBottomViewVisible(visible: Boolean) {
        // Acts only with two or more children, so a lone child is never hidden; GONE also frees
        // the child's space.
        if (childCount > 1) getChildAt(childCount - 1).visibility = if (visible) VISIBLE else GONE
    }
}
