/*
 * Rows of the class detail's replace dialog: the classes already signed up for, one of which can
 * be picked to be replaced by this class.
 */
package com.soldador.main.studentapp.adapter

import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.soldador.base.entity.GSCourse
import com.soldador.main.R
import com.soldador.main.studentapp.course.CourseDetailActivity

class ReplaceListAdapter(activity: CourseDetailActivity, list: List<GSCourse>) :
    CommonAdapter<GSCourse>(activity, R.layout.item_replace_class, list) {
    private var selectPosition = -1

    fun setSelectPosition(position: Int) {
        selectPosition = position
    }

    override fun onUpdate(helper: BaseAdapterHelper, item: GSCourse, position: Int) {
        helper.setText(R.id.name_tv, item.name)
        helper.setText(R.id.time_tv, item.classTime)
        helper.getView<android.view.View>(R.id.item_con).isSelected = position == selectPosition
    }
}
