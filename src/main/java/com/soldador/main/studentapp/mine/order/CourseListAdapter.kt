/*
 * Binds each GSCourse in linkList to a row of the complimentary course list, showing its name, its
 * lesson count with area, and an icon applied by IconHelper.setZKIcon.
 */
package com.soldador.main.studentapp.mine.order

import android.content.Context
import android.widget.ImageView

import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.soldador.base.entity.GSCourse
import com.soldador.base.ui.widget.IconHelper
import com.soldador.main.R

/**
 *@Description: 赠课列表适配器
 */
class CourseListAdapter constructor(val linkList:List<GSCourse>,context: Context, layoutId: Int) : CommonAdapter<GSCourse>(context,layoutId,linkList) {
    override fun onUpdate(helper: BaseAdapterHelper, item: GSCourse, position: Int) {
        helper.setText(R.id.tvTitle,item.name)
        // For lessonCnt 12 and areaName A, this reads 共12讲 · A.
        helper.setText(R.id.tvLessons,"共"+item.lessonCnt+"讲"+" · "+item.areaName)
        IconHelper.setZKIcon(helper.getView(R.id.ivComp) as ImageView)

    }
}
