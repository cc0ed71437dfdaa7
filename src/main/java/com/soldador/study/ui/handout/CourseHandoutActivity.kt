/*
 * A class's escort materials, from the class's lessons (its handout button, shown when the
 * class has them): CourseHandoutPresenter's list in ResourceFragment, in two tabs (materials, audio
 * and video) when there are both. Extra: classCode.
 */
package com.soldador.study.ui.handout

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.alibaba.fastjson.JSON
import com.soldador.base.entity.MaterialEntity
import com.soldador.base.mvp.GSBaseActivity
import com.soldador.base.utils.StatusBarUtil
import com.soldador.study.R
import kotlinx.android.synthetic.main.activity_course_handout.*

class CourseHandoutActivity : GSBaseActivity<CourseHandoutPresenter>(), CourseHandoutContract.View {

    // show always sets the classCode extra, which loadData reads back.
    companion object {
        fun show(context: Context, classCode: String) {
            context.startActivity(Intent(context, CourseHandoutActivity::class.java).putExtra("classCode", classCode))
        }
    }

    // The status bar is set to white with alpha 0, then to light mode, so that its icons stay
    // visible against the white.
    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, getCompatColor(R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_course_handout

    // Returns a new presenter each time the base class asks for one.
    override fun setPresenter(): CourseHandoutPresenter = CourseHandoutPresenter()

    override fun initView() {
        iv_title_left.setOnClickListener { finish() }
        tv_title_text.text = getString(R.string.course_handout)
    }

    override fun loadData() {
        // getStringExtra returns null if the activity was started without the extra, and
        // getHandoutList accepts a null classCode.
        presenter.getHandoutList(intent.getStringExtra("classCode"))
    }

    // Each fragment gets its list as a fastjson string under resData, which ResourceFragment has
    // to parse back. An empty list is sent as "[]".
    private fun resourceFragment(list: List<MaterialEntity>): ResourceFragment =
        ResourceFragment().apply { arguments = Bundle().apply { putString("resData", JSON.toJSONString(list)) } }

    override fun showEmpty() {
        ll_empty.visibility = View.VISIBLE
    }

    // Only makes the pager and its tabs visible; setResourceData fills them.
    override fun showTabLayout() {
        tab_handout.visibility = View.VISIBLE
        vp_handout.visibility = View.VISIBLE
    }

    // There are always two pages, handouts first and videos second, in the same order as the
    // titles, so getItem and getPageTitle agree by index.
    override fun setResourceData(handList: List<MaterialEntity>, videoList: List<MaterialEntity>) {
        val pages = listOf(resourceFragment(handList), resourceFragment(videoList))
        val titles = arrayOf(getString(R.string.escort_materials), getString(R.string.escort_videos))
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed. getItem
        // returns fragments from the list built above rather than creating them.
        vp_handout.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment = pages[position]
            override fun getCount(): Int = pages.size
            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        // The tabs are linked after the adapter is set, which lets them take their labels from
        // getPageTitle.
        tab_handout.setupWithViewPager(vp_handout)
    }

    // This is the single-list layout, which shows one fragment in fl_handoutList instead of the
    // tabs.
    override fun showHandoutListLayout() {
        fl_handoutList.visibility = View.VISIBLE
    }

    override fun setCourseHandoutData(list: List<MaterialEntity>) {
        // replace drops any earlier fragment in the container. commitAllowingStateLoss lets the
        // commit go through even after the state has been saved, but the change is then not kept
        // on restore.
        supportFragmentManager.beginTransaction().replace(R.id.fl_handoutList, resourceFragment(list)).commitAllowingStateLoss()
    }
}
