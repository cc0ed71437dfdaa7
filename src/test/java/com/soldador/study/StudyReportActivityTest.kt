/*
 * Checks StudyReportActivity in two ways. One is its /study/report route, given the class code and
 * a card code built from the student's code. The other is the report reminder dialog the Study tab
 * shows for a class with ended lessons. The report must count five lessons and ten hours, name the
 * class, show a next-term class, and lead to ReportShareActivity from its share area.
 */
package com.soldador.study

import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.main.R as MainR
import com.soldador.study.R
import com.soldador.study.ui.report.StudyReportActivity
import com.soldador.study.ui.reportshare.ReportShareActivity
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A class's learning report and its share poster. */
@RunWith(RobolectricTestRunner::class)
class StudyReportActivityTest {
    @get:Rule
    val backend = StandIn()

    @Test
    fun theReportCountsTheEndedLessonsAndRecommendsTheNextTerm() {
        val student = StudyTab.studentWithClass(backend, "C5-2-0") // 每周六 2 hours, five lessons ended
        // as the Study tab's report reminder opens it (the course details open this flavor's lesson reports)
        ARouter.getInstance().build("/study/report").withString("classCode", "C5-2-0")
            .withString("cardCode", "K${student.code}-C5-2-0").navigation()
        // The route starts the report with two string extras: the class code, and a card code made
        // of K, the student's code, a dash and the class code.
        val report = AppDriver.follow(AppDriver.nextStarted()!!) as StudyReportActivity
        val page = report.window.decorView
        assertTrue(AppDriver.waitUntil { AppDriver.texts(page).contains("五年级数学秋季班") })
        assertEquals("5", report.findViewById<android.widget.TextView>(R.id.tvCourseCount).text.toString())
        // Ten is the five ended lessons times the class's two hours each.
        assertEquals("10", report.findViewById<android.widget.TextView>(R.id.tvCountTime).text.toString())
        assertTrue(AppDriver.texts(page).contains("共有 1 名学生陪你完成了学习之旅！"))
        assertTrue(AppDriver.texts(page).any { it.contains("五年级数学寒假班") })

        val share = StudyTab.tap(report.findViewById(R.id.clShare)) as ReportShareActivity
        assertTrue(AppDriver.texts(share.window.decorView).contains("五年级数学秋季班"))
    }

    @Test
    fun theStudyTabRemindsOfTheReportOfAClassWithEndedLessons() {
        StudyTab.studentWithClass(backend, "C5-2-0")
        StudyTab.open()
        // The reminder dialog is found by its detail button, which must be showing once
        // StudyTab.open returns.
        val dialog = AppDriver.dialogWith(MainR.id.btnSawDetail)!!
        assertEquals("五年级数学秋季班", dialog.findViewById<android.widget.TextView>(MainR.id.tvReportCourseName).text.toString())
        val report = StudyTab.tap(dialog.findViewById(MainR.id.btnSawDetail)) as StudyReportActivity
        assertTrue(AppDriver.waitUntil { report.findViewById<android.widget.TextView>(R.id.tvCourseCount).text.toString() == "5" })
    }
}
