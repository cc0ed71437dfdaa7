package com.soldador.study

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.soldador.main.R as MainR
import com.soldador.study.R
import com.soldador.study.ui.coursedetails.CourseDetailsActivity
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The lessons of a class and their tasks (ST-02) from the Study tab's class list. */
@RunWith(RobolectricTestRunner::class)
class CourseDetailsActivityTest {
    @get:Rule
    val backend = StandIn()

    private fun openClass(classCode: String): CourseDetailsActivity {
        StudyTab.studentWithClass(backend, classCode)
        val list = StudyTab.open().findViewById<RecyclerView>(MainR.id.rv_courseList)
        return StudyTab.tap(list.getChildAt(0)) as CourseDetailsActivity
    }

    @Test
    fun aClassShowsItsLessonsToComeAndALessonItsTasks() {
        val details = openClass("C5-3-0")
        assertTrue(AppDriver.waitUntil { AppDriver.texts(details.window.decorView).contains("五年级英语秋季班") })
        val lectures = details.findViewById<RecyclerView>(R.id.rv_lectures)
        // lessons to come first: lesson 6 on
        StudyTab.row(lectures, "第6讲 英语第6课")!!.performClick()
        assertTrue(details.findViewById<View>(R.id.tv_waitLectures).isSelected)
        assertTrue(StudyTab.row(lectures, "口语作业") != null)
        // a task of a lesson still to come is not open yet
        StudyTab.tapText(lectures, "课后作业")
        assertEquals("暂未开放，课后开放", ShadowToast.getTextOfLatestToast())

        // the ended lessons
        details.findViewById<View>(R.id.tv_endLectures).performClick()
        assertTrue(StudyTab.row(lectures, "第1讲 英语第1课") != null)
    }
}
