/*
 * The sentences of a short essay shown so far, each with its score once it has been read; the
 * sentence being read (the last one shown) stands out from those done.
 */
package com.soldador.largeclasshomework.ui.follow.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadBean

class NewFollowReadShortAdapter(
    private val context: Context,
    private val list: ArrayList<FollowReadBean.QuestionsBean.ChildrenBean>,
    childDefaultItem: Int
) : RecyclerView.Adapter<NewFollowReadShortAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val content: TextView = view.findViewById(R.id.tv_short_content)
        val score: TextView = view.findViewById(R.id.tv_short_score)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.largeclasshomework_item_follow_short, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.content.text = item.contentText
        holder.score.text = if (item.isevaluateEnd) "${item.score}分" else ""
        holder.content.setTextColor(if (position == list.size - 1) Color.parseColor("#333333") else Color.parseColor("#999999"))
    }
}
