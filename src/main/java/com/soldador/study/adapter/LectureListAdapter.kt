/*
 * Binds a list of lectures, each a row that can expand to show its own nested list of tasks. The
 * caller picks which row is expanded by setting selectedPos; onBindViewHolder compares each
 * position against it to decide what the row shows. When a row is expanded it can show its task
 * list, a link to materials, or an empty-state hint. Each bind builds a new TaskDetailsAdapter for
 * the row's nested RecyclerView. Clicks on rows, materials and tasks are all passed to the single
 * OnItemClickListener, and are dropped if none is set.
 */
package com.soldador.study.adapter

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soldador.base.entity.LectureEntity
import com.soldador.base.entity.LessonTaskEntity
import com.soldador.base.entity.LessonTaskListEntity
import com.soldador.base.entity.TaskReplenishEntity
import com.soldador.base.utils.ScreenUtils
import com.soldador.study.R

class LectureListAdapter(private val lectureList: ArrayList<LectureEntity>) : RecyclerView.Adapter<LectureListAdapter.ViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null
    private var context: Context? = null
    /**
     * Position of the expanded row, or -1 for none, since adapter positions start at 0. Only code
     * outside this class changes it; the adapter just reads it while binding.
     */
    var selectedPos = -1

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_study_course_details, viewGroup, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvLectureNum: TextView = itemView.findViewById(R.id.tv_LectureNum)
        var tvLectureTime: TextView = itemView.findViewById(R.id.tv_LectureTime)
        var tvLectureStatus: TextView = itemView.findViewById(R.id.tv_LectureStatus)
        var tvLectureName: TextView = itemView.findViewById(R.id.tv_lectureName)
        var ivArrow: ImageView = itemView.findViewById(R.id.iv_lectureSelectTag)
        var rvTask: RecyclerView = itemView.findViewById(R.id.rv_taskList)
        var tvMaterials: TextView = itemView.findViewById(R.id.tv_studyMaterial)
        var tvEmptyStatus: TextView = itemView.findViewById(R.id.tv_emptyStatus)
        var ivEmptyStatus: ImageView = itemView.findViewById(R.id.iv_emptyStatus)

    }

    override fun getItemCount(): Int {
        return lectureList.size
    }

    /**
     * Every visibility is set in both branches because holders are recycled; if one branch skipped
     * a view, a collapsed row could keep the expanded state of an earlier row.
     */
    override fun onBindViewHolder(viewholder: ViewHolder, position: Int) {
        //  根据节次号来给代表课次的数字赋值
        viewholder.tvLectureNum.text = lectureList[position].sortNumber.toString()
        viewholder.tvLectureTime.text = lectureList[position].printTime

        //  给该课次的课次名称赋值
        var lectureName = "第" + lectureList[position].lessonNo + "讲 "
        // The name is appended only when it is non-empty. Otherwise the label ends with the
        // trailing space after the lesson number.
        if (!TextUtils.isEmpty(lectureList[position].lessonName)) {
            lectureName += lectureList[position].lessonName
        }
        viewholder.tvLectureName.text = lectureName
        // Only status 8 shows the status label. Every other value hides it.
        if (lectureList[position].status == 8) {
            viewholder.tvLectureStatus.visibility = View.VISIBLE
        } else {
            viewholder.tvLectureStatus.visibility = View.GONE
        }

        // This runs on every bind. The layout manager is replaced each time, but the spacing
        // decoration is added only once per recycled RecyclerView.
        initTaskRecyclerView(viewholder.rvTask)
        // A fresh copy for this row. It stays empty when the lecture has no taskListEntity, which
        // later counts the same as having no tasks.
        val taskList: MutableList<LessonTaskEntity> = ArrayList()
        if (lectureList[position].taskListEntity != null) {
            taskList.clear()
            taskList.addAll(lectureList[position].taskListEntity!!.lessonTasks)
        }

        // The nested list is shown only when this row is expanded and has at least one task.
        if (position == selectedPos && taskList.size > 0) {
            viewholder.rvTask.visibility = View.VISIBLE
        } else {
            viewholder.rvTask.visibility = View.GONE
        }
        // A new adapter on each bind, given the formatted time range, the lesson status and, if
        // present, the whole task entity.
        val taskAdapter = TaskDetailsAdapter(true, formatClassTime(lectureList[position].lessonBeginTime, lectureList[position].lessonEndTime), taskList)
        taskAdapter.setLessonStatusCode(lectureList[position].status)
        if (lectureList[position].taskListEntity != null) {
            val taskListEntity: LessonTaskListEntity = lectureList[position].taskListEntity!!
            taskAdapter.setTaskEntity(taskListEntity)
        }

        viewholder.ivArrow.isSelected = position == selectedPos

        // Only the expanded row considers the materials link and the empty hint. The else branch
        // hides all three views.
        if (position == selectedPos) {
            //  展开状态
            if (lectureList[position].taskListEntity != null && lectureList[position].taskListEntity!!.attachments != null) {
                val attachments: List<TaskReplenishEntity> = lectureList[position].taskListEntity!!.attachments!!
                if (hasMaterials(attachments)) {
                    viewholder.tvMaterials.visibility = View.VISIBLE
                    // The listener keeps the position from bind time, so the classCode and
                    // lessonNo it reports are from that position at the time of binding.
                    viewholder.tvMaterials.setOnClickListener {
                        if (onItemClickListener != null) {
                            onItemClickListener!!.jumpToMaterials(lectureList[position].classCode, lectureList[position].lessonNo)
                        }
                    }
                } else {
                    viewholder.tvMaterials.visibility = View.GONE
                }
            } else {
                viewholder.tvMaterials.visibility = View.GONE
            }

            //  -----------------------选中时才刷出"无学习内容"的提示，否则不刷出------------------------------
            if (taskList.size > 0) {
                viewholder.tvEmptyStatus.visibility = View.GONE
                viewholder.ivEmptyStatus.visibility = View.GONE
            } else {
                if (lectureList[position].taskListEntity != null && lectureList[position].taskListEntity!!.attachments != null) {
                    val attachments: List<TaskReplenishEntity> = lectureList[position].taskListEntity!!.attachments!!
                    if (hasMaterials(attachments)) {
                        viewholder.tvEmptyStatus.visibility = View.GONE
                        viewholder.ivEmptyStatus.visibility = View.GONE
                    } else {
                        //  -----------------------------------资料为空的时候都要展示“无学习内容,包括没有资料property对象-----------------------------------
                        if (lectureList[position].taskListEntity != null && lectureList[position].taskListEntity!!.itemType == 0 && position == selectedPos) {
                            viewholder.tvEmptyStatus.visibility = View.VISIBLE
                            viewholder.ivEmptyStatus.visibility = View.VISIBLE
                        } else {
                            viewholder.tvEmptyStatus.visibility = View.GONE
                            viewholder.ivEmptyStatus.visibility = View.GONE
                        }
                    }
                } else {
                    //  -----------------------------------资料为空的时候都要展示“无学习内容,包括没有资料property对象-----------------------------------
                    if (lectureList[position].taskListEntity != null && lectureList[position].taskListEntity!!.itemType == 0 && position == selectedPos) {
                        viewholder.tvEmptyStatus.visibility = View.VISIBLE
                        viewholder.ivEmptyStatus.visibility = View.VISIBLE
                    } else {
                        viewholder.tvEmptyStatus.visibility = View.GONE
                        viewholder.ivEmptyStatus.visibility = View.GONE
                    }
                }
            }
        } else {
            viewholder.tvEmptyStatus.visibility = View.GONE
            viewholder.ivEmptyStatus.visibility = View.GONE
            viewholder.tvMaterials.visibility = View.GONE
        }

        viewholder.rvTask.adapter = taskAdapter
        // A row click passes the nested RecyclerView and the position. The adapter does not change
        // selectedPos itself, so the listener must update it and refresh the rows.
        viewholder.itemView.setOnClickListener { view ->
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(viewholder.rvTask, position)
            }
        }

        // Task clicks from the nested adapter are forwarded to this adapter's listener as
        // onTaskItemClick.
        taskAdapter.setOnItemClickListener(addItemClick())
    }

    /**
     * The result keeps the begin value after its first '-' (the year dropped), adds '-', then the part of the
     * end value after its first space. For example, "ab-cd" and "x yz" give "cd-yz". If either
     * value is null, the result is an empty string.
     */
    fun formatClassTime(lessonBeginTime: String?, lessonEndTime: String?): String {
        if (lessonBeginTime != null && lessonEndTime != null) {
            val lessonBegin = lessonBeginTime.indexOf("-") + 1
            val times = lessonEndTime.split(" ".toRegex()).toTypedArray()
            val beginTime = lessonBeginTime.substring(lessonBegin, lessonBeginTime.length)

            return "$beginTime-${times[1]}"
        }
        return ""
    }

    /**
     * Connects the nested adapter's click callback to this adapter's listener. The listener is
     * read when a click happens, not when the callback is created.
     */
    private fun addItemClick(): TaskDetailsAdapter.OnItemClickListener {

        return object : TaskDetailsAdapter.OnItemClickListener {

            override fun onItemClick(position: Int, status: Int) {
                if (onItemClickListener != null) {
                    onItemClickListener!!.onTaskItemClick(position, status)
                }
            }

        }

    }

    /**
     * True if at least one attachment has isHas set. A null list or an empty list gives false.
     */
    private fun hasMaterials(materials: List<TaskReplenishEntity>?): Boolean {
        if (materials == null || materials.isEmpty()) return false
        for (entity in materials) {
            if (entity.isHas) {
                return true
            }
        }
        return false
    }

    private fun initTaskRecyclerView(rvTask: RecyclerView) {
        val manager = LinearLayoutManager(context)
        manager.orientation = RecyclerView.VERTICAL
        rvTask.layoutManager = manager
        val itemDecorationCount = rvTask.itemDecorationCount
        // The decoration count guard stops recycled holders from adding another 16dp gap on every
        // bind.
        if (itemDecorationCount == 0) {
            val decoration = createRecyclerViewDecoration(ScreenUtils.dip2px(rvTask.context, 16f))
            rvTask.addItemDecoration(decoration)
        }
    }


    private fun createRecyclerViewDecoration(space: Int): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                //  gap below each task item
                outRect.bottom = space
            }
        }
    }

    /**
     * All three callbacks go to one listener, which setOnItemClickListener sets.
     */
    interface OnItemClickListener {

        fun jumpToMaterials(classCode: String, lessonNo: Int)

        fun onItemClick(taskRecyclerView: RecyclerView, position: Int)

        fun onTaskItemClick(position: Int, status: Int)

    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

}
