package com.soldador.specialcourse

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.soldador.main.R as MainR
import com.soldador.study.R as StudyR
import com.soldador.study.StudyTab
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import org.robolectric.RuntimeEnvironment

/** The tasks of the ended lessons of a student's class, from the Study tab. */
object LessonTasks {
    /** Signs in a student of class C5-3-0, taps a task of a lesson and gives the page link the app asks for. */
    fun tap(backend: StandIn, lesson: String, task: String): Intent {
        StudyTab.studentWithClass(backend, "C5-3-0")
        val list = StudyTab.open().findViewById<RecyclerView>(MainR.id.rv_courseList)
        val details = StudyTab.tap(list.getChildAt(0))
        val lectures = details.findViewById<RecyclerView>(StudyR.id.rv_lectures)
        // the lessons to come show first; then the ended ones
        AppDriver.waitUntil { lectures.childCount > 0 }
        details.findViewById<View>(StudyR.id.tv_endLectures).performClick()
        StudyTab.row(lectures, lesson)!!.performClick()
        StudyTab.tapText(lectures, task)
        val link = AppDriver.nextStarted()!!
        // the page an app link (axx://...) resolves to, as the system finds it
        link.component = link.resolveActivity(RuntimeEnvironment.getApplication().packageManager)
        return link
    }

    fun open(backend: StandIn, lesson: String, task: String): Activity = AppDriver.follow(tap(backend, lesson, task))
}
