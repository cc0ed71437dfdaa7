/*
 * Schools of the chosen region in the location filter; the picked ones are selected.
 */
package com.soldador.main.studentapp.adapter

import android.content.Context
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.soldador.base.entity.GSAreas2
import com.soldador.main.R

class SchoolRightAdapter(context: Context, list: ArrayList<GSAreas2>?) :
    CommonAdapter<GSAreas2>(context, R.layout.item_new_course_option, list ?: ArrayList()) {
    /**
     * Schools chosen so far; empty until setSelectedEntity is called.
     */
    private var selected: List<GSAreas2> = ArrayList()

    /**
     * The row states are redrawn at once from the new list.
     */
    fun setSelectedEntity(entities: ArrayList<GSAreas2>) {
        selected = entities
        notifyDataSetChanged()
    }

    override fun onUpdate(helper: BaseAdapterHelper, item: GSAreas2, position: Int) {
        helper.setText(R.id.tv_option_name, item.name)
        // Matched by code rather than by instance, so a picked school still shows as selected when
        // the school list is rebuilt from new objects.
        helper.getView().isSelected = selected.any { it.code == item.code }
    }
}
