/*
 * Shows one row per split part of a class, with a title built from the semester and the part's
 * section and a line of lesson progress. The list and semester come in through the constructor and
 * are read on every bind. The row layout's name view holds the title and its price view holds the
 * progress text.
 */
package com.soldador.main.studentapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.soldador.base.entity.GSSplitedClass
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.main.R

class DismantleAdapter(data: List<GSSplitedClass>, semester: String) : RecyclerView.Adapter<DismantleAdapter.ViewHolder>() {
    private var splitedList = data
    private var currentSemester = semester
    private lateinit var context: Context

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_title: TextView = itemView.findViewById(R.id.tv_name)
        var tv_value: TextView = itemView.findViewById(R.id.tv_price)
    }

    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): ViewHolder {
        this.context = parent.context
        var view = LayoutInflater.from(parent.context).inflate(R.layout.item_dismantle_desc, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return splitedList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val gssc = splitedList[position]
        ClassNatureUtil.setSpTitle(holder.tv_title, currentSemester, gssc.section)

        // hasBeginLesson 为数字字符串，表示已讲节数
        if (gssc.hasBeginLesson.toInt() > 0) {
            holder.tv_value.text = "已讲${gssc.hasBeginLesson ?: "0"}/${gssc.lessonNum}节课"
        } else {
            holder.tv_value.text = "未开课，共${gssc.lessonNum}节课"
        }
    }
}
