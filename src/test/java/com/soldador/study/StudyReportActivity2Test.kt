/*
 * Reaches StudyReportActivity2 through the report button on the first class's details screen and
 * checks its rows for class C5-2-0. There must be five rows, and lesson 2 must show 未签到. Tapping
 * lesson 2 must start a page whose url ends with the student's code, the class code and lesson 2.
 */
package com.soldador.study

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.soldador.main.R as MainR
import com.soldador.study.R
import com.soldador.study.ui.coursedetails.CourseDetailsActivity
import com.soldador.study.ui.report.newer.StudyReportActivity2
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A class's lesson reports, this flavor's report of the class's lessons: a row an ended lesson, each to its web report. */
@RunWith(RobolectricTestRunner::class)
class StudyReportActivity2Test {
    @get:Rule
    val backend = StandIn()

    @Test
    fun theReportListsTheEndedLessonsAndOpensALessonsReport() {
        val student = StudyTab.studentWithClass(backend, "C5-2-0") // five lessons ended
        val list = StudyTab.open().findViewById<RecyclerView>(MainR.id.rv_courseList)
        val details = StudyTab.tap(list.getChildAt(0)) as CourseDetailsActivity
        assertTrue(AppDriver.waitUntil { details.findViewById<View>(R.id.tv_report).visibility == View.VISIBLE })
        val reports = StudyTab.tap(details.findViewById(R.id.tv_report)) as StudyReportActivity2
        val rows = reports.findViewById<RecyclerView>(R.id.rvStudyReport)
        // Five rows are expected, one for each ended lesson of the class.
        assertTrue(AppDriver.waitUntil { rows.adapter?.itemCount == 5 })
        val row = StudyTab.row(rows, "数学第2课")!!
        assertTrue(AppDriver.texts(row).contains("未签到"))
        row.performClick()
        val url = AppDriver.nextStarted()!!.getStringExtra("url")!!
        // The url is the assertion message, so a failure prints it.
        assertTrue(url, url.endsWith("reportPage.html?studentCode=${student.code}&classCode=C5-2-0&lessonNo=2"))
    }
}
