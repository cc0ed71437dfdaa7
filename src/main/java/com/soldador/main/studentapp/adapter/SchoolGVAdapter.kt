/*
 * The schools picked so far in the location filter, shown as a grid of chips.
 */
package com.soldador.main.studentapp.adapter

import android.content.Context
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.soldador.base.entity.GSAreas2
import com.soldador.main.R

class SchoolGVAdapter(context: Context) : CommonAdapter<GSAreas2>(context, R.layout.item_new_course_option) {

    fun updateData(list: ArrayList<GSAreas2>) {
        replaceAll(list)
    }

    override fun onUpdate(helper: BaseAdapterHelper, item: GSAreas2, position: Int) {
        helper.setText(R.id.tv_option_name, item.name)
    }
}
