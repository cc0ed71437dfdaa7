/*
 * Rows of the teacher picker: each teacher under the letter of its section (shown on the first of
 * a section), the chosen one selected.
 */
package com.soldador.main.studentapp.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.soldador.base.entity.TeacherEntity
import com.soldador.main.R

class ChooseTeacherAdapter(private val activity: ChooseTeacherActivity) : BaseAdapter() {
    var customListData: ArrayList<TeacherEntity> = ArrayList()
    var seleTeaacherId: String? = null

    override fun getCount() = customListData.size

    override fun getItem(position: Int) = customListData[position]

    override fun getItemId(position: Int) = position.toLong()

    /** The first row of the section of this letter, or -1 when no teacher has it. */
    fun getPositionForSection(section: Char) = customListData.indexOfFirst { it.sort_letter.firstOrNull() == section }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(activity).inflate(R.layout.item_choose_teacher, parent, false)
        val teacher = customListData[position]
        val letter = view.findViewById<TextView>(R.id.tv_letter)
        letter.text = teacher.sort_letter
        letter.visibility = if (position == getPositionForSection(teacher.sort_letter.firstOrNull() ?: ' ')) View.VISIBLE else View.GONE
        val name = view.findViewById<TextView>(R.id.tv_name)
        name.text = teacher.name
        name.isSelected = teacher.code == seleTeaacherId
        return view
    }
}
