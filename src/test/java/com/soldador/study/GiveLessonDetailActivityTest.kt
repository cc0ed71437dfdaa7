/*
 * Follows a gifted class from sign-in to the preview player. The test adds a student to the
 * backend store, signs them in, gifts class C5-2-1 and opens the gifted-lesson screen through its
 * ARouter route. Choosing a lesson's task starts PreviewClassActivity with the lesson number, a
 * free-lesson flag and task details that name the video. After a minute of playback, leaving the
 * player writes the watched seconds back to the shop.
 */
package com.soldador.study

import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.pili.pldroid.player.widget.PLVideoTextureView
import com.soldador.study.R
import com.soldador.study.ui.givelesson.GiveLessonDetailActivity
import com.soldador.study.ui.preclass.PreviewClassActivity
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Gifted lessons, as the Study tab's free class opens them: a lesson's video task to the
 * preview player, which plays it and saves where it was left.
 */
@RunWith(RobolectricTestRunner::class)
class GiveLessonDetailActivityTest {
    @get:Rule
    val backend = StandIn()

    @Test
    fun aGiftedLessonsVideoPlaysInThePreviewPlayerWhichSavesWhereItWasLeft() {
        val student = backend.store().addStudent("13800000141", "小学", 5)
        Backend.signedIn(student)
        backend.store().shop.gift(student.code, backend.store().shop.klass("C5-2-1"))
        ARouter.getInstance().build("/study/giveLessonDetail").withString("classId", "C5-2-1")
            .withString("courseName", "五年级数学寒假班").withString("courseTime", "每天 14:00-16:00").navigation()
        val screen = AppDriver.follow(AppDriver.nextStarted()!!) as GiveLessonDetailActivity
        val list = screen.findViewById<RecyclerView>(R.id.rv_giveLesson)
        StudyTab.row(list, "数学第2课")!!.performClick()
        StudyTab.tapText(list, "去学习")
        // The intent is captured before it is followed, so its extras can be checked exactly as
        // they were sent.
        val player = AppDriver.nextStarted()!!
        assertEquals("com.soldador.study.ui.preclass.PreviewClassActivity", player.component!!.className)
        assertEquals(2, player.getIntExtra("lessonNo", 0))
        assertTrue(player.getBooleanExtra("isFreeLesson", false))
        assertTrue(player.getStringExtra("taskDetails")!!.contains("/video/C5-2-1-2.mp4"))

        val preview = AppDriver.follow(player) as PreviewClassActivity
        assertEquals("第 2 讲 : 数学第2课", preview.findViewById<TextView>(R.id.tvVideoTitle).text.toString())
        assertTrue(PLVideoTextureView.lastPath!!.endsWith("/video/C5-2-1-2.mp4"))
        // Sixty-five seconds of playback carries the preview past the one-minute mark.
        AppDriver.elapse(65_000)
        assertTrue(preview.findViewById<SeekBar>(R.id.sbPlayBar).isEnabled) // a minute watched unlocks it
        preview.onBackPressed()
        assertTrue(AppDriver.waitUntil { preview.isFinishing })
        // The shop must hold exactly one watched entry, whose value is 65, the seconds elapsed
        // above. single() fails if there are no entries or several.
        assertEquals(65, backend.store().shop.watched.values.single())
    }
}
