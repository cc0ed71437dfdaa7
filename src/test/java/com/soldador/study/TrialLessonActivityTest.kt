/*
 * Checks the trial-lesson screen against a fresh test backend (StandIn), which the rule starts
 * before each test and stops after it. One test signs in a student who has no trials and opens the
 * screen directly. It sees the empty view, switches to the second list with the title's right
 * button, and checks from the backend's recorded requests that both lists were asked for. The
 * other test gives the student one trial through the shop, opens the Study tab, and follows its
 * banner into the screen to find the class's row.
 */
package com.soldador.study

import android.content.Intent
import android.view.View
import com.soldador.base.global.Variables
import android.widget.TextView
import com.soldador.main.R as MainR
import com.soldador.study.R
import com.soldador.study.ui.triallesson.TrialLessonActivity
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Trial lessons, as /study/trialLesson opens them: the valid ones, then "mine". */
@RunWith(RobolectricTestRunner::class)
class TrialLessonActivityTest {
    @get:Rule
    val backend = StandIn()

    @Test
    fun aStudentWithoutTrialLessonsSeesNoContentInBothLists() {
        Backend.signedIn(backend.store().addStudent("13800000160", "小学", 5))
        val screen = AppDriver.start(TrialLessonActivity::class.java, Intent(RuntimeEnvironment.getApplication(), TrialLessonActivity::class.java))
        val empty = screen.findViewById<View>(R.id.ll_emptyView)
        assertTrue(AppDriver.waitUntil { empty.visibility == View.VISIBLE && AppDriver.texts(empty).contains("暂无内容") })
        screen.findViewById<View>(R.id.tv_title_right).performClick()
        // The switch is confirmed on the backend side: the request for the student's own trials
        // carries a query, so the path is matched by prefix up to the '?'.
        assertTrue(AppDriver.waitUntil { backend.recorded().any { it.path.startsWith("/api/V4/Study/ExperienceClasses?") } })
        assertEquals("我的体验课", screen.findViewById<android.widget.TextView>(R.id.tv_title_text).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_title_right).visibility)
        // The first list's request must carry the code of the student Backend.signedIn stored in
        // Variables.gsStudentInfo.
        assertTrue(backend.recorded().any { it.path.contains("ValidExperienceClasses?") && it.path.contains("studentCode=${Variables.gsStudentInfo!!.code}") })
    }

    @Test
    fun aTrialLessonShowsTheStudyTabsBannerWhichListsIt() {
        val student = backend.store().addStudent("13800000161", "小学", 5)
        Backend.signedIn(student)
        val shop = backend.store().shop
        shop.enrolled(student.code).add("C5-2-0") // as a course-experience card gives it, for its first lesson
        // Trials are keyed "studentCode/classCode"; this count of 1 is what the banner title below
        // is expected to read.
        shop.trials[student.code + "/C5-2-0"] = 1
        val tab = StudyTab.open()
        val banner = tab.findViewById<View>(MainR.id.cl_trialLesson)
        assertTrue(AppDriver.waitUntil { banner.visibility == View.VISIBLE })
        assertEquals("你有1节体验课", tab.findViewById<TextView>(MainR.id.tv_trialTitle).text.toString())
        val trials = StudyTab.tap(banner) as TrialLessonActivity
        // row waits for a row that holds the class name; the !! fails the test if none appears.
        val row = StudyTab.row(trials.findViewById(R.id.rv_trialLesson), "五年级数学秋季班")!!
        assertTrue(AppDriver.texts(row).containsAll(listOf("第1讲 · 本课程共15讲", "已结束")))
    }
}
