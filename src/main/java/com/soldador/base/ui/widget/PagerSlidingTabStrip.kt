/*
 * Builds one equal-width, centred text tab for each page of a ViewPager's adapter. Tapping a tab
 * switches the pager. Whenever the pager's page changes, the tabs are recoloured so only the
 * current page's tab shows the highlight colour.
 */
package com.soldador.base.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager 的标签栏：每页一个标题，点击切页，选中页高亮
 */
class PagerSlidingTabStrip @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun setViewPager(pager: ViewPager) {
        // Clears tabs from any earlier pager; if the pager has no adapter, the strip stays empty.
        removeAllViews()
        val adapter = pager.adapter ?: return
        for (i in 0 until adapter.count) {
            val tab = TextView(context)
            tab.text = adapter.getPageTitle(i)
            tab.gravity = Gravity.CENTER
            tab.setOnClickListener { pager.currentItem = i }
            addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        // Colours the tabs for the starting page, since no page-change event fires for it.
        select(pager.currentItem)
        // Keeps the highlight following swipes too; the tap handler only sets currentItem and
        // relies on this callback to recolour.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = select(position)
        })
    }

    private fun select(position: Int) {
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).setTextColor(if (i == position) Color.parseColor("#FF333333") else Color.parseColor("#FF999999"))
        }
    }
}
