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
import com.callerex.gsl.gslsaascore.GsLiveManager
import com.callerex.gsl.gslsaascore.router.GslRouterActivity
import com.callerex.gsl.gslsaascore.router.LiveParams
import com.gstudentlib.util.SchemeDispatcher
import com.soldador.preclass.jump.PreExerciseOptions

/** The lessons of a class and their tasks from the Study tab's class list. */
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
        // the live lesson's time: month and day, then the hours
        assertTrue(AppDriver.texts(lectures).toString(), AppDriver.texts(lectures).any { it.matches(Regex("\\d{2}-\\d{2} 09:00-11:00")) })
        // a task of a lesson still to come is not open yet
        StudyTab.tapText(lectures, "课后作业")
        assertEquals("暂未开放，课后开放", ShadowToast.getTextOfLatestToast())

        // the ended lessons
        details.findViewById<View>(R.id.tv_endLectures).performClick()
        assertTrue(StudyTab.row(lectures, "第1讲 英语第1课") != null)
    }

    @Test
    fun eachTaskOfALessonReachesItsTargetAndTheLiveLessonTheLiveSdk() {
        val details = openClass("C5-3-0")
        val lectures = details.findViewById<RecyclerView>(R.id.rv_lectures)
        // the live lesson of a lesson to come: the large-class SDK gets the room the stand-in made
        StudyTab.row(lectures, "第6讲 英语第6课")!!.performClick()
        StudyTab.tapText(lectures, "直播课")
        val live = AppDriver.nextStarted()!!
        assertEquals(GslRouterActivity::class.java.name, live.component!!.className)
        val params = live.getSerializableExtra(GsLiveManager.LIVEPARAMS) as LiveParams
        assertEquals("C5-3-0-6", params.liveId)

        // the open tasks of an ended lesson
        details.findViewById<View>(R.id.tv_endLectures).performClick()
        StudyTab.row(lectures, "第1讲 英语第1课")!!.performClick()
        StudyTab.tapText(lectures, "课后作业")
        assertTrue(SchemeDispatcher.asked!!.startsWith("axx://doHomework?classId=") && SchemeDispatcher.asked!!.contains("&num=1&"))
        StudyTab.tapText(lectures, "口语作业")
        assertTrue(SchemeDispatcher.asked!!.startsWith("axx://englishHomework?"))
        StudyTab.tapText(lectures, "专项课")
        assertTrue(SchemeDispatcher.asked!!.startsWith("axx://proseminar?studentId="))
        StudyTab.tapText(lectures, "课前预习")
        assertTrue(PreExerciseOptions.lastUrl!!.endsWith("/h5/preExercise?classCode=C5-3-0&lessonNo=1"))
    }
}
