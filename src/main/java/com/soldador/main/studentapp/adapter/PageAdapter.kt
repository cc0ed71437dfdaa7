/*
 * Pages through the given fragments, each titled by the title at its index, so titles needs at
 * least as many entries; only the shown page is resumed (BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT).
 */
package com.soldador.main.studentapp.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 标题 + Fragment 的分页适配器
 */
class PageAdapter(fm: FragmentManager, private val titles: List<String>, private val fragments: ArrayList<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment = fragments[position]
    override fun getCount(): Int = fragments.size
    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
