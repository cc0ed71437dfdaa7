/*
 * The tabs of a lesson's materials: handouts, materials, supplements, one fragment each.
 */
package com.soldador.study.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page's fragment; the others stay
 * started.
 */
class MaterialsPageAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Titles are matched to fragments by index, so the fragments list must follow this order and
     * hold at most three. A fourth would fail in getPageTitle.
     */
    private val titles = arrayOf("讲义", "资料", "补充")

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
