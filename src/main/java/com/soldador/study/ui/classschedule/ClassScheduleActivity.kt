/*
 * Shows a calendar with lesson days marked, and below it the lessons for the selected day.
 * Selecting a date stores it in the lastSelect fields and asks the presenter for that day's
 * lessons. A month change asks for that month's timetable. The presenter answers through
 * setClassTimes, which marks lesson days on the calendar, and through setLessonData, showEmptyView
 * or serverError, which refill courseList in place for the adapter. Tapping a lesson card opens
 * one of two detail routes, chosen by coursePlatformType, and loadData re-requests both the month
 * and the day from the last selected date.
 */
package com.soldador.study.ui.classschedule

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.entity.ClassScheduleEntity
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.inter.BIService
import com.soldador.base.inter.TolService
import com.soldador.base.mvp.GSBaseActivity
import com.soldador.base.utils.ClickUtils
import com.soldador.base.utils.NetworkTools
import com.soldador.base.utils.ScreenUtils
import com.soldador.base.utils.StatusBarUtil
import com.soldador.study.R
import com.soldador.study.adapter.ScheduleCourseListAdapter
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import kotlinx.android.synthetic.main.activity_class_schedule.*

/**
 * @description 课程表
 */
@Route(path = "/study/studyCourseSchedule")
class ClassScheduleActivity : GSBaseActivity<ClassSchedulePresenter>(), ClassScheduleContract.View {

    // Built in initCourseRecyclerView over courseList; until then it is null and the ?. calls on
    // it do nothing.
    private var courseListAdapter: ScheduleCourseListAdapter? = null

    // The last selected year, month and day are seeded from today in initCalenderView, updated on
    // selection and month or year change, and read by loadData to rebuild both requests.
    private var lastSelectMonth = 0
    private var lastSelectYear = 0
    private var lastSelectDay = 0

    // The adapter keeps a reference to this list, so it is only cleared and refilled, never
    // reassigned, and each change is followed by notifyDataSetChanged.
    private val courseList = arrayListOf<ClassScheduleEntity>()

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, getCompatColor(R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_class_schedule
    }

    override fun setPresenter(): ClassSchedulePresenter {
        return ClassSchedulePresenter()
    }

    override fun initView() {
        initTitle()
        initCalenderView()
        initCourseRecyclerView()
    }

    private fun initTitle() {
        iv_title_left.setOnClickListener { finish() }
        tv_title_text.text = getString(R.string.course_schedule)
    }

    private fun initCalenderView() {
        iv_schedule_preMonth.setOnClickListener { calendar_view_schedule.scrollToPre() }
        iv_schedule_nextMonth.setOnClickListener { calendar_view_schedule.scrollToNext() }
        tv_schedule_currentDay.setOnClickListener { calendar_view_schedule.scrollToCurrent() }
        // In collapsed week mode, paging to a week that does not contain today selects that week's
        // first day, which fires onCalendarSelect and loads that day's lessons.
        calendar_view_schedule.setOnWeekChangeListener { calenderList ->
            if (!calendar_layout_schedule.isExpand) {
                //周视图
                if (!hasCurrentWeek(calenderList)) {
                    //不含今天的周则选中该周第一天
                    calenderList[0].run {
                        calendar_view_schedule.scrollToCalendar(year, month, day)
                    }
                }
            }
        }
        //监听选中日期变化
        calendar_view_schedule.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar) {
            }

