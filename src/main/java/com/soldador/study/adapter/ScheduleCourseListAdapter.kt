/*
 * Binds a list of class schedule entries to a RecyclerView, drawing each entry as either a course
 * card or an empty-state panel depending on its itemType. onCreateViewHolder picks the layout from
 * getItemViewType and stores the parent's Context, which onBindViewHolder then uses for Glide and
 * string lookups, so binding relies on a holder having been created first. Course cards show time,
 * place, lesson, class and teacher details. The empty panel checks connectivity to show either a
 * go-to-class button or a retry message. Clicks reach the host through the listener given to
 * setOnItemClickListener.
 */
package com.soldador.study.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.soldador.base.entity.ClassScheduleEntity
import com.soldador.base.utils.NetworkTools
import com.soldador.study.R

class ScheduleCourseListAdapter(
    private var courseList: ArrayList<ClassScheduleEntity>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    companion object{
        private const val ITEM_EMPTY = 0
        private const val ITEM_VIEW = 1
    }
    /**
     * Taken from the parent in onCreateViewHolder; it stays null until the first holder is
     * created, and onBindViewHolder asserts it non-null for Glide.
     */
    private var context: Context? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    private var onItemClickListener: OnItemClickListener? = null


    /**
     * Host callbacks: onItemClick carries a course card's adapter position, jumpToSelectClass
     * comes from the empty panel's button, and retryLoadData comes from tapping the empty panel
     * while offline.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)

        fun jumpToSelectClass()

        fun retryLoadData()
    }
    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        context = viewGroup.context
        // Any type other than ITEM_VIEW, including ITEM_EMPTY, gets the empty-state layout.
        return if (viewType == ITEM_VIEW) {
            val view =
                LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_study_schedule_course, viewGroup, false)
            CourseViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(viewGroup.context).inflate(R.layout.layout_study_empty_view, viewGroup, false)
            EmptyViewHolder(view)
        }
    }
    override fun getItemCount(): Int {
        // An empty list gives zero rows, so the empty panel appears only for an entry whose
        // itemType is 0, never for a list with no entries.
        return if (courseList.isNotEmpty()) courseList.size else 0
    }

    override fun getItemViewType(position: Int): Int {
        // An itemType of 0 marks an entry to be drawn as the empty panel; any other value draws a
        // course card.
        return if(courseList.isNotEmpty() && courseList[position].itemType!=0){
            ITEM_VIEW
        } else {
            ITEM_EMPTY
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is CourseViewHolder) {
            var timeStr = courseList[position].classTime
            // The room takes priority over the area: classTime "10:00" with classRoom "R1" gives
            // "10:00 · R1"; with no room and areaName "A" it gives "10:00 · A"; with neither, the
            // time stands alone.
            if(courseList[position].classRoom.isNullOrEmpty()){
                if(!courseList[position].areaName.isNullOrEmpty()){
                    timeStr += " · " + courseList[position].areaName
                }
            } else {
                timeStr += " · " + courseList[position].classRoom
            }
            viewHolder.tvCourseTime.text = timeStr

            // lessonNo 3 and lessonName "Intro" give "第 3 讲Intro", with no space before the name.
            var lessonStr = "第 ${courseList[position].lessonNo} 讲"
            if(!courseList[position].lessonName.isNullOrEmpty()){
                lessonStr += courseList[position].lessonName
            }
            viewHolder.tvLessonName.text = lessonStr
            // Visibility is set in both branches because a recycled holder keeps the state of an
            // earlier entry.
            if (courseList[position].className.isNullOrEmpty()) {
                viewHolder.tvCourseName.visibility = View.GONE
            } else {
                viewHolder.tvCourseName.visibility = View.VISIBLE
                viewHolder.tvCourseName.text = courseList[position].className
            }
            var teacher =""
            val teacherName = courseList[position].teacherName
            if(!teacherName.isNullOrEmpty()){
                // Long teacher names are cut to their first four characters
                teacher = if(teacherName.length>5){
                    // A six-character name shows its first four characters plus "..."; a name of
                    // exactly five characters is kept whole.
                    teacherName.substring(0,4)+"..."
                } else {
                    teacherName
                }
            }
            viewHolder.tvTeacherName.text = teacher
            // The same default drawable serves as placeholder, error and fallback image, all
            // cropped to a circle.
            val options = RequestOptions()
                .placeholder(R.drawable.ic_study_teacher_default)
                .error(R.drawable.ic_study_teacher_default)
                .fallback(R.drawable.ic_study_teacher_default)
                .circleCrop()
            // With no head picture URL, the default drawable is still loaded through Glide, which
            // replaces any request left on a recycled ImageView.
            if (!courseList[position].teacherHeadPic.isNullOrEmpty()) {
                Glide.with(context!!).load(courseList[position].teacherHeadPic)
                    .apply(options)
                    .into(viewHolder.ivTeacherIcon)
            } else {
                Glide.with(context!!).load(R.drawable.ic_study_teacher_default).apply(options)
                    .into(viewHolder.ivTeacherIcon)
            }
            viewHolder.tvTeacherRole.text = courseList[position].role

            // The position is captured at bind time and passed unchanged to onItemClick.
            viewHolder.itemView.setOnClickListener {
                onItemClickListener?.onItemClick(position)
            }
        } else if(viewHolder is EmptyViewHolder){
            // Online, the panel invites the user to pick a class. Offline, it hides that button,
            // marks the status image as selected and turns the whole panel into a retry trigger.
            if(NetworkTools.isConnected(context)){
                viewHolder.btnGoClass.visibility = View.VISIBLE
                viewHolder.ivEmptyStatus.isSelected = false
                viewHolder.tvEmptyStatus.text = context?.getString(R.string.no_have_lesson_please_select) ?: ""
                viewHolder.itemView.setOnClickListener(null)
            } else {
                viewHolder.btnGoClass.visibility = View.GONE
                viewHolder.ivEmptyStatus.isSelected = true
                viewHolder.tvEmptyStatus.text = context?.getString(R.string.network_error_please_retry) ?: ""
                viewHolder.itemView.setOnClickListener {
                    onItemClickListener!!.retryLoadData()
                }
            }
            // The go-to-class listener is attached in both states, though the button is visible
            // only when connected.
            viewHolder.btnGoClass.setOnClickListener {
                onItemClickListener!!.jumpToSelectClass()
            }
        }
    }

    /**
     * Caches the course card's views once per holder, so binding does not look them up again.
     */
    inner class CourseViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var tvCourseTime: TextView = itemView.findViewById(R.id.tv_scheduleCourseTime)
        var tvLessonName: TextView = itemView.findViewById(R.id.tv_schedule_lessonName)
        var tvCourseName: TextView = itemView.findViewById(R.id.tv_schedule_courseName)
        var ivTeacherIcon: ImageView = itemView.findViewById(R.id.iv_courseTeacherIcon)
        var tvTeacherName: TextView = itemView.findViewById(R.id.tv_courseTeacherName)
        var tvTeacherRole: TextView = itemView.findViewById(R.id.tv_teachingRole)
    }

    /**
     * Holds the empty panel's status image, message and go-to-class button.
     */
    inner class EmptyViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        var ivEmptyStatus:ImageView = itemView.findViewById(R.id.iv_emptyStatus)
        var tvEmptyStatus:TextView = itemView.findViewById(R.id.tv_emptyStatus)
        var btnGoClass: TextView = itemView.findViewById(R.id.tv_goToClass)
    }
}
