/*
 * One list of ChooseSchoolActivity (the groups on the left, a group's schools on the right): each row
 * shows a name; the checked row is shown in the accent colour.
 */
package com.soldador.user.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.soldador.base.entity.GSSchools
import com.soldador.user.R
import com.soldador.user.ui.ChooseSchoolActivity

class ChooseSchoolAdapter(private val activity: ChooseSchoolActivity) : BaseAdapter() {
    private val data = ArrayList<GSSchools>()
    private var checked = -1

    fun updateData(list: List<GSSchools>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun setCheckedPosition(position: Int) {
        checked = position
    }

    override fun getCount(): Int = data.size

    override fun getItem(position: Int): GSSchools = data[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(activity).inflate(R.layout.item_choose_school, parent, false)
        val name = view.findViewById<TextView>(R.id.tv_school_name)
        name.text = data[position].name
        name.isSelected = position == checked
        return view
    }
}
