/*
 * Builds CommonRecyclerAdapter instances for teacher rows that share one item layout. The string
 * overload treats each string as an avatar source and hides tv_ll. The TeacherEntity overload
 * fills in the name, a role label and the avatar, and opens a teacher web page on tap. Kotlin
 * picks the overload by its arguments, and JvmStatic lets Java call both as static methods.
 */
package com.soldador.base.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.alibaba.android.arouter.launcher.ARouter
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonRecyclerAdapter
import com.soldador.base.R
import com.soldador.base.entity.TeacherEntity
import com.soldador.base.global.Constants
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.base.utils.setProfilePic

import kotlin.jvm.JvmStatic

object TeacherAdapterFactory {
    @JvmStatic
    fun createAdapter(context: Context, gvList: List<String>): CommonRecyclerAdapter<String> {
        return object : CommonRecyclerAdapter<String>(context, R.layout.item_course_list_teacher_new, gvList) {
            override fun onUpdate(helper: BaseAdapterHelper, bean: String, position: Int) {
                // Set to GONE on every bind, so recycled rows in this avatar-only variant never
                // show it.
                helper.getView(R.id.tv_ll).visibility = View.GONE
                val ivTeacher = helper.getView(R.id.iv_teacher) as ImageView
                ivTeacher.setProfilePic(mContext, bean)
            }
        }
    }

    /**
     * 常规班型 老师列表adapter
     */
    @JvmStatic
    fun createAdapter(
        context: Context,
        className: String,
        gvList: List<TeacherEntity>
    ): CommonRecyclerAdapter<TeacherEntity> {
        return object : CommonRecyclerAdapter<TeacherEntity>(context, R.layout.item_course_list_teacher_new, gvList) {
            override fun onUpdate(helper: BaseAdapterHelper, bean: TeacherEntity, position: Int) {
                helper.setText(R.id.tv_teacher, bean.name)

                // Branch order matters: a precision class labels every teacher with class_teacher
                // whatever the kind. Otherwise kind "0" gives 授课, "1" gives 辅导, and any other
                // value, including an empty one, falls back to 授课.
                when {
                    ClassNatureUtil.isPrecision(className) -> helper.setText(
                        R.id.tv_teacher_type,
                        context.getString(R.string.class_teacher)
                    )
                    bean.kind == "0" -> {
                        helper.setText(R.id.tv_teacher_type, "授课")
                    }
                    bean.kind == "1" -> {
                        helper.setText(R.id.tv_teacher_type, "辅导")
                    }
                    else -> helper.setText(R.id.tv_teacher_type, "授课")
                }


                val ivTeacher = helper.getView(R.id.iv_teacher) as ImageView
                ivTeacher.setProfilePic(context, bean.avatar)
                helper.getView(R.id.ll_con).setOnClickListener {
                    // 如果是特派老师跳过
                    if (bean.name.contains("特派", false)) {
                        return@setOnClickListener
                    }
                    // Opens the GSWeb route with type "0" and a URL made of H5FileHttpString, then
                    // the app_web_url_teacher resource, then ?teacherCode= and the code; for code
                    // T1 the URL ends in ?teacherCode=T1.
                    ARouter.getInstance().build("/base/GSWeb")
                        .withString("type", "0")
                        .withString(
                            "url",
                            Constants.H5FileHttpString + context.resources
                                .getString(R.string.app_web_url_teacher) + "?teacherCode=" + bean.code
                        )
                        .navigation()
                }
            }
        }
    }
}
