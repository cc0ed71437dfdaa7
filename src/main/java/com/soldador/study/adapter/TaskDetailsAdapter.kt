/*
 * The tasks of an expanded lesson in the course details: each row shows the task's name and its
 * state (the lesson's time for the live lesson); a tap is passed on with the lesson's status.
 */
package com.soldador.study.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldador.base.entity.LessonTaskEntity
import com.soldador.base.entity.LessonTaskListEntity
import com.soldador.study.R

class TaskDetailsAdapter(
    private val showTime: Boolean,
    private val classTime: String,
    private val taskList: MutableList<LessonTaskEntity>
) : RecyclerView.Adapter<TaskDetailsAdapter.ViewHolder>() {

    /**
     * Status handed back with every tap; it is 0 until setLessonStatusCode is called. Clicks read
     * it at tap time, so later changes also reach rows that are already bound.
     */
    private var lessonStatusCode = 0
    private var taskEntity: LessonTaskListEntity? = null
    private var onItemClickListener: OnItemClickListener? = null

    fun setLessonStatusCode(status: Int) {
        lessonStatusCode = status
    }

    fun setTaskEntity(entity: LessonTaskListEntity) {
        taskEntity = entity
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, status: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTaskName: TextView = itemView.findViewById(R.id.tv_taskName)
        val tvTaskStatus: TextView = itemView.findViewById(R.id.tv_taskStatus)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_study_task, parent, false))

    override fun getItemCount(): Int = taskList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val task = taskList[position]
        holder.tvTaskName.text = task.taskName
        // The first matching case wins. A live-lesson row (platformType -1) shows classTime only
        // when showTime is true; otherwise it falls through like any task. An expired task
        // (operationalStatus 30) with 3 stars still shows 已过期, because the state checks come
        // before the star check.
        holder.tvTaskStatus.text = when {
            task.platformType == -1 && showTime -> classTime
            task.operationalStatus == 0 -> "未开放"
            task.operationalStatus == 20 -> "已退班"
            task.operationalStatus == 30 -> "已过期"
            // Either positive stars or positive submitted stars count as done.
            task.stars > 0 || task.submitStar > 0 -> "已完成"
            else -> "去学习"
        }
        // position is the bound index, and it is passed together with the lesson status.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(position, lessonStatusCode) }
    }
}
