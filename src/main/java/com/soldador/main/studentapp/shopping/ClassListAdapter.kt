/*
 * Binds one shopping-list class row for CourseSheet1Activity: header text, teacher avatars, the
 * buy-type switch, the sub-class rows and the complimentary courses. Delete mode and the selection
 * counters live on the activity; the adapter reads `isDelete` on every bind and writes
 * `chooseNumManager` when a row checkbox is toggled. Each bind rebuilds the nested teacher adapter
 * and both child layouts from the item, so the item's fields are the only per-row state. Clicks
 * either route to other screens through ARouter or call back into the activity
 * (`requestChangeBuyType`, its delete button and select-all box).
 */
package com.soldador.main.studentapp.shopping

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.classic.adapter.CommonRecyclerAdapter
import com.soldador.base.entity.GSCourse
import com.soldador.base.entity.GSShoppingDivClass
import com.soldador.base.entity.GSShoppingDivClassItem
import com.soldador.base.entity.GSShoppingTeacherClass
import com.soldador.base.global.Constants
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.ui.widget.IconHelper
import com.soldador.base.ui.widget.TagTextView
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.base.utils.DateUtils
import com.soldador.base.utils.setProfilePic
import com.soldador.main.R
import com.soldador.main.studentapp.course.PopOnlineClassWindow
import com.soldador.main.util.Utils

/**
 * Owns no selection state of its own; it depends on the activity exposing `isDelete`, the
 * counters, `handler` and the delete-bar views.
 */
