/*
 * Shows the names of a list of StudyItemEntity as selectable rows. The row whose index equals
 * selectedPos is marked selected, and row clicks are reported by position through
 * OnItemClickListener.
 */
package com.soldador.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.soldador.base.R
import com.soldador.base.entity.StudyItemEntity

class PopSelectorAdapter(private var subjectList: ArrayList<StudyItemEntity>):RecyclerView.Adapter<PopSelectorAdapter.ViewHolder>() {

    private var listener: OnItemClickListener? = null
    /**
     * Only read during binding and never changed by the adapter, so whoever updates it must also
     * refresh the affected rows for the highlight to move.
     */
    private var selectedPos = 0

    fun getSelectedPos() = selectedPos

    fun setSelectedPos(pos: Int) {
        selectedPos = pos
    }

    interface OnItemClickListener{
        fun onItemClick(position: Int)
    }

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        var selectorTxt: TextView = itemView.findViewById(R.id.tv_selector)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.item_study_selector,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return subjectList.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.selectorTxt.text = subjectList[position].name
        viewHolder.selectorTxt.isSelected = selectedPos == position
        viewHolder.itemView.setOnClickListener {
            // Reports the position captured at bind time; a listener must be set before any row is
            // clicked.
            listener!!.onItemClick(position)
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }
}
