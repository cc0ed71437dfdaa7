/*
 * Binds each recommended course to a list row showing a tagged name, a rounded minimum fee, an
 * optional teaching-features line and teacher avatars. A click hands the course back to
 * RecommendFragment.jumpCourseListPage. The shortCourse flag decides whether the features line may
 * appear and is passed along with the click.
 */
package com.soldador.main.studentapp.main

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.classic.adapter.CommonRecyclerAdapter
import com.soldador.base.entity.GSCourseType
import com.soldador.base.ui.widget.TagTextView
import com.soldador.main.R
import com.soldador.main.util.TeacherAdapterFactory
import com.soldador.main.util.Utils

/**
 * Description 课程列表适配器
 */
class RecommendCourseListAdapter constructor(private val shortCourse: Boolean, private val fragment: RecommendFragment, private val list: List<GSCourseType>, context: Context?, layoutId: Int)
    : CommonAdapter<GSCourseType>(context, layoutId, list) {
    override fun onUpdate(helper: BaseAdapterHelper, item: GSCourseType, position: Int) {
        Utils.setClassTag(helper.getView(R.id.name_tv) as TagTextView, item.semester, item.wayOfTeaching, item.name)
        // Visibility is set in every branch so a reused row never keeps the previous course's
        // state.
        if (shortCourse) {
            // TextUtils.isEmpty also treats null as empty, so missing features hide the line.
            if (TextUtils.isEmpty(item.teachingFeatures)) {
                helper.getView(R.id.fit_stu_tv).visibility = View.GONE
            } else {
                helper.getView(R.id.fit_stu_tv).visibility = View.VISIBLE
                helper.setText(R.id.fit_stu_tv, item.teachingFeatures)
            }
        } else {
            (helper.getView(R.id.fit_stu_tv) as TextView).visibility = View.GONE
        }
        // Rounds to the nearest whole number, e.g. 199.5 gives "200".
        helper.setText(R.id.real_price_tv, "" + Math.round(item.minimumFee.toFloat()))
        if (item.teacherAvatars != null && item.teacherAvatars.size > 0) {
            // A fresh adapter is built on each bind, replacing the one a reused row held.
            var adapter : CommonRecyclerAdapter<String> = TeacherAdapterFactory.createAdapter(mContext, item.teacherAvatars)
            (helper.getView(R.id.teacher_gv) as RecyclerView).adapter = adapter
            helper.getView(R.id.teacher_gv).visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the avatar row's space when a course has no
            // avatars.
            helper.getView(R.id.teacher_gv).visibility = View.INVISIBLE
        }
        helper.setOnClickListener(R.id.list_main) {
            fragment.jumpCourseListPage(shortCourse, item)
        }
    }
}
