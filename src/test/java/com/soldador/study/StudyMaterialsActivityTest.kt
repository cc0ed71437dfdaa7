/*
 * Walks from the Study tab's first class row into CourseDetailsActivity, switches to the ended
 * lessons and expands lesson 1. It then opens StudyMaterialsActivity from that row's materials
 * button. The intent must carry LessonNo 1, and tapping the handout PDF must start PDFActivity
 * with the file's URL.
 */
package com.soldador.study

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.soldador.main.R as MainR
import com.soldador.study.R
import com.soldador.study.ui.coursedetails.CourseDetailsActivity
import com.soldador.study.ui.handout.PDFActivity
import com.soldador.study.ui.studymaterials.StudyMaterialsActivity
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An ended lesson's materials from the class's lessons: the handout tab opens the PDF. */
@RunWith(RobolectricTestRunner::class)
class StudyMaterialsActivityTest {
    @get:Rule
    val backend = StandIn()

    @Test
    fun anEndedLessonsHandoutOpensAsAPdf() {
        StudyTab.studentWithClass(backend, "C5-2-0")
        val list = StudyTab.open().findViewById<RecyclerView>(MainR.id.rv_courseList)
        val details = StudyTab.tap(list.getChildAt(0)) as CourseDetailsActivity
        val lectures = details.findViewById<RecyclerView>(R.id.rv_lectures)
        assertTrue(StudyTab.row(lectures, "数学第") != null) // the lessons have come
        // Lesson 1 has ended, so its row is found under the ended tab and not in the default list.
        details.findViewById<View>(R.id.tv_endLectures).performClick()
        StudyTab.row(lectures, "第1讲 数学第1课")!!.performClick()
        // Waits for the expanded lesson's tasks to appear before the materials button on the same
        // row is tapped.
        assertTrue(AppDriver.waitUntil { StudyTab.row(lectures, "课后作业") != null })
        val materials = StudyTab.tap(StudyTab.row(lectures, "第1讲 数学第1课")!!.findViewById(R.id.tv_studyMaterial)) as StudyMaterialsActivity
        assertEquals(1, materials.intent.getIntExtra("LessonNo", 0))
        val pdf = StudyTab.row(materials.findViewById(R.id.rv_files), "第1讲讲义.pdf")!!
        val opened = StudyTab.tap(pdf) as PDFActivity
        // Only the tail of the path is checked, so the test passes whatever server root the URL
        // starts with.
        assertTrue(opened.intent.getStringExtra("data")!!.endsWith("/files/handout/C5-2-0-1-1.pdf"))
    }
}
