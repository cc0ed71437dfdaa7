/*
 * Binds each tracking entry to a list row, showing its time and text and picking one of four
 * marker layouts by the row's position in the list. The first row and a lone single entry use the
 * highlight colour, and the other rows use the grey text colour.
 */
package com.soldador.main.studentapp.mine.order

import android.graphics.Color
import android.view.View
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.soldador.base.entity.LessonEntity
import com.soldador.main.R

/**
 * The list is kept as a field as well as passed to CommonAdapter, because onUpdate needs its size
 * to tell the first, middle and last rows apart.
 */
class DeliveryListAdapter(
    private val progressList: List<LessonEntity>,
    activity: DeliveryActivity,
    layoutResId: Int
) : CommonAdapter<LessonEntity>(
    activity,
    layoutResId,
    progressList
) {

    override fun onUpdate(
        helper: BaseAdapterHelper,
        item: LessonEntity,
        position: Int
    ) {
        helper.setText(R.id.time_tv, item.fTime)
        helper.setText(R.id.content_tv, item.context)
        // A single entry is both first and last, so it gets the combined doing_start_ll marker
        // instead of either end marker.
        if (progressList.size == 1) {
            // Every branch sets all four marker views explicitly, because ListView reuses row
            // views, and a marker left from an earlier position would otherwise show through.
            helper.getView(R.id.doing_ll).visibility = View.GONE
            helper.getView(R.id.done_ll).visibility = View.GONE
            helper.getView(R.id.start_ll).visibility = View.GONE
            helper.getView(R.id.doing_start_ll).visibility = View.VISIBLE
            helper.setTextColor(R.id.time_tv, Color.parseColor("#21CB65"))
            helper.setTextColor(R.id.content_tv, Color.parseColor("#21CB65"))
        } else {
            // With three entries, position 0 takes this branch and gets doing_ll, position 1 falls
            // to the final else and gets done_ll, and position 2 matches size - 1 and gets
            // start_ll.
            if (position == 0) {
                helper.getView(R.id.doing_ll).visibility = View.VISIBLE
                helper.getView(R.id.done_ll).visibility = View.GONE
                helper.getView(R.id.start_ll).visibility = View.GONE
                helper.getView(R.id.doing_start_ll).visibility = View.GONE
                helper.setTextColor(R.id.time_tv, Color.parseColor("#21CB65"))
                helper.setTextColor(R.id.content_tv, Color.parseColor("#21CB65"))
            } else if (position == progressList.size - 1) {
                helper.getView(R.id.doing_ll).visibility = View.GONE
                helper.getView(R.id.done_ll).visibility = View.GONE
                helper.getView(R.id.start_ll).visibility = View.VISIBLE
                helper.getView(R.id.doing_start_ll).visibility = View.GONE
                helper.setTextColor(R.id.time_tv, Color.parseColor("#A1A1A1"))
                helper.setTextColor(R.id.content_tv, Color.parseColor("#A1A1A1"))
            } else {
                helper.getView(R.id.doing_ll).visibility = View.GONE
                helper.getView(R.id.done_ll).visibility = View.VISIBLE
                helper.getView(R.id.start_ll).visibility = View.GONE
                helper.getView(R.id.doing_start_ll).visibility = View.GONE
                helper.setTextColor(R.id.time_tv, Color.parseColor("#A1A1A1"))
                helper.setTextColor(R.id.content_tv, Color.parseColor("#A1A1A1"))
            }
        }
    }
}
