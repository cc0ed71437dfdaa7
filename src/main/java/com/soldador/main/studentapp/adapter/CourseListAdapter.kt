/*
 * Binds a list of course entries into a RecyclerView, choosing between two row layouts by each
 * entry's itemType. onCreateViewHolder stores the parent's Context in a field, and the bind
 * helpers later use it for strings, the teacher adapter and dp conversion, so binding relies on
 * creation having run first. onBindViewHolder sends core rows through the status, time, teacher,
 * WeChat and tour-classroom helpers and free rows through displayFreeCourseItem. Clicks are passed
 * to the optional OnItemClickListener by position, and each helper sets views in both branches
 * because holders are reused between rows.
 */
package com.soldador.main.studentapp.adapter

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.soldador.base.adapter.TeacherListAdapter
import com.soldador.base.entity.CourseEntity
import com.soldador.base.entity.TeacherEntity
import com.soldador.base.global.Variables
import com.soldador.base.ui.widget.TagTextView
import com.soldador.base.utils.ScreenUtils
import com.soldador.main.R
import com.soldador.main.util.Utils

/**
 * The adapter reads courseList directly on every call and never copies it, so the list's size and
 * order decide getItemCount and which entry each position shows.
 */
class CourseListAdapter(private val courseList: ArrayList<CourseEntity>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until the first onCreateViewHolder call; the `!!` reads in the bind helpers
     * depend on that call having happened.
     */
    private var context: Context? = null
    var listener: OnItemClickListener? = null

    override fun getItemViewType(position: Int): Int {
        // The entry's own itemType is the view type, so onCreateViewHolder only has to test for
        // FREE_COURSE.
        return courseList[position].itemType
    }

    fun isCoreCourse(position: Int): Boolean {
        // True only when itemType equals CORE_COURSE (0); any other itemType, including 1, gives
        // false.
        return getItemViewType(position) == CORE_COURSE
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        context = viewGroup.context
        val inflater: LayoutInflater
        // Only FREE_COURSE gets the free layout; every other view type value falls through to the
        // core layout and ViewHolder.
        return if (viewType == FREE_COURSE) {
            inflater = LayoutInflater.from(viewGroup.context)
            val freeView = inflater
                .inflate(R.layout.item_free_course, viewGroup, false)
            FreeViewHolder(freeView)
        } else {
            inflater = LayoutInflater.from(viewGroup.context)
            val coreView = inflater
                .inflate(R.layout.item_study_course, viewGroup, false)
            ViewHolder(coreView)
        }
    }


    override fun getItemCount(): Int {
        return courseList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // 核心课程
        if (viewHolder is ViewHolder) {
            // 配置显示数据
            if (courseList[position].classStatus == 1) {
                // classStatus 1 picks the in-progress display; every other status uses the
                // end-of-class display, which always shows the status text and the line.
                displayLearningCourse(position, viewHolder)
            } else {
                displayClassEnd(position, viewHolder)
            }
            // 更改课程状态标识
            displayCourseStatusIcon(position, viewHolder)
            Utils.setClassTag(
                viewHolder.ttvCourseTitle,
                courseList[position].semester.toString(),
                courseList[position].wayOfTeaching.toString(),
                courseList[position].className
            )
            // 配置学习状态
            if (TextUtils.isEmpty(courseList[position].shortPrintTime)) {
                // The row is hidden when shortPrintTime is empty, so the lesson count from
                // appendLessonNum only appears alongside a time string.
                viewHolder.tvCourseTimeNum.visibility = GONE
            } else {
                viewHolder.tvCourseTimeNum.visibility = VISIBLE
                viewHolder.tvCourseTimeNum.text =
                    courseList[position].shortPrintTime + appendLessonNum(position)
            }
            // 显示老师列表
            if (courseList[position].teachers.size > 0) {
                viewHolder.rvTeachers.visibility = VISIBLE
                // A new layout manager and adapter are attached on each bind, so a reused holder
                // always shows this entry's teachers.
                initTeachersRecyclerView(
                    viewHolder.rvTeachers,
                    courseList[position].teachers
                )
            } else {
                viewHolder.rvTeachers.visibility = GONE
            }
            // 显示加老师微信按钮
            if (!TextUtils.isEmpty(courseList[position].qRCodeUrl)) {
                viewHolder.tvAddTeacherWeChat.visibility = VISIBLE
                // The lambda captures the position passed to this bind, and that position is what
                // the listener receives.
                viewHolder.tvAddTeacherWeChat.setOnClickListener {
                    listener?.addTeacherWeChat(position)
                }
            } else {
                viewHolder.tvAddTeacherWeChat.visibility = GONE
            }
            // 如果当前班级是巡课班
            if (courseList[position].isMonitorClass){
                viewHolder.tvTourClassroom.visibility = VISIBLE
                // The text is refreshed on every bind because isLessonBegin can differ between the
                // entries that share a reused holder.
                displayTourClassRoomAction(position, viewHolder)
                viewHolder.tvTourClassroom.setOnClickListener {
                    listener?.tourClassroom(position)
                }
            } else {
                viewHolder.tvTourClassroom.visibility = GONE
            }

        } else if (viewHolder is FreeViewHolder) {
            // 配置显示数据
            displayFreeCourseItem(position, viewHolder)
        }

        // This is set for both holder types, so free rows also report item clicks.
        viewHolder.itemView.setOnClickListener {
            listener?.onItemClick(position)
        }
    }


    private fun displayTourClassRoomAction(position: Int, viewHolder: ViewHolder){
        // Once the lesson has begun the view is marked selected and shows the plain label; before
        // that it is unselected and gets a 13dp label followed by an 11dp note about class time.
        if (courseList[position].isLessonBegin){
            viewHolder.tvTourClassroom.isSelected = true
            viewHolder.tvTourClassroom.text = "查看课堂实况"
        } else {
            val ss = SpannableStringBuilder()
            val ssTour = SpannableString("查看课堂实况")
            setSpanAbsoluteSize(ssTour, 13)
            val ssClassLimitTime = SpannableString("（限上课时间）")
            setSpanAbsoluteSize(ssClassLimitTime, 11)
            viewHolder.tvTourClassroom.isSelected = false
            viewHolder.tvTourClassroom.text = ss.append(ssTour).append(ssClassLimitTime)
        }
    }

    /**
     * The true flag makes the size count in dip, and the span covers the whole string from 0 to
     * its length.
     */
    private fun setSpanAbsoluteSize(ss: SpannableString, size: Int) {
        ss.setSpan(
            AbsoluteSizeSpan(size, true),
            0, ss.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
    }

    /**
     * 配置学习中的课程显示内容
     */
    private fun displayLearningCourse(position: Int, viewHolder: ViewHolder) {
        // 显示课程状态和任课教室
        val nextLessonTime: CharSequence? = courseList[position].nextLessonTime
        // With no next-lesson time, the status text, the dashed line and the classroom row are
        // all hidden.
        if (nextLessonTime.isNullOrEmpty()) {
            viewHolder.tvCourseTimeStatus.visibility = GONE
            viewHolder.line.visibility = GONE
            viewHolder.tvClassRoomArea.visibility = GONE
        } else {
            viewHolder.tvCourseTimeStatus.visibility = VISIBLE
            viewHolder.line.visibility = VISIBLE
            val classRoom: CharSequence? = courseList[position].classRoom
            // A blank classRoom falls back to areaName. For example, classRoom "" and areaName "A"
            // show "A"; if both are empty the classroom row is hidden.
            val areaName = if (classRoom.isNullOrBlank()) {
                courseList[position].areaName
            } else {
                classRoom
            }
            if (TextUtils.isEmpty(areaName)) {
                viewHolder.tvClassRoomArea.visibility = GONE
            } else {
                viewHolder.tvClassRoomArea.visibility = VISIBLE
                viewHolder.tvClassRoomArea.text = areaName
            }
        }

        var nextLessonDateType = ""
        // dateType 1 adds the "today" prefix and 2 adds "tomorrow"; any other value leaves the
        // prefix empty, so the text starts with the format's space.
        if (courseList[position].dateType == 1) {
            nextLessonDateType = context!!.getString(R.string.today)
        }
        if (courseList[position].dateType == 2) {
            nextLessonDateType = context!!.getString(R.string.tomorrow)
        }
        if (TextUtils.isEmpty(courseList[position].nextLessonTime)) {
            viewHolder.tvCourseTimeStatus.visibility = GONE
        } else {
            viewHolder.tvCourseTimeStatus.visibility = VISIBLE
            viewHolder.tvCourseTimeStatus.text = String.format(
                "%s %s",
                nextLessonDateType,
                courseList[position].nextLessonTime
            )
        }
    }

    /**
     * 配置结课状态的显示
     */
    private fun displayClassEnd(position: Int, viewHolder: ViewHolder) {
        //显示结课时间
        viewHolder.tvClassRoomArea.visibility = GONE
        viewHolder.tvCourseTimeStatus.visibility = VISIBLE
        viewHolder.line.visibility = VISIBLE
        // A finished class shows the fixed completion string, or "" if context is still null;
        // otherwise the server-supplied classStatusName is shown.
        viewHolder.tvCourseTimeStatus.text = if (courseList[position].isEnd) {
            context?.getString(R.string.successful_conclusion) ?: ""
        } else {
            courseList[position].classStatusName
        }
    }

    /**
     * 设置课程标识图片标识
     */
    private fun displayCourseStatusIcon(
        position: Int,
        viewHolder: ViewHolder
    ) {
        // Only statuses 2, 3 and 4 have an icon, so getClassStatusTag's -1 fallback is never
        // passed to setImageResource from here.
        if (courseList[position].classStatus == 2 ||
            courseList[position].classStatus == 4 ||
            courseList[position].classStatus == 3
        ) {
            // The spacer is shown and hidden together with the icon, so the space it holds exists
            // only while an icon is visible.
            viewHolder.viewSpace.visibility = VISIBLE
            viewHolder.ivCourseStatusTag.visibility = VISIBLE
            viewHolder.ivCourseStatusTag.setImageResource(
                getClassStatusTag(
                    courseList[position].classStatus
                )
            )
        } else {
            viewHolder.ivCourseStatusTag.visibility = GONE
            viewHolder.viewSpace.visibility = GONE
        }
    }

    /**
     * 拼接上课次数
     */
    private fun appendLessonNum(position: Int): String {
        var name = ""
        // For classStatus 1 with learnCount 3 and lessonAllCount 10 the result is "已结 3/10 次课"; a
        // negative learnCount gives "". Any other status gives "共 10 次课".
        if (courseList[position].classStatus == 1) {
            // 学习中
            if (courseList[position].learnCount >= 0) {
                name = "已结 " + courseList[position].learnCount.toString() + "/" + courseList[position].lessonAllCount.toString() + " 次课"
            }
        } else {
            // 非学习中，标识当前总共多少次课
            name = "共 " + courseList[position].lessonAllCount.toString() + " 次课"
        }
        return name
    }


    /**
     * 处理通识班显示内容
     */
    private fun displayFreeCourseItem(
        position: Int,
        viewHolder: FreeViewHolder
    ) {
        val courseEntity = courseList[position]
        val tags = ArrayList<String>()
        // The "赠" text tag is always added; only the icon source changes between the two branches.
        tags.add("赠")
        // True means no configured icon drawable is available, so the bundled ic_recording_class
        // resource is used; otherwise the drawable from the global options is used.
        if (freeClassIconIsExits()) {
            val resTags = ArrayList<Int>()
            resTags.add(R.drawable.ic_recording_class)
            viewHolder.ttvCourseTitle.setContentAndTag(
                courseList[position].name,
                tags,
                resTags
            )
        } else {
            var iconDrawables = ArrayList<Drawable?>()
            // This branch runs only when freeClassIconIsExits returned false, which needs option,
            // zkIcon and iconDrawable to all be non-null at that moment.
            iconDrawables.add(Variables.getGsOption()?.zkIcon!!.iconDrawable)
            viewHolder.ttvCourseTitle.setContentAndTagNew(
                courseList[position].name,
                tags,
                iconDrawables)
        }

        // freeClassStatus 1 hides the status label and line; every other value shows them.
        if (courseEntity.freeClassStatus != 1) {
            viewHolder.tvCourseStatus.visibility = VISIBLE
            viewHolder.line.visibility = VISIBLE
        } else {
            viewHolder.tvCourseStatus.visibility = GONE
            viewHolder.line.visibility = GONE
        }
        viewHolder.tvCourseTime.text = courseEntity.printTime
    }

    private fun freeClassIconIsExits(): Boolean {
        // Returns false only when the global option, its zkIcon and that icon's drawable are all
        // present; any missing link returns true.
        return if (Variables.getGsOption() != null) {
            if (Variables.getGsOption()?.zkIcon != null) {
                if (Variables.getGsOption()?.zkIcon?.iconDrawable != null) {
                    false
                } else {
                    true
                }
            } else {
                true
            }
        } else {
            true
        }
    }

    /**
     * 获取状态标识对应的图片
     */
    private fun getClassStatusTag(classStatus: Int): Int {
        // Maps 2, 3 and 4 to their icons as labelled; any other status returns -1, which is not a
        // valid resource id.
        when (classStatus) {
            2 -> return R.drawable.ic_study_change_class // 换班
            3 -> return R.drawable.ic_study_class_status_quit // 退班
            4 -> return R.drawable.ic_study_class_end_success // 结课
        }
        return -1
    }

    /**
     * Looks up every view once per holder, so the bind code reads fields instead of calling
     * findViewById again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCourseTimeStatus: TextView = itemView.findViewById(R.id.tv_courseTimeStatus) //上课时间、课程状态
        var ivCourseStatusTag: ImageView = itemView.findViewById(R.id.iv_courseStatusTag) //课程状态标识
        var tvClassRoomArea: TextView = itemView.findViewById(R.id.tv_classRoomArea) //任课教室、上课教室
        var viewSpace: View = itemView.findViewById(R.id.view_courseSpace) //课程状态标识空间占位
        var line: View = itemView.findViewById(R.id.view_line) //虚线
        var ttvCourseTitle: TagTextView =
            itemView.findViewById(R.id.ttv_courseTitle) // 科目名称、年级、辅导方式、班级
        var tvCourseTimeNum: TextView = itemView.findViewById(R.id.tv_courseTimeNum) //课程学习状态
        var rvTeachers: RecyclerView = itemView.findViewById(R.id.rv_teacherList) //老师列表
        var tvAddTeacherWeChat: TextView = itemView.findViewById(R.id.tv_addTeacherWeChat) //加老师微信
        var tvTourClassroom : TextView = itemView.findViewById(R.id.tv_tourClassroom) // 查看巡课课堂实况
    }

    /**
     * Uses the same ids as the core layout for the title, line and time views, but inside
     * item_free_course.
     */
    class FreeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvCourseStatus: TextView = itemView.findViewById(R.id.tv_courseStatus)
        var line: View = itemView.findViewById(R.id.view_line)
        var ttvCourseTitle: TagTextView = itemView.findViewById(R.id.ttv_courseTitle)
        var tvCourseTime: TextView = itemView.findViewById(R.id.tv_courseTimeNum)
    }

    private fun initTeachersRecyclerView(rvTeachers: RecyclerView, teachers: List<TeacherEntity>) {
        // 创建LinearLayoutManager，并设置为水平方向
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        rvTeachers.layoutManager = layoutManager
        // The `!!` assumes context was stored by onCreateViewHolder, which always runs before
        // binding.
        rvTeachers.adapter = TeacherListAdapter(context!!, teachers)
        // 将ItemDecoration添加到RecyclerView中
        if (rvTeachers.itemDecorationCount == 0) {
            // 8dp is turned into pixels for the current screen density before it is used as the
            // right offset.
            val itemDecoration = createTeacherItemDecoration(ScreenUtils.dip2px(context, 8f))
            rvTeachers.addItemDecoration(itemDecoration)
        }
    }

    // 老师列表项之间的间距
    private fun createTeacherItemDecoration(spacingInPixels: Int): RecyclerView.ItemDecoration {
        return object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Every item, including the last, gets the same right margin and no other side
                // offset.
                outRect.right = spacingInPixels
            }
        }
    }

    /**
     * Replaces any earlier listener; the public listener property can also be set directly.
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * Each callback gets the adapter position of the row, and the caller resolves it against the
     * same courseList.
     */
    interface OnItemClickListener {

        fun onItemClick(position: Int)

        fun tourClassroom(position: Int)

        fun addTeacherWeChat(position: Int)
    }

    companion object {
        /**
         * Used by isCoreCourse; the layout choice itself only checks FREE_COURSE.
         */
        const val CORE_COURSE = 0 // 纲校课程
        const val FREE_COURSE = 1 // 通识课程
    }

}
