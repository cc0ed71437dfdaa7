/*
 * Fills a nested RecyclerView with the time periods of one lesson, one text row each.
 * CourseOutlineAdapter creates it with a lesson's timeTemplateDetails and attaches it to the
 * lesson's expandable period list.
 */
package com.soldador.main.studentapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldador.base.entity.CoursePeriodEntity
import com.soldador.main.R

class CoursePeriodAdapter(private val periodEntities: List<CoursePeriodEntity>) : RecyclerView.Adapter<CoursePeriodAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_sub_textview, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(periodEntities[position])
    }

    /**
     * The id is derived from the entity's hashCode, so entities that are equal give the same id.
     */
    override fun getItemId(position: Int): Long {
        return periodEntities[position].hashCode().toLong()
    }

    override fun getItemCount(): Int {
        return this.periodEntities.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView

        init {
            title = itemView.findViewById(R.id.tv_title)
        }

        fun bind(entity: CoursePeriodEntity) {
            // Each row shows the period's time range, then four spaces, then its name.
            title.text = entity.timeQuantum + "    " + entity.name
        }
    }
}
