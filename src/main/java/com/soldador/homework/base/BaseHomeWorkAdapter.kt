/*
 * ViewPager adapter over a fixed list of question fragments in which only the current page is
 * resumed; clearFragments removes the added ones in one immediate transaction.
 */
package com.soldador.homework.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

/**
 * 作业题目页的 ViewPager 适配器：移出的题目页只分离，留着缓存的视图和网页；重新加载作业时先清掉旧的题目页
 */
class BaseHomeWorkAdapter(private val fm: FragmentManager, private val fragments: ArrayList<BaseHomeWorkFragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    /**
     * POSITION_NONE makes every page count as changed, so notifyDataSetChanged rebuilds all pages.
     */
    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

    /** 移除已添加的题目页 */
    fun clearFragments() {
        val transaction = fm.beginTransaction()
        fragments.forEach { if (it.isAdded) transaction.remove(it) }
        // Commits synchronously and ignores saved state, so the fragments are gone when this
        // returns.
        transaction.commitNowAllowingStateLoss()
    }
}
