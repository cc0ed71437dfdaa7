/*
 * Options of a filter panel (a date, a teacher, a region, ...): one row each, the chosen one
 * selected.
 */
package com.soldador.main.studentapp.adapter

import android.content.Context
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.soldador.main.R

open class OptionAdapter<T>(context: Context, list: List<T>, private val label: (T) -> String?) :
    CommonAdapter<T>(context, R.layout.item_new_course_option, list) {
    private var selectedEntity: T? = null

    fun setSelectedEntity(entity: T?) {
        selectedEntity = entity
        notifyDataSetChanged()
    }

    override fun onUpdate(helper: BaseAdapterHelper, item: T, position: Int) {
        helper.setText(R.id.tv_option_name, label(item))
        helper.getView().isSelected = item === selectedEntity
    }
}
