/*
 * Checks the video player through two entry points: an ARouter route with title and url extras,
 * and the tour-classroom link of a class row on the Study tab. AppDriver.follow turns the next
 * started intent into the running activity. PLVideoTextureView.lastPath records the path handed to
 * the player. AppDriver.elapse advances time so that playback state and progress can be read.
 */
package com.soldador.study

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.pili.pldroid.player.widget.PLVideoTextureView
import com.soldador.main.R as MainR
import com.soldador.study.R
import com.soldador.study.ui.player.GSPlayerActivity
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.DayOfWeek
import java.time.LocalDateTime

/** The video player as a class's trial video opens it (/study/videoPlay): plays and shows its time. */
@RunWith(RobolectricTestRunner::class)
class GSPlayerActivityTest {
    @get:Rule
    val backend = StandIn()

    @Test
    fun theTrialVideoPlaysAndShowsItsProgress() {
        ARouter.getInstance().build("/study/videoPlay").withString("title", "五年级数学秋季班")
            .withString("url", "http://127.0.0.1/video/C5-2-0-1.mp4").navigation()
        val player = AppDriver.follow(AppDriver.nextStarted()!!) as GSPlayerActivity
        assertEquals("五年级数学秋季班", player.findViewById<TextView>(R.id.tvVideoTitle).text.toString())
        assertTrue(PLVideoTextureView.lastPath!!.endsWith("/video/C5-2-0-1.mp4"))
        // Advances 65 seconds so that the current-time label passes 01:05.
        AppDriver.elapse(65_000)
        assertTrue(player.findViewById<PLVideoTextureView>(R.id.mVideoView).isPlaying)
        // a tap hides the bars, the next shows them with the progress
        repeat(2) { player.findViewById<android.view.View>(R.id.preview_layout).performClick() }
        assertEquals("10:00", player.findViewById<TextView>(R.id.tvTotalTime).text.toString())
        // Compares the mm:ss strings lexically. This orders them correctly while both keep
        // two-digit minutes and seconds, so any time of 01:05 or later passes.
        assertTrue(AppDriver.waitUntil { player.findViewById<TextView>(R.id.tvCurrentTime).text.toString() >= "01:05" })
    }

    @Test
    fun theTourClassroomPlaysTheLatestLessonsRecording() {
        StudyTab.studentWithClass(backend, "C5-2-0") // 每周六, five lessons ended
        val row = StudyTab.open().findViewById<RecyclerView>(MainR.id.rv_courseList).getChildAt(0)
        val player = StudyTab.tap(row.findViewById(MainR.id.tv_tourClassroom)) as GSPlayerActivity
        assertTrue(player.intent.getBooleanExtra("isMonitor", false))
        // the latest lesson begun: lesson 6 while it is under way (a Saturday from 09:00 to 11:00)
        val now = LocalDateTime.now()
        // Follows the class's schedule. From 09:00 to 10:59 on a Saturday, lesson 6 is under way
        // and is the latest lesson begun; at any other time it is lesson 5, the last one ended.
        // Hour 11 falls outside 9..10, which matches a lesson that ends at 11:00.
        val latest = if (now.dayOfWeek == DayOfWeek.SATURDAY && now.hour in 9..10) 6 else 5
        assertTrue(PLVideoTextureView.lastPath!!.endsWith("/video/C5-2-0-$latest.mp4"))
    }
}
