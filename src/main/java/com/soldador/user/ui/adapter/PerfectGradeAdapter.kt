/*
 * Grade list of PerfectGradeActivity. A row whose value is "A" is a group heading (学前阶段, 小学 ...),
 * the others are grades; the selected grade is shown in the accent colour with a check mark, and a
 * grade with showLine false (last of its group) has no divider. A tap on a grade row passes its
 * position to the listener set with setOnItemClickListener; headings take no taps.
 */
package com.soldador.user.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldador.base.entity.GSGrade
import com.soldador.user.R

class PerfectGradeAdapter(private val gradeList: ArrayList<GSGrade>) : RecyclerView.Adapter<PerfectGradeAdapter.GradeHolder>() {

    private var selected = -1
    private var itemClick: ((Int) -> Unit)? = null

    /**
     * 选中的位置，-1 表示未选
     */
    val selectPos: Int
        get() = selected

    fun setSelectPos(position: Int) {
        selected = position
    }

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        itemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GradeHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_perfect_grade, parent, false)
        return GradeHolder(view)
    }

    override fun onBindViewHolder(holder: GradeHolder, position: Int) {
        val grade = gradeList[position]
        val isGroup = grade.value == "A"
        holder.groupTv.visibility = if (isGroup) View.VISIBLE else View.GONE
        holder.gradeLayout.visibility = if (isGroup) View.GONE else View.VISIBLE
        if (isGroup) {
            holder.groupTv.text = grade.name
        } else {
            holder.nameTv.text = grade.name
            holder.nameTv.isSelected = position == selected
            holder.checkIv.visibility = if (position == selected) View.VISIBLE else View.INVISIBLE
            holder.line.visibility = if (grade.isShowLine) View.VISIBLE else View.GONE
        }
        holder.itemView.setOnClickListener(if (isGroup) null else View.OnClickListener {
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) itemClick?.invoke(pos)
        })
        holder.itemView.isClickable = !isGroup
    }

    override fun getItemCount(): Int = gradeList.size

    class GradeHolder(view: View) : RecyclerView.ViewHolder(view) {
        val groupTv: TextView = view.findViewById(R.id.tv_grade_group)
        val gradeLayout: View = view.findViewById(R.id.rl_grade_item)
        val nameTv: TextView = view.findViewById(R.id.tv_grade_name)
        val checkIv: ImageView = view.findViewById(R.id.iv_grade_check)
        val line: View = view.findViewById(R.id.v_grade_line)
    }
}
