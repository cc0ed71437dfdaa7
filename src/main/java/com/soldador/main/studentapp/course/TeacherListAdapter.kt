/*
 * Binds a teacher's avatar, name and role label into a recycler row, and makes the row open the
 * teacher's web profile. The role label depends on the course held by CourseDetailActivity.
 * Teachers whose name contains a fixed marker get no visible arrow and no navigation, though their
 * click is still logged.
 */
package com.soldador.main.studentapp.course

import android.view.View
import android.widget.ImageView

import com.alibaba.android.arouter.launcher.ARouter
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonRecyclerAdapter
import com.soldador.base.entity.TeacherEntity
import com.soldador.base.global.Constants
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.main.R
import com.soldador.main.base.setProfilePic
import com.soldador.main.util.Utils

class TeacherListAdapter(private val activity: CourseDetailActivity, private val list: List<TeacherEntity>, layoutId: Int)
    : CommonRecyclerAdapter<TeacherEntity>(activity, layoutId, list) {
    override fun onUpdate(helper: BaseAdapterHelper, item: TeacherEntity, position: Int) {
        val imageView = helper.getView<ImageView>(R.id.teacher_iv)
        setProfilePic(imageView, activity, item.avatar)
        helper.setText(R.id.teacher_name_tv, item.name)
        // gsCourse must already be set on the activity before any row binds; a null here throws
        // from the non-null assertion.
        val course = activity.gsCourse!!
        // Precision courses label every teacher with the class_teacher string. Other courses
        // choose between two fixed labels: one when kind equals "1" and the other for any other
        // value.
        if (ClassNatureUtil.isPrecision(course.name))
            helper.setText(R.id.teacher_des_tv, activity.getString(R.string.class_teacher))
        else
            helper.setText(R.id.teacher_des_tv, if (item.kind == "1") "辅导" else "授课")
        if (item.name.contains("特派")) {
            // INVISIBLE rather than GONE keeps the arrow's space, so names line up across rows.
            helper.getView<View>(R.id.jump_arrow).visibility = View.INVISIBLE
        } else {
            helper.getView<View>(R.id.jump_arrow).visibility = View.VISIBLE
        }
        helper.getView<View>(R.id.ll_con).setOnClickListener {
            val map = HashMap<String, String>()
            map.put("label", "click_teacher")
            // The click event is sent before the name check, so clicks on marked teachers are
            // counted even though they open nothing.
            Utils.sendBP("班级介绍页", map)
            if (!item.name.contains("特派")) {
                // The profile URL is the H5 base string, then the teacher page path resource, then
                // the teacher's code as the teacherCode query parameter.
                ARouter.getInstance().build("/base/GSWeb")
                        .withString("type", "0")
                        .withString("url", Constants.H5FileHttpString + activity.context.resources.getString(R.string.app_web_url_teacher) +
                                "?teacherCode=" + item.code)
                        .navigation()
            }
        }
    }
}
