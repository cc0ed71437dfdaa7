/*
 * Drives the escort-materials flow under Robolectric. The StandIn rule serves class C5-2-0, and
 * StudyTab opens that class's lessons screen. Its handout button leads to CourseHandoutActivity,
 * whose ViewPager must hold two tabs. Tapping a PDF row must then start PDFActivity with the
 * file's URL in its data extra.
 */
package com.soldador.study

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.soldador.study.R
import com.soldador.study.ui.handout.CourseHandoutActivity
import com.soldador.study.ui.handout.PDFActivity
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A class's escort materials from its lessons' handout button: handouts and videos in two tabs. */
@RunWith(RobolectricTestRunner::class)
class CourseHandoutActivityTest {
    @get:Rule
    val backend = StandIn()

    @Test
    fun theEscortHandoutsAndVideosShowInTabsAndAHandoutOpensAsAPdf() {
        val details = StudyTab.lessonsOf(backend, "C5-2-0")
        val button = details.findViewById<View>(R.id.tv_handout)
        assertTrue(AppDriver.waitUntil { button.visibility == View.VISIBLE })
        val handouts = StudyTab.tap(button) as CourseHandoutActivity
        val pager = handouts.findViewById<ViewPager>(R.id.vp_handout)
        // Both tabs must be ready before the titles are read: the pager must be visible and its
        // adapter must hold two pages. Page 1 is the video tab.
        assertTrue(AppDriver.waitUntil { pager.visibility == View.VISIBLE && pager.adapter?.count == 2 })
        assertEquals("音视频", pager.adapter!!.getPageTitle(1))
        val pdf = StudyTab.row(handouts.findViewById(R.id.rv_resources), "第1讲陪护资料.pdf")!!
        val opened = StudyTab.tap(pdf) as PDFActivity
        // Only the tail of the path is checked, so the test passes whatever server root the URL
        // starts with.
        assertTrue(opened.intent.getStringExtra("data")!!.endsWith("/files/handout/C5-2-0-1-2.pdf"))
    }
}
