/*
 * Builds RecyclerView adapters that share the teacher item layout. One takes plain strings used
 * only as avatar sources; the other takes TeacherEntity rows with name, role label, avatar and a
 * tap that opens the teacher's web page.
 */
package com.soldador.main.util

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.alibaba.android.arouter.launcher.ARouter
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonRecyclerAdapter
import com.soldador.base.entity.TeacherEntity
import com.soldador.base.global.Constants
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.main.R
import com.soldador.base.utils.setProfilePic

object TeacherAdapterFactory {

	@JvmStatic
	fun createAdapter(context: Context, gvList: List<String>): CommonRecyclerAdapter<String> {
		return object : CommonRecyclerAdapter<String>(context, R.layout.item_course_list_teacher_new, gvList) {
			override fun onUpdate(helper: BaseAdapterHelper, bean: String, position: Int) {
				// String items carry no name, so this row view is hidden and only the avatar
				// shows.
				helper.getView(R.id.tv_ll).visibility = View.GONE
				val ivTeacher = helper.getView(R.id.iv_teacher) as ImageView
				ivTeacher.setProfilePic(mContext, bean)
			}
		}
	}

	@JvmStatic
	fun createAdapter(context: Context, className: String, gvList: List<TeacherEntity>): CommonRecyclerAdapter<TeacherEntity> {
		return object : CommonRecyclerAdapter<TeacherEntity>(context, R.layout.item_course_list_teacher_new, gvList) {
			override fun onUpdate(helper: BaseAdapterHelper, bean: TeacherEntity, position: Int) {
				helper.setText(R.id.tv_teacher, bean.name)
				// For precision classes every teacher gets the same class-teacher label, whatever
				// its kind.
				if (ClassNatureUtil.isPrecision(className)) {
					helper.setText(R.id.tv_teacher_type, context.getString(R.string.class_teacher))
				} else {
					// Kind "1" is labelled 辅导; "0" and any other value, including unknown ones,
					// fall back to 授课.
					when (bean.kind) {
						"0" -> helper.setText(R.id.tv_teacher_type, "授课")
						"1" -> helper.setText(R.id.tv_teacher_type, "辅导")
						else -> helper.setText(R.id.tv_teacher_type, "授课")
					}
				}
				val ivTeacher = helper.getView(R.id.iv_teacher) as ImageView
				ivTeacher.setProfilePic(context, bean.avatar)
				helper.getView(R.id.ll_con).setOnClickListener {
					// Teachers whose name contains 特派 get no detail page, so the tap is ignored.
					if (bean.name.contains("特派")) {
						return@setOnClickListener
					}
					// The URL is the H5 base, then the teacher page path, then the query, so code
					// "T1" ends in "?teacherCode=T1".
					ARouter.getInstance().build("/base/GSWeb")
							.withString("type", "0")
							.withString("url", Constants.H5FileHttpString
									+ context.resources.getString(R.string.app_web_url_teacher)
									+ "?teacherCode=" + bean.code)
							.navigation()
				}
			}
		}
	}
}
