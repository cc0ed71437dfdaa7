/*
 * Binds each complimentary GSCourse to a recycler row: an icon styled by IconHelper.setZKIcon, the
 * course name, and a lesson-count line.
 */
package com.soldador.main.studentapp.shopping

import android.view.View
import android.widget.ImageView
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonRecyclerAdapter
import com.soldador.base.entity.GSCourse
import com.soldador.base.ui.widget.IconHelper
import com.soldador.main.R

class ComplimentaryCourseAdapter(context: CourseOrder2Activity, layoutId:Int) :
    CommonRecyclerAdapter<GSCourse>(context, layoutId ) {

    override fun onUpdate(helper: BaseAdapterHelper, item: GSCourse, position: Int) {
        IconHelper.setZKIcon(helper.getView<View>(R.id.ivComp) as ImageView)

        helper.setText(R.id.tvTitle,item.name)

        // With lessonCnt 12, the text reads 共12讲, then a middle dot and the area name.
        helper.setText(R.id.tvLessons,"共${item.lessonCnt}讲 · ${item.areaName}")


    }
}
