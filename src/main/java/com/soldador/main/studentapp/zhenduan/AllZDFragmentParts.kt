/*
 * The parts AllZDFragment builds its subject pager and grade dialog from: the pager adapter over
 * fragmentList and tabTitleList, the tab and page listeners, the subject-list callback and the grade
 * dialog's close button and grade grids (a chosen grade reloads the subjects).
 */
package com.soldador.main.studentapp.zhenduan

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.google.android.material.tabs.TabLayout
import com.soldador.base.entity.GSGrade
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.main.R
import kotlinx.android.synthetic.main.fragment_all_zd.*
import okhttp3.Call
import okhttp3.Response

/**
 * Every method reads the fragment's lists at call time, so replacing fragmentList or tabTitleList
 * and calling notifyDataSetChanged is enough to rebuild the pager.
 */
class ZDPagerAdapter(private val fragment: AllZDFragment, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * The fragment returned must be the list's own instance; getItemId below keys the cached
     * fragment by this object's identity.
     */
    override fun getItem(position: Int): Fragment = fragment.fragmentList[position]

    // 每次重建页面的Fragment都是新的，按对象区分
    override fun getItemId(position: Int): Long = System.identityHashCode(fragment.fragmentList[position]).toLong()

    /**
     * An empty fragmentList gives an empty pager.
     */
    override fun getCount(): Int = fragment.fragmentList.size

    /**
     * A tab whose position has no title gets null instead of an index error.
     */
    override fun getPageTitle(position: Int): CharSequence? = fragment.tabTitleList.getOrNull(position)

    /**
     * POSITION_NONE makes the pager drop every page on notifyDataSetChanged. Together with the
     * identity-based ids, new fragment objects are attached instead of cached old ones being
     * reused.
     */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE
}

/**
 * It adds no overrides, so every page event falls through to the base class's empty handlers.
 */
class ZDPageChangeListener : ViewPager.SimpleOnPageChangeListener()

class ZDTabSelectedListener(private val fragment: AllZDFragment) : TabLayout.OnTabSelectedListener {
    /**
     * The selected tab's look is set by the fragment.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) = fragment.setTab(tab)

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // Clearing the custom view returns the tab to its default title look.
        tab?.customView = null
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {}
}

class SubjectListCallback(private val fragment: AllZDFragment) : GSOkHttpUtil.GSCallback {
    /**
     * string() reads the body once, and a missing body passes null. The text is handed to
     * dealSubjectList on whatever thread the callback arrives on.
     */
    override fun onResponse(call: Call, response: Response) = fragment.dealSubjectList(response.body?.string())

    override fun onFailed() {
        // Only the failure path is posted through the fragment's handler. There the subject list
        // is loaded with null data and false.
        fragment.handler.post { fragment.loadSubjectData(null, false) }
    }
}

class GradeCloseClickListener(private val fragment: AllZDFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The dialog may never have been made, hence the null-safe call.
        fragment.gradeDialog?.dismiss()
    }
}

/** 年级格子：选中当前年级，点击切换年级并重新请求科目 */
open class ZDGradeAdapter(private val fragment: AllZDFragment, context: Context?, layoutId: Int, list: ArrayList<GSGrade>) :
    CommonAdapter<GSGrade>(context, layoutId, list) {
    /**
     * A grade is shown selected when its value equals the current grade's value. A click closes
     * the dialog, stores the grade and its label, and only then requests the subjects for it.
     */
    override fun onUpdate(helper: BaseAdapterHelper, item: GSGrade, position: Int) {
        val name = helper.getView<TextView>(R.id.tv_item_name)
        name.text = item.name
        name.isSelected = item.value == fragment.currentGrade.value
        name.setOnClickListener {
            fragment.gradeDialog?.dismiss()
            fragment.currentGrade = item
            fragment.tv_grade.text = item.name
            fragment.requestSubjectList()
        }
    }
}

/**
 * The four subclasses add nothing; each behaves exactly as ZDGradeAdapter.
 */
class ChildGradeAdapter(f: AllZDFragment, c: Context?, l: Int, list: ArrayList<GSGrade>) : ZDGradeAdapter(f, c, l, list)
class PreGradeAdapter(f: AllZDFragment, c: Context?, l: Int, list: ArrayList<GSGrade>) : ZDGradeAdapter(f, c, l, list)
class MiddleGradeAdapter(f: AllZDFragment, c: Context?, l: Int, list: ArrayList<GSGrade>) : ZDGradeAdapter(f, c, l, list)
class HighGradeAdapter(f: AllZDFragment, c: Context?, l: Int, list: ArrayList<GSGrade>) : ZDGradeAdapter(f, c, l, list)