class ClassListAdapter(private val activity: CourseSheet1Activity, context: Context, @LayoutRes layoutRes: Int) :
        CommonAdapter<GSShoppingDivClass>(context, layoutRes) {

    override fun onUpdate(helper: BaseAdapterHelper, item: GSShoppingDivClass, position: Int) {
        // If the row layout has no `cb_class` view, the whole bind is skipped and the row keeps
        // whatever a recycled view last showed.
        val cbClass = helper.getView(R.id.cb_class) as CheckBox? ?: return

        // Delete mode swaps which spacer views are shown, so the row keeps its alignment whether
        // or not the checkbox is present.
        cbClass.visibility = if (activity.isDelete) View.VISIBLE else View.GONE
        helper.setVisible(R.id.view_empty1, !activity.isDelete)
        helper.setVisible(R.id.empty_line, activity.isDelete)
        helper.setVisible(R.id.empty_classes, activity.isDelete)
        helper.setVisible(R.id.empty_CompClasses, activity.isDelete)
        helper.setVisible(R.id.empty_CompLine, activity.isDelete)
        helper.setVisible(R.id.tv_change_class, item.isClassChangeable)

        // The level is set on the top compound drawable: 0 unchecked, 1 checked, 2 for items that
        // cannot be removed.
        val checkedLevel: Int = if (item.isRemovable) {
            if (item.isChecked) 1 else 0
        } else {
            2
        }

        cbClass.compoundDrawables[1].level = checkedLevel
        val courseName = helper.getView(R.id.tv_name) as TagTextView
        Utils.setClassTag(courseName, item.getSemester(), item.getWayOfTeaching(), item.getName())
        // With `hadLessonNum` "0" and `lesson` 15 the suffix is " 共15讲" (total lessons); once
        // lessons have been taught and 8 remain it is " 剩余8讲" (remaining).
        val course = item.classTime + (if (item.getHadLessonNum() == "0") {
            " 共" + item.lesson
        } else {
            " 剩余" + item.remainingLessonNum
        }) + "讲"
        helper.setText(R.id.tv_des, course)
        helper.setText(R.id.tv_class_address, item.getAreaName())

        //预留的时间 reservedExpiredOn
        if (null != item.getReservedExpiredOn()) {
            helper.setText(R.id.tv_deadline, "预留截止" + DateUtils.formateDateHmNoYear(item.getReservedExpiredOn()))
            helper.setVisible(R.id.tv_deadline, true)
            helper.setVisible(R.id.empty_deadline_cb, true)
        } else {
            helper.setVisible(R.id.tv_deadline, false)
            helper.setVisible(R.id.empty_deadline_cb, false)
        }
        //绑定头像
        val teachersList = arrayListOf<GSShoppingTeacherClass>()
        // A fresh nested adapter is built on every bind and captures `item`, so the
        // precision-class check below uses this row's class name.
        val adapter = object : CommonRecyclerAdapter<GSShoppingTeacherClass>(activity.context, R.layout.item_course_list_teacher_new, teachersList) {
            override fun onUpdate(helper: BaseAdapterHelper, bean: GSShoppingTeacherClass, position: Int) {
                helper.setText(R.id.tv_teacher, bean.getName())
                if (ClassNatureUtil.isPrecision(item.getName())) {
                    helper.setText(R.id.tv_teacher_type, activity.getString(R.string.class_teacher))
                } else {
                    when (bean.getKind()) {
                        "0" -> helper.setText(R.id.tv_teacher_type, "授课")
                        "1" -> helper.setText(R.id.tv_teacher_type, "辅导")
                    }
                }
                (helper.getView(R.id.iv_teacher) as ImageView).setProfilePic(activity.context, bean.getAvatar())
            }
        }
        //绑定头像结束
        if (item.getTeachers() == null || item.getTeachers().size == 0) {
            // INVISIBLE rather than GONE keeps the avatar strip's space, so rows without teachers
            // keep the same height.
            helper.getView(R.id.teacher_gv).visibility = View.INVISIBLE
        } else {
            // The list is refilled, then copied into the adapter. A horizontal layout manager is
            // set on each bind because the recycled RecyclerView may hold another row's adapter.
            teachersList.clear()
            item.getTeachers()?.let { teachersList.addAll(it) }
            adapter.clear()
            adapter.addAll(teachersList)
            val layoutManager = LinearLayoutManager(activity.context)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            (helper.getView(R.id.teacher_gv) as RecyclerView).layoutManager = layoutManager
            (helper.getView(R.id.teacher_gv) as RecyclerView).adapter = adapter
            helper.getView(R.id.teacher_gv).visibility = View.VISIBLE
        }

        val buyTypeTextTv = helper.getView(R.id.tv_buy_type) as TextView
        if (item.isBuyTypeChangeable) {
            buyTypeTextTv.visibility = View.VISIBLE
            buyTypeTextTv.text = item.buyTypeText ?: ""
        } else {
            buyTypeTextTv.visibility = View.GONE
        }

        helper.setOnClickListener(R.id.ll_hot) {
            ARouter.getInstance().build("/main/chooseCourseDetail")
                    .withString(Constants.EXTR_COURSE_ID, item.code)
                    .withString(Constants.EXTR_PAGE_TYPE, "2")
                    .navigation()
        }

        //删除模式下选中/取消选中
        helper.setOnClickListener(R.id.cb_class, object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!item.isRemovable) return
                val checked = !item.isChecked
                if (checked) {
                    activity.chooseNumManager++
                } else {
                    activity.chooseNumManager--
                }
                if (activity.chooseNumManager < 0) {
                    activity.chooseNumManager = 0
                }
                (activity.findViewById(R.id.btn_delete) as TextView).text = "删除所选(" + activity.chooseNumManager + ")"
                (activity.findViewById(R.id.btn_delete) as TextView).isSelected = activity.chooseNumManager > 0
                (activity.findViewById(R.id.cb_delete_all) as CheckBox).isChecked = activity.chooseNumManager == activity.allItemNumManager && activity.allItemNumManager != 0
                item.isChecked = checked
                // Rebinding all rows redraws this row's drawable level from the new `isChecked`.
                notifyDataSetChanged()
            }
        })

        // Sends a click event, then opens a popup with the remaining and with-finished prices and
        // lesson counts. The chosen value goes to `requestChangeBuyType` after the progress dialog
        // is shown.
        buyTypeTextTv.setOnClickListener {
            val map = HashMap<String, String>()
            map.clear()
            map["label"] = "click_change_class_type"
            Utils.sendBP("选课单页面", map)
            val window = PopOnlineClassWindow(activity.context as BaseActivity,
                activity.handler,
                item.remainingPrice,
                item.remainingLessonNum,
                item.remainingWithFinishedPrice,
                item.remainingLessonWithFinishedNum,
                item.buyType.toString())
            window.setPopListener {
                activity.showProgressDialog()
                activity.requestChangeBuyType(item, it)
            }
            window.showAsUp(activity.findViewById<TextView>(R.id.tv_class_num))
        }

        // Opens the class list filtered by this class type and passes the current class code as
        // the one being covered.
        helper.setOnClickListener(R.id.tv_change_class) {
            ARouter.getInstance().build("/main/chooseCourseList")
                    .withString("ClassTypeCode", item.classTypeCode)
                    .withString("CoveredClassCodes", item.code)
                    .navigation()
        }

        val ll_classes = helper.getView(R.id.ll_classes) as LinearLayout
        // Recycled rows still hold the previous item's children; clearing them first stops
        // sub-rows from piling up.
        ll_classes!!.removeAllViews()
        val divViews = item.getItems().size
        if (divViews > 0) {
            for (childIndex in 0 until divViews) {
                // A null parent means the layout's own root params are dropped and the
                // LinearLayout's defaults apply.
                val classChildItem = LayoutInflater.from(activity.context).inflate(R.layout.item_shopping_list_child2_class, null)
                if (null == classChildItem) {
                    return
                }
                val cb_class = classChildItem.findViewById(R.id.cb_class) as CheckBox
                val tv_class_name = classChildItem.findViewById(R.id.tv_class_name) as TextView
                val tv_class_time = classChildItem.findViewById(R.id.tv_class_time) as TextView
                val tv_disable_tips = classChildItem.findViewById(R.id.tv_disable_tips) as TextView
                val tv_price = classChildItem.findViewById(R.id.tv_price) as TextView
                val line = classChildItem.findViewById<View>(R.id.line)
                // The divider is hidden only under the last sub-class.
                line.visibility = if (childIndex == item.getItems().size - 1) View.GONE else View.VISIBLE

                val child = item.getItems().get(childIndex) as GSShoppingDivClassItem
                ClassNatureUtil.setSpTitle(tv_class_name, item.getSemester(), child!!.getSection())
                tv_class_time?.text = "(" + ClassNatureUtil.formatClassTime(child!!.getStartLessonNo(), child.getEndLessonNo()) + ")"
                // Every sub-class checkbox mirrors the parent's `isCheckedBuy`, not a per-child
                // flag.
                cb_class?.isChecked = item.isCheckedBuy
                // Sub-class checkboxes are shown only outside delete mode, the opposite of the row
                // checkbox.
                if (activity.isDelete) {
                    cb_class!!.visibility = View.GONE
                } else {
                    cb_class!!.visibility = View.VISIBLE
                }
                if (TextUtils.isEmpty(child!!.getDisabledTips())) {
                    tv_disable_tips?.visibility = View.GONE
                } else {
                    tv_disable_tips?.visibility = View.VISIBLE
                    tv_disable_tips?.text = child!!.getDisabledTips()
                }
                var priceText: String
                if (child!!.isPurchased()) {
                    priceText = "已购买"
                } else {
                    // The price is rounded to the nearest whole number, e.g. 199.5 shows as 200.
                    // Purchased sub-classes show "已购买" instead.
                    priceText = "" + Math.round(child!!.getPrice().toFloat())
                }
                tv_price?.text = priceText
                var childLevel: Int
                // A disabled child gets level 2 whatever the parent's state; otherwise the level
                // follows `isCheckedBuy` (1 checked, 0 not).
                if (child!!.isEnable()) {
                    childLevel = if (item.isCheckedBuy) 1 else 0
                } else {
                    childLevel = 2
                }
                cb_class?.compoundDrawables?.get(1)?.setLevel(childLevel)
                // The listener receives the child, its parent item, the checkbox, the activity and
                // this adapter.
                cb_class?.setOnClickListener(ChildCheckBoxClickListener(child, item, cb_class, activity, this))
                ll_classes!!.addView(classChildItem)
            }
        }
        //赠送课程
        val ll_compLinePar = helper.getView(R.id.ll_CompLinePar) as LinearLayout
        val ll_compClassPar = helper.getView(R.id.ll_CompClassPar) as LinearLayout
        // The divider and the container for complimentary courses are hidden together when the
        // list is null or empty.
        if (item.getComplimentaryCourses() == null || item.getComplimentaryCourses().size <= 0) {
            ll_compLinePar.visibility = View.GONE
            ll_compClassPar.visibility = View.GONE
        } else {
            ll_compLinePar.visibility = View.VISIBLE
            ll_compClassPar.visibility = View.VISIBLE
            val ll_CompClasses = helper.getView(R.id.ll_Compclasses) as LinearLayout
            // Cleared on every bind for the same recycling reason as the sub-class list.
            ll_CompClasses!!.removeAllViews()
            val divComViews = item.getComplimentaryCourses().size
            if (divComViews > 0) {
                for (i in 0 until divComViews) {
                    val classChildItem2 = LayoutInflater.from(activity.context).inflate(R.layout.item_giving_lessons, null)
                    if (classChildItem2 == null) {
                        return
                    }
                    IconHelper.setZKIcon(classChildItem2.findViewById(R.id.ivComp) as ImageView)
                    val tvTitle = classChildItem2.findViewById(R.id.tvTitle) as TextView
                    val tvLessons = classChildItem2.findViewById(R.id.tvLessons) as TextView
                    val course = item.getComplimentaryCourses().get(i) as GSCourse
                    tvTitle.text = course.name // 课程名称
                    // A course with 12 lessons in area "A" reads "共12讲 · A".
                    tvLessons.text = "共" + course.lessonCnt + "讲 · " + course.areaName  //总讲数 · 地点
                    ll_CompClasses!!.addView(classChildItem2)
                }
            }
        }

    }
}
