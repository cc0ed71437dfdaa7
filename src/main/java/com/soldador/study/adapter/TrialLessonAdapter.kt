/*
 * Shows course entries as trial-lesson cards in a RecyclerView and passes a tapped card's entry to
 * the supplied callback. Each holder's bind stores its entry for the click listener. It then fills
 * in the time, status, location, tagged title and lesson count, and builds a nested horizontal
 * teacher list using the adapter's private helpers. The helpers use the context captured in
 * onCreateViewHolder and the isMineTrialLesson flag, both read at bind time.
 */
package com.soldador.study.adapter

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soldador.base.adapter.TeacherListAdapter
import com.soldador.base.entity.CourseEntity
import com.soldador.base.entity.TeacherEntity
import com.soldador.base.ui.widget.TagTextView
import com.soldador.base.utils.ScreenUtils
import com.soldador.study.R
import com.soldador.study.utils.StudyUtils

class TrialLessonAdapter(lessonList: List<CourseEntity>, private val onItemClick: (CourseEntity) -> Unit) : RecyclerView.Adapter<TrialLessonAdapter.ViewHolder>() {

    /**
     * Assigned in onCreateViewHolder; the helpers that read it run only from bind, which follows
     * holder creation, so it is set by then.
     */
    private lateinit var context: Context
    private var lessonData: List<CourseEntity> = lessonList
    /**
     * Read while binding, so changing it only affects rows bound afterwards unless the adapter is
     * told to rebind.
     */
    var isMineTrialLesson: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val convertView = LayoutInflater.from(parent.context).inflate(R.layout.item_trial_lesson, parent, false)
        return ViewHolder(convertView, onItemClick)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(lessonData[position])
    }

    override fun getItemCount(): Int = lessonData.size

    inner class ViewHolder(itemView: View, val onItemClick: (CourseEntity) -> Unit) : RecyclerView.ViewHolder(itemView) {

        var lessonTime: TextView = itemView.findViewById(R.id.tv_trialLessonTime)
        var lessonArea: TextView = itemView.findViewById(R.id.tv_trialArea)
        var lessonStatus: TextView = itemView.findViewById(R.id.tv_trialStatus)
        var line: View = itemView.findViewById(R.id.lineSeparate)
        var lessonName: TagTextView = itemView.findViewById(R.id.ttv_trailLessonName)
        var lessonNum : TextView = itemView.findViewById(R.id.tv_trialLessonNum)
        var teachers: RecyclerView = itemView.findViewById(R.id.rv_teacherList)
        /**
         * Replaced on every bind, so the single listener set up in init always reports the entry
         * the row currently shows.
         */
        private lateinit var entity: CourseEntity

        init {
            itemView.setOnClickListener {
                onItemClick.invoke(entity)
            }
        }

        fun bind(entity: CourseEntity) {
            this.entity = entity

            initTrialLessonTime(entity, lessonTime)
            initLessonStatus(entity, lessonStatus)
            initTrialLessonArea(entity, lessonArea)
            initTrialLessonTitle(entity, lessonName)
            lessonNum.setText(String.format("第%s讲 · 本课程共%s讲", entity.experienceLessonNo, entity.lessonAllCount))
            initTeacher(entity, teachers)

        }
    }


    private fun initTrialLessonTime(entity: CourseEntity, lessonTimeView: TextView) {
        // dateType 1 gives the today label and 2 the tomorrow label; any other value leaves an
        // empty prefix, so the text starts with a space before nextLessonTime.
        var tomorrowStr = if (entity.dateType == 1) {
            context.getString(R.string.today)
        } else {
            ""
        }
        if (entity.dateType == 2) {
            tomorrowStr = context.getString(R.string.tomorrow)
        }

        lessonTimeView.text = String.format("%s %s", tomorrowStr, entity.nextLessonTime)
    }


    private fun initLessonStatus(entity: CourseEntity, lessonStatusView: TextView) {
        if (isMineTrialLesson) {
            lessonStatusView.visibility = View.VISIBLE
            // Selected only for status "1", so a state-based style can set that status apart while
            // its name is still shown.
            lessonStatusView.isSelected = entity.experienceStatus == "1"
            lessonStatusView.text = entity.experienceStatusName
        } else {
            // Outside the user's own trial lessons, only status "2" is shown
            if (entity.experienceStatus == "2") {
                lessonStatusView.visibility = View.VISIBLE
                lessonStatusView.text = entity.experienceStatusName
            } else {
                lessonStatusView.visibility = View.GONE
            }
        }
    }

    private fun initTrialLessonArea(entity: CourseEntity, lessonAreaView: TextView) {
        // classRoom is used unless it is null or blank, in which case areaName is used; if that is
        // also empty, the view is hidden.
        val area = if (entity.classRoom.isNullOrBlank()) entity.areaName else entity.classRoom
        if (TextUtils.isEmpty(area)) {
            lessonAreaView.visibility = View.GONE
        } else {
            lessonAreaView.visibility = View.VISIBLE
            lessonAreaView.text = area
        }
    }

    private fun initTrialLessonTitle(entity: CourseEntity, lessonNameView: TagTextView) {
        // A null className is passed as an empty string; semester and wayOfTeaching are passed as
        // their string forms.
        StudyUtils.setClassTag(lessonNameView, entity.semester.toString(), entity.wayOfTeaching.toString(), entity.className ?: "")
    }

    private fun initTeacher(entity: CourseEntity, teacherView: RecyclerView) {
        if (entity.teachers.size > 0) {
            teacherView.visibility = View.VISIBLE
            initTeachersRecyclerView(teacherView, entity.teachers)
        } else {
            teacherView.visibility = View.GONE
        }
    }

    private fun initTeachersRecyclerView(rvTeachers: RecyclerView, teachers: List<TeacherEntity>) {
        // Each bind builds a fresh layout manager and TeacherListAdapter, so a recycled row never
        // keeps the previous entry's teachers.
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvTeachers.layoutManager = layoutManager

        val adapter = TeacherListAdapter(context, teachers)
        rvTeachers.adapter = adapter

        // Decorations stay on a recycled view across binds, so adding one only when none exist
        // keeps the spacing from growing each time the row is rebound.
        if (rvTeachers.itemDecorationCount == 0) {
            rvTeachers.addItemDecoration(createTeacherItemDecoration(ScreenUtils.dip2px(context, 8f)))
        }
    }

    // Spacing between the teacher items of the horizontal list
    private fun createTeacherItemDecoration(space: Int): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Only the right edge is offset, so the last teacher item also gets the trailing
                // 8dp gap.
                outRect.right = space
            }
        }
    }

}
