/*
 * Binds each tag string of the list to the tag_tv view of its recycler row, giving one row per
 * string in list order.
 */
package com.soldador.main.studentapp.course

import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonRecyclerAdapter
import com.soldador.main.R

class AdviceTagAdapter(private val activity: CourseDetailActivity, private val list: List<String>, layoutId: Int) :
        CommonRecyclerAdapter<String>(activity, layoutId, list) {
    override fun onUpdate(holder: BaseAdapterHelper, item: String, position: Int) {
        holder.setText(R.id.tag_tv, item)
    }
}
