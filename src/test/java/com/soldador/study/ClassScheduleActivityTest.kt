/*
 * Opens the schedule from the Study tab's calendar for a student with class C5-2-0, whose lessons
 * fall on Saturdays. It checks that a past lesson day is marked and that the day opens its lesson.
 * The Saturday is derived from the current time, so the test works on any day. Choosing the day is
 * retried, because a later answer may replace that day's list. The course details page opened from
 * the row is kept and checked last, after the calendar has moved to a day without lessons.
 */
package com.soldador.study

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.haibin.calendarview.CalendarView
import com.soldador.main.R as MainR
import com.soldador.study.R
import com.soldador.study.ui.classschedule.ClassScheduleActivity
import com.soldador.study.ui.coursedetails.CourseDetailsActivity
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.TemporalAdjusters

/** The course schedule from the Study tab's calendar. */
@RunWith(RobolectricTestRunner::class)
class ClassScheduleActivityTest {
    @get:Rule
    val backend = StandIn()

    @Test
    fun aBoughtClassHasItsLessonDaysAndADayOpensItsLesson() {
        StudyTab.studentWithClass(backend, "C5-2-0") // 每周六, five lessons ended
        val schedule = StudyTab.tap(StudyTab.open().findViewById(MainR.id.cl_calender)) as ClassScheduleActivity
        val calendar = schedule.findViewById<CalendarView>(R.id.calendar_view_schedule)
        // the day of lesson 5: the last Saturday whose lesson (until 11:00) is over
        val saturday = LocalDateTime.now().minusHours(11).toLocalDate().with(TemporalAdjusters.previousOrSame(DayOfWeek.SATURDAY))
        // The mark is only expected when that Saturday falls in the current month.
        assertTrue(AppDriver.waitUntil { calendar.schemeDates.any { it.day == saturday.dayOfMonth && it.month == saturday.monthValue } }
                || saturday.monthValue != LocalDate.now().monthValue)

        // the day of lesson 5; today's answer may come after it and replace it, so the day is chosen again then
        val list = schedule.findViewById<RecyclerView>(R.id.rv_scheduleCourses)
        // Scans the laid-out rows for the lesson 5 text and returns null until it appears.
        fun lesson5() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { v -> AppDriver.texts(v).any { it.contains("第 5 讲数学第5课") } }
        // Up to five tries of 2 s each, scrolling to the day again on each try.
        for (attempt in 1..5) {
            calendar.scrollToCalendar(saturday.year, saturday.monthValue, saturday.dayOfMonth)
            if (AppDriver.waitUntil(2_000) { lesson5() != null }) break
        }
        // The failure message lists what the list showed.
        val row = lesson5() ?: error("no lesson 5 on $saturday: " + AppDriver.texts(list))
        assertTrue(AppDriver.texts(row).contains("五年级数学秋季班"))
        val details = StudyTab.tap(row) as CourseDetailsActivity

        // a day without lessons
        calendar.scrollToCalendar(saturday.year, saturday.monthValue, saturday.minusDays(1).dayOfMonth.takeIf { saturday.dayOfMonth > 1 } ?: 2)
        assertTrue(AppDriver.waitUntil { AppDriver.texts(list).contains("暂无课程，快去选课吧") })

        // The row started the details page with the class code and lesson number 5.
        assertEquals("C5-2-0", details.intent.getStringExtra("classCode"))
        assertEquals(5, details.intent.getIntExtra("scheduleLessonNo", 0))
        // the lesson opens on its tasks
        val lectures = details.findViewById<RecyclerView>(R.id.rv_lectures)
        assertTrue(StudyTab.row(lectures, "课后作业") != null)
        // The ended-lessons toggle is shown on the details page.
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.tv_endLectures).visibility)
    }
}
