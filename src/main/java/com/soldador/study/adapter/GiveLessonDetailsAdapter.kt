/*
 * Feeds a RecyclerView from one list of FreeLessonListEntity, where each entry's itemType picks a
 * header row, an empty-state row or a lesson row. onCreateViewHolder inflates the layout for that
 * type and stores the parent's context, which binding and the styling helpers later use for the
 * network check, strings and drawables. A lesson row opens its task panel only when it sits at
 * selectedPos and has a detailEntity, and the detail's status code picks one of three button
 * styles. Row taps, task taps and retries go out through OnItemClickListener and are ignored while
 * no listener is set.
 */
package com.soldador.study.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.soldador.base.entity.FreeLessonDetailEntity
import com.soldador.base.entity.FreeLessonListEntity
import com.soldador.base.global.GSLog
import com.soldador.base.utils.NetworkTools
import com.soldador.study.R

/**
 * 赠课详情列表
 */
class GiveLessonDetailsAdapter(private var courseList: ArrayList<FreeLessonListEntity>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAG = GiveLessonDetailsAdapter::class.java.simpleName
    /**
     * Null until the first onCreateViewHolder call; getCompatDrawable uses !! on it, so styling
     * depends on a view holder having been created first.
     */
    private var context: Context? = null
    /**
     * Row type codes compared with each entry's itemType; any other value, such as 2, gets the
     * lesson row layout.
     */
    val ITEM_HEADER = 1
    val ITEM_EMPTY = 0
    /**
     * The adapter only reads this; -1 matches no position, so every task panel stays hidden until
     * a caller sets it and rebinds the rows.
     */
    var selectedPos = -1
    private var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }
    /**
     * The type comes straight from the entry, so header and empty rows are ordinary entries in
     * courseList, not extra positions added by the adapter.
     */
    override fun getItemViewType(position: Int): Int {
        return courseList[position].itemType
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = viewGroup.context
        return when (viewType) {
            ITEM_HEADER -> {
                val view: View = LayoutInflater.from(context!!)
                        .inflate(R.layout.header_give_lesson_detail, viewGroup, false)
                HeaderViewHolder(view)
            }
            ITEM_EMPTY -> {
                val view: View = LayoutInflater.from(context!!)
                        .inflate(R.layout.item_study_empty, viewGroup, false)
                EmptyViewHolder(view)
            }
            else -> {
                val view: View = LayoutInflater.from(context!!)
                        .inflate(R.layout.item_give_lesson_detail, viewGroup, false)
                ViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, positon: Int) {
        if (viewHolder is HeaderViewHolder) {
            viewHolder.tvCourseName.text = courseList[positon].courseName
            viewHolder.tvCourseTime.text = courseList[positon].courseTime
        } else if (viewHolder is EmptyViewHolder) {
            // The empty row checks the network at bind time, so its text and icon state reflect
            // connectivity at the moment it was last bound.
            if (NetworkTools.isConnected(context)) {
                viewHolder.ivEmptyStatus.isSelected = false
                viewHolder.tvEmptyStatus.text = "暂时没有可学课程"
                viewHolder.itemView.setOnClickListener(null)
            } else {
                viewHolder.ivEmptyStatus.isSelected = true
                viewHolder.tvEmptyStatus.text= context?.getString(R.string.network_error_please_retry)?:""
                // Only the offline branch attaches a retry handler to the row.
                viewHolder.itemView.setOnClickListener({onItemClickListener?.retryLoadData()})
            }
        } else if (viewHolder is ViewHolder) {
            val entity = courseList[positon]
            val freeLessonEntity = entity
            viewHolder.tvLessonNo.text = freeLessonEntity.lessonNo.toString()
            viewHolder.tvLessonName.text = freeLessonEntity.name
            // Both conditions must hold; for example, with selectedPos 3 and row 3 lacking a
            // detailEntity, the tag is unselected and the panel below is hidden.
            viewHolder.ivLessonTag.setSelected(selectedPos == positon && freeLessonEntity.detailEntity != null)
            if (freeLessonEntity.detailEntity != null && selectedPos == positon) {
                viewHolder.clFreeTask.visibility = View.VISIBLE
                viewHolder.taskStatusTag.background = getCompatDrawable(R.drawable.ic_task_living)
                viewHolder.tvTaskName.text = freeLessonEntity.detailEntity.lessonTypeName
                // Status 1, 2 and 3 each pick a style; any other code leaves the button's text and
                // colours as they were from the holder's previous bind.
                when (freeLessonEntity.detailEntity.status) {
                    1 -> displayLightCyanBg(viewHolder.tvTaskControl, freeLessonEntity.detailEntity.statusName)

                    2 -> displayCyanStokeBg(viewHolder.tvTaskControl, freeLessonEntity.detailEntity.statusName)

                    3 -> displayGrayBg(viewHolder.tvTaskControl, freeLessonEntity.detailEntity.statusName)
                }
            } else {
                viewHolder.clFreeTask.visibility = View.GONE
            }
            // The lambda captures the bound position and reads courseList at that index when
            // tapped, so the list must not shrink before the row is rebound.
            viewHolder.clFreeTask.setOnClickListener {
                GSLog.d(TAG, "onTaskItemClick()---clFreeTask>>")
                // The panel is only visible, and so only tappable, when detailEntity was non-null
                // at bind time.
                onItemClickListener?.onChildItemClick(courseList[positon].name, courseList[positon].detailEntity)
            }
            viewHolder.itemView.setOnClickListener { v ->
                onItemClickListener?.onItemClick(positon, courseList[positon].id)
            }
        }
    }

    /**
     * Includes header and empty entries, since they live in the same list.
     */
    override fun getItemCount() = courseList.size

    inner class HeaderViewHolder constructor(itemView: View)
        : RecyclerView.ViewHolder(itemView) {
        var tvCourseName: TextView = itemView.findViewById(R.id.tv_courseName)
        var tvCourseTime: TextView = itemView.findViewById(R.id.tv_courseTime)
    }

    inner class EmptyViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivEmptyStatus: ImageView = itemView.findViewById(R.id.iv_emptyStatus)
        var tvEmptyStatus: TextView = itemView.findViewById(R.id.tv_emptyStatus)
    }

     inner class ViewHolder constructor(itemView: View)
        : RecyclerView.ViewHolder(itemView) {
        var tvLessonNo: TextView = itemView.findViewById(R.id.tv_LectureNum)
        var tvLessonName: TextView = itemView.findViewById(R.id.tv_lectureName)
        var ivLessonTag: ImageView = itemView.findViewById(R.id.iv_lectureSelectTag)
        var clFreeTask: ConstraintLayout = itemView.findViewById(R.id.cl_freeTask)
        var taskStatusTag: ImageView = itemView.findViewById(R.id.iv_taskStatusTag)
        var tvTaskName: TextView = itemView.findViewById(R.id.tv_taskName)
        var tvTaskControl: TextView = itemView.findViewById(R.id.tv_taskControl)
    }

    /**
     * Callbacks for a lesson row tap (position and lesson id), a task panel tap (lesson name and
     * its detail) and a retry from the offline empty row.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int, lessonId: Int)
        fun onChildItemClick(lessonName:String?, detailEntity: FreeLessonDetailEntity)
        fun retryLoadData()
    }

    /**
     * Passes a null theme to Resources.getDrawable, and throws if context has not been set yet.
     */
    private fun getCompatDrawable(resId: Int): Drawable = context!!.resources.getDrawable(resId, null)

    /**
     * Style for status 3: gray text on a light gray rounded background.
     */
    private fun displayGrayBg(control: TextView, tips: String) {
        control.text = tips
        control.setTextColor(Color.parseColor("#ff989ea6"))
        control.background = getCompatDrawable(R.drawable.shape_fillet_eighteen_ffefefef)
    }

    private fun displayLightCyanBg(control: TextView, tips: String) {
        control.text = tips
        control.setTextColor(Color.parseColor("#ffffff"))
        control.background = getCompatDrawable(R.drawable.shape_fillet_eighteen_4dca10)
    }

    private fun displayCyanStokeBg(control: TextView, tips: String) {
        control.text = tips
        // The main colour is applied only when context is non-null; otherwise the text keeps its
        // previous colour.
        context?.resources?.getColor(R.color.main_color)?.apply { control.setTextColor(this) }
        control.background = getCompatDrawable(R.drawable.shape_fillet_eighteen_4dca10_stroken)
    }
}
