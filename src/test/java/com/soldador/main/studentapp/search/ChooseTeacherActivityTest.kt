/*
 * Checks that a teacher chosen in the picker narrows the grade-5 course list. The course list
 * loads six classes, and its filter opens ChooseTeacherActivity for a result. The picker's rows
 * are checked and the first one is tapped, and the picker's result intent is handed back to the
 * course list by hand. Applying the filter must then leave two classes, both of them maths.
 */
package com.soldador.main.studentapp.search

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ListView
import com.soldador.base.ui.refresh.PullToRefreshListView
import com.soldador.main.R
import com.soldador.main.studentapp.course.NewCourseListActivity
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The teacher picker that the course list's filter opens; the chosen teacher filters the list. */
@RunWith(RobolectricTestRunner::class)
class ChooseTeacherActivityTest {
    @get:Rule
    val backend = StandIn()

    @Test
    fun theChosenTeacherFiltersTheCourseList() {
        // A signed-in grade-5 student is needed before the course list can load.
        Backend.signedIn(backend.store().addStudent("13800000093", "小师", 5))
        val courses = AppDriver.start(NewCourseListActivity::class.java, Intent().putExtra("Grade", "5"))
        val list = courses.findViewById<PullToRefreshListView>(R.id.course_ptrslv).refreshableView
        // The count has one row more than the classes (rows 1..2 are read as classes below), so 7
        // rows means six classes.
        assertTrue(AppDriver.waitUntil { list.adapter.count - 1 == 6 })
        courses.findViewById<View>(R.id.ll_filter).performClick()
        AppDriver.elapse(50) // the bound buttons take one tap at a time
        courses.findViewById<View>(R.id.teacher_ll).performClick()

        // The teacher row only starts the picker for a result; follow makes it a live activity
        // whose list can be read.
        val picker = AppDriver.follow(AppDriver.nextStarted()!!) as ChooseTeacherActivity
        val teachers = picker.findViewById<ListView>(R.id.pop_teacher_lv)
        // Each row's visible texts are compared; only the first two rows carry a letter before the
        // teacher's name.
        assertEquals(listOf(listOf("S", "数学老师"), listOf("Y", "语文老师"), listOf("英语老师")),
            (0 until teachers.adapter.count).map { AppDriver.texts(teachers.adapter.getView(it, null, teachers)) })
        // Position 0 is the first teacher in the list above, so the chosen teacher is the maths
        // teacher.
        teachers.performItemClick(teachers, 0, 0)
        assertTrue(picker.isFinishing)
        val chosen = shadowOf(picker).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)

        // The result is delivered against the intent the course list started for a result, which
        // is how the course list matches it to its request.
        shadowOf(courses).receiveResult(shadowOf(courses).nextStartedActivityForResult.intent, Activity.RESULT_OK, chosen)
        AppDriver.elapse(50)
        courses.findViewById<View>(R.id.filter_check_btn).performClick()
        // After the filter is applied, the same count rule as above gives two classes.
        assertTrue(AppDriver.waitUntil { list.adapter.count - 1 == 2 })
        // Rows 1 and 2 skip the extra first row, and each row's first text must name maths.
        assertTrue((1..2).all { AppDriver.texts(list.adapter.getView(it, null, list)).first().contains("数学") })
    }
}
