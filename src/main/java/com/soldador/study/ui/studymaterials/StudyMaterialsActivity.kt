/*
 * Hosts three tabs of lesson study materials in a ViewPager, each backed by its own
 * StudyMaterialsFragment. show puts a class code and lesson number into the intent, and initView
 * reads them back before building the title bar and the pager. Every fragment gets the same class
 * code and lesson number plus a tab-specific type in its arguments bundle. Page selections are
 * passed to collectClick with a per-tab event code and label.
 */
package com.soldador.study.ui.studymaterials

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.viewpager.widget.ViewPager

import com.soldador.base.mvp.GSBaseOrdinaryActivity
import com.soldador.base.utils.StatusBarUtil
import com.soldador.study.R
import com.soldador.study.adapter.MaterialsPageAdapter
import kotlinx.android.synthetic.main.activity_study_materials.*

class StudyMaterialsActivity : GSBaseOrdinaryActivity() {

    companion object {
        //open activity with parameter
        fun show(context: Context, classCode: String, lessonNo: Int) {
            val intent = Intent(context, StudyMaterialsActivity::class.java)
            intent.putExtra("ClassCode", classCode)
            intent.putExtra("LessonNo", lessonNo)
            context.startActivity(intent)
        }
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, getCompatColor(R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    private var pagerAdapter: MaterialsPageAdapter? = null
    // Filled once in initViewPager and handed to the adapter, so the order of this list sets the
    // tab order.
    private var fragments = arrayListOf<StudyMaterialsFragment>()
    private var lessonNo = -1
    private var classCode = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_study_materials
    }

    override fun initView() {
        // Missing extras fall back to an empty class code and lesson -1, and these values are
        // passed unchanged to every fragment.
        classCode = intent.getStringExtra("ClassCode") ?: ""
        lessonNo = intent.getIntExtra("LessonNo", -1)
        initTitle()
        initViewPager()
    }

    private fun initTitle() {
        iv_title_left.setOnClickListener {
            finish()
        }
        tv_title_text.text = getString(R.string.title_activity_study_material)
    }

    private fun initViewPager() {
        // The loop runs for index 1, 2 and 3, giving the first, second and third tabs types 5, 10
        // and 8.
        var index = 1
        while (index <= 3) {
            val fragment = StudyMaterialsFragment()
            val bundle = Bundle()
            // material type requested by each tab
            if (index == 1) {
                bundle.putInt("type", 5)
            }
            if (index == 2) {
                bundle.putInt("type", 10)
            }
            if (index == 3) {
                bundle.putInt("type", 8)
            }
            bundle.putInt("lessonNo", lessonNo)
            bundle.putString("classCode", classCode)
            fragment.arguments = bundle
            fragments.add(fragment)
            index += 1
        }
        pagerAdapter = MaterialsPageAdapter(supportFragmentManager, fragments)
        vp_material.adapter = pagerAdapter
        // setupWithViewPager builds the tab headers from the pager's adapter, so it has to come
        // after the adapter is assigned.
        tab_materials.setupWithViewPager(vp_material)
        vp_material.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // Positions are zero-based, so position 0 is the tab built with type 5, and the order
            // matches the event codes 30, 31 and 32.
            override fun onPageSelected(p0: Int) {
                when (p0) {
                    0 -> collectClick("GSJYXSD_30", "讲次_陪护资料_讲义")
                    1 -> collectClick("GSJYXSD_31", "讲次_陪护资料_资料")
                    2 -> collectClick("GSJYXSD_32", "讲次_陪护资料_补充")
                }
            }
        })
    }

}