            // Runs for clicks and for programmatic selections such as scrollToCalendar and
            // scrollToCurrent, so every path loads the day's lessons.
            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                if (isNetwork()) {
                    if (presenter != null) {
                        //记录点击的年月日
                        lastSelectYear = calendar.year
                        lastSelectMonth = calendar.month
                        lastSelectDay = calendar.day
                        showProgressDialog()
                        // Builds a zero-padded key, for example month 3 and day 7 give "-03-07"
                        // after the year.
                        val date = "${calendar.year}-${getFormatDateNum(calendar.month)}-${getFormatDateNum(calendar.day)}"
                        presenter!!.getLessonByDay(date)
                    }
                } else {
                    showToast(getString(R.string.network_error_please_check))
                }
            }
        })
        // Seeds the selection with today so that loadData has a valid date before the user picks
        // one.
        lastSelectYear = calendar_view_schedule.curYear
        lastSelectMonth = calendar_view_schedule.curMonth
        lastSelectDay = calendar_view_schedule.curDay
        // Uses an unpadded month here (3 shows "3月"), while onMonthChange pads it to "03月".
        tv_schedule_Time.text = String.format("%d年%d月", calendar_view_schedule.curYear, calendar_view_schedule.curMonth)
        //月份切换
        calendar_view_schedule.setOnMonthChangeListener { year, month -> onMonthChange(year, month) }
        //年度切换
        calendar_view_schedule.setOnYearChangeListener { year -> lastSelectYear = year }
    }

    /**
     * 是否含有当前周
     */
    private fun hasCurrentWeek(calenderList: MutableList<Calendar>): Boolean {
        for (cal in calenderList) {
            if (cal.isCurrentDay) {
                return true
            }
        }
        return false
    }

    private fun onMonthChange(year: Int, month: Int) {
        lastSelectYear = year
        lastSelectMonth = month
        tv_schedule_Time.text = String.format("%d年%s月", year, getFormatDateNum(month))

        showProgressDialog()
        // Each month change fetches that whole month's lesson days, and the result arrives in
        // setClassTimes.
        presenter!!.getClassTimeTable(year, month)
    }

    /**
     * 是否是小于10的数字，小于添加一个0
     */
    private fun getFormatDateNum(dateNum: Int): String {
        // Pads single digits only, so 7 gives "07" and 12 stays "12".
        val startNum = if (dateNum >= 10) "" else "0"
        return startNum + dateNum
    }

    /**
     * 初始化课程表列表
     */
    private fun initCourseRecyclerView() {
        // The layout manager is set before the adapter, and the empty placeholder is added once
        // the adapter exists, so the list shows a state before any data arrives.
        initScheduleRecyclerView()
        courseListAdapter = ScheduleCourseListAdapter(courseList)
        rv_scheduleCourses.adapter = courseListAdapter
        addEmptyView()
        addBottomSpace()
        addCourseItemClick()
    }

    /**
     * 添加recyclerView底部间距
     */
    private fun addBottomSpace() {
        // 40dp is converted to pixels once and captured by the decoration.
        val itemBottomSpace = ScreenUtils.dip2px(activity, 40f)
        rv_scheduleCourses.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                // Only the item at the last adapter position gets the extra bottom offset, so the
                // final card can scroll clear of the bottom edge.
                if (position == (parent.adapter?.itemCount ?: 0) - 1) {
                    outRect.bottom = itemBottomSpace
                }
            }
        })
    }

    private fun initScheduleRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.isSmoothScrollbarEnabled = true
        layoutManager.orientation = RecyclerView.VERTICAL
        rv_scheduleCourses.layoutManager = layoutManager
        rv_scheduleCourses.isNestedScrollingEnabled = false
        rv_scheduleCourses.setHasFixedSize(true)
        rv_scheduleCourses.isFocusable = false
    }

    private fun addEmptyView() {
        courseList.clear()
        val itemEntity = ClassScheduleEntity()
        // The placeholder is a single entity with itemType 0 and no other fields set; the adapter
        // renders it in place of lesson cards.
        itemEntity.itemType = 0
        courseList.add(itemEntity)
        courseListAdapter?.notifyDataSetChanged()
    }

    /**【Item课程点击事件】*/
    private fun addCourseItemClick() {
        courseListAdapter?.setOnItemClickListener(object : ScheduleCourseListAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Both card clicks and select-class clicks use the same view id for debouncing, so
                // a quick second tap on either one is ignored.
                if (ClickUtils.isNotRepeatClick(R.id.rv_scheduleCourses)) {
                    jumpToClassDetailsPage(position)
                }
            }

            override fun jumpToSelectClass() {
                if (ClickUtils.isNotRepeatClick(R.id.rv_scheduleCourses)) {
                    jumpToChooseClass()
                }
            }

            // A retry reloads both the month markers and the selected day through loadData.
            override fun retryLoadData() {
                if (isNetwork()) {
                    loadData()
                } else {
                    showToast(getString(R.string.network_error_please_check))
                }
            }

        })
    }

    /**
     * 跳转到班级课程详情页面
     */
    private fun jumpToClassDetailsPage(position: Int) {
        // The click event is recorded before the network check, so it is logged even when
        // navigation stops.
        ARouter.getInstance().navigation(BIService::class.java).collectClick("GSJYXSD_8", "日历_课程卡片")
        // The position indexes courseList directly, because it is the same list the adapter shows.
        val itemEntity = courseList[position]
        // Type "1" needs a connection, records an extra event with the class code, and opens
        // through TolService; every other value goes to the study course-detail route.
        if (itemEntity.coursePlatformType == "1") {
            if (!NetworkTools.isConnected(this)) {
                showToast(getString(R.string.network_error_please_check))
                return
            }
            val paramMap = hashMapOf<String, String>()
            paramMap["class_id"] = itemEntity.classCode
            paramMap["path"] = "学习-课程日历"
            ARouter.getInstance().navigation(BIService::class.java).collectClick(PAGE_COLLECT, 74, paramMap)
            val service = ARouter.getInstance().navigation(TolService::class.java)
            service.jumpCourseDetail(itemEntity.liveId, itemEntity.courseTypeFlag, itemEntity.lectureId, itemEntity.lecturePackageId, itemEntity.lectureType)
        } else {
            ARouter.getInstance().build("/study/studyCourseDetail")
                .withString("classCode", itemEntity.classCode)
                .withString("cardCode", itemEntity.cardCode)
                .withInt("scheduleLessonNo", itemEntity.lessonNo)
                .withString("pageTag", ClassScheduleActivity.BI_TAG)
                .navigation()
        }
    }

    /**
     * 跳转到选课页面
     */
    private fun jumpToChooseClass() {
        ARouter.getInstance().navigation(BIService::class.java).collectClick("GSJYXSD_9", "日历_缺省_去选课")
        // Passes the student's grade, or null when no student info is stored.
        ARouter.getInstance().build("/main/chooseCourseList").withString("Grade", Variables.getGsStudentInfo()?.grade).navigation()
    }

    // Shows one progress dialog for two requests; whichever callback comes first dismisses it.
    override fun loadData() {
        super.loadData()
        showProgressDialog()
        presenter?.getClassTimeTable(lastSelectYear, lastSelectMonth)
        val date = "$lastSelectYear-${getFormatDateNum(lastSelectMonth)}-${getFormatDateNum(lastSelectDay)}"
        presenter?.getLessonByDay(date)
    }

    /**
     * 设置有课程的天数
     */
    override fun setClassTimes(classTimes: List<String>) {
        dismissProgressDialog()
        // An empty list leaves the existing marks unchanged, and a parse failure is logged without
        // changing them either.
        if (classTimes.isNotEmpty()) {
            try {
                calendar_view_schedule.setSchemeDate(getClassTime(classTimes))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Each entry has any time part after "T" removed and is then split on "-", so "Y-03-05T10:00"
    // becomes year Y, month 3, day 5; entries are keyed by calendar.toString(), so duplicate dates
    // collapse into one mark.
    private fun getClassTime(dates: List<String>): MutableMap<String, Calendar> {
        val calendarMap = mutableMapOf<String, Calendar>()

        //获取今天凌晨的时间戳
        val currentDayMin = getCurrentDayMin()

        for (i in 0 until dates.size) {
            var date = dates[i]
            if (dates[i].indexOf("T") > 0) {
                date = dates[i].substring(0, dates[i].indexOf("T"))
            }
            GSLog.d(TAG, "date--->>>$date")
            val dateArr = date.split("-")
            if (dateArr.size >= 2) {
                GSLog.d(TAG, "year--->>>${dateArr[0]}" + "--month:${dateArr[1]}" + "--day:${dateArr[2]}")
                val calendar = getSchemeCalendar(dateArr[0].toInt(), dateArr[1].toInt(), dateArr[2].toInt(), currentDayMin)
                if (calendar != null) {
                    calendarMap[calendar.toString()] = calendar
                }
            }
        }
        return calendarMap
    }

    /**
     * 晚于今天的日期scheme为1，其余为0
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, todayTime: Long): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        GSLog.d("Calendar", "---" + calendar.timeInMillis + "---" + todayTime)
        // Compares against midnight of today: today itself gives "0", and any later day gives "1".
        calendar.scheme = if (calendar.timeInMillis > getCurrentDayMin()) "1" else "0"
        return calendar
    }

    // Takes "today" from the calendar view's current date and builds a Calendar with only the
    // year, month and day set.
    private fun getCurrentDayMin(): Long {
        val calendar = Calendar()
        calendar.year = calendar_view_schedule.curYear
        calendar.month = calendar_view_schedule.curMonth
        calendar.day = calendar_view_schedule.curDay
        return calendar.timeInMillis
    }

    // Replaces the whole list, including any placeholder, with the returned lessons.
    override fun setLessonData(lessons: List<ClassScheduleEntity>) {
        dismissProgressDialog()
        GSLog.d(TAG, "setLessonData()---${lessons.size}")
        courseList.clear()
        courseList.addAll(lessons)
        courseListAdapter?.notifyDataSetChanged()
    }

    // Both empty and server-error results reset the list to the single placeholder and close the
    // dialog.
    override fun showEmptyView() {
        dismissProgressDialog()
        addEmptyView()
    }

    override fun serverError() {
        dismissProgressDialog()
        addEmptyView()
    }

    /**
     * 点击进入课程日历
     */
    companion object {
        /**
         * BI_TAG is passed as pageTag to the course-detail route, and PAGE_COLLECT names the event
         * logged for type "1" courses.
         */
        private const val BI_TAG = "Schedule"
        private const val PAGE_COLLECT = "stu_schedule_vc"
        /**
         * Starts the screen with a plain Intent and no extras; the screen's state begins from
         * today's date.
         */
        fun show(context: Context) {
            val intent = Intent(context, ClassScheduleActivity::class.java)
            context.startActivity(intent)
        }
    }

}
