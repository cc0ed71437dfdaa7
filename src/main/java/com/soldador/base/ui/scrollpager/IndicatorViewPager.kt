/*
 * A ViewPager with an indicator: the adapter gives one view per tab (added to the indicator
 * container) and one per page; the tab of the current page is selected.
 */
package com.soldador.base.ui.scrollpager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class IndicatorViewPager(private val indicator: ViewGroup, private val viewPager: ViewPager) {

    /**
     * Tabs are built only here, so a later change in getCount needs another setAdapter call. Each
     * call also adds one more page-change listener.
     */
    fun setAdapter(adapter: IndicatorViewPagerAdapter) {
        indicator.removeAllViews()
        for (i in 0 until adapter.getCount()) {
            // null means no view is offered for reuse.
            indicator.addView(adapter.getViewForTab(i, null, indicator))
        }
        adapter.pagerAdapter.notifyDataSetChanged()
        viewPager.adapter = adapter.pagerAdapter
        // Marks the tab of the page already showing, because onPageSelected reports only later
        // changes.
        select(viewPager.currentItem)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = select(position)
        })
    }

    private fun select(position: Int) {
        // Selection shows through each tab's selected state. A position with no tab leaves every
        // tab unselected.
        for (i in 0 until indicator.childCount) indicator.getChildAt(i).isSelected = i == position
    }

    abstract class IndicatorViewPagerAdapter {
        abstract fun getCount(): Int
        abstract fun getViewForTab(position: Int, view: View?, container: ViewGroup?): View
        abstract fun getViewForPage(position: Int, view: View?, container: ViewGroup?): View
        /**
         * POSITION_UNCHANGED keeps existing pages on notifyDataSetChanged; returning POSITION_NONE
         * has a page rebuilt.
         */
        open fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_UNCHANGED

        internal val pagerAdapter: PagerAdapter = object : PagerAdapter() {
            override fun getCount() = this@IndicatorViewPagerAdapter.getCount()
            // instantiateItem returns the page view itself as the key, so a match is by identity.
            override fun isViewFromObject(view: View, `object`: Any) = view === `object`
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                getViewForPage(position, null, container).also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) = container.removeView(`object` as View)
            override fun getItemPosition(`object`: Any) = this@IndicatorViewPagerAdapter.getItemPosition(`object`)
        }
    }
}
