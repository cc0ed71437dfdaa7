/*
 * Opens the special-course page through LessonTasks.open and plays its video to the times of its
 * questions, answering through the web page's postMessage. It then reads back the last JavaScript
 * that the page evaluated. openCourse must run first in each test, because it sets studentCode,
 * which coins() reads. The page, shown and video helpers find the question web view inside the
 * option fragment and the player. Answers come from topicId: the letter "ABCD"[topicId % 4] is the
 * right one, and the next letter is wrong.
 */
package com.soldador.specialcourse

import android.view.View
import android.widget.TextView
import com.easefun.polyvsdk.player.proseminar.ProseminarMediaController
import com.easefun.polyvsdk.video.PolyvVideoView
import com.soldador.specialcourse.activity.ProseminarActivity
import com.soldador.specialcourse.view.SpecialCourseWebview
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The special course from a lesson's task: questions in the video, coins, the report, the speed. */
@RunWith(RobolectricTestRunner::class)
class ProseminarActivityTest {
    @get:Rule
    val backend = StandIn()

    /**
     * Set by openCourse; calling coins() before that throws, since the property is lateinit.
     */
    private lateinit var studentCode: String

    private fun openCourse(): ProseminarActivity {
        val course = LessonTasks.open(backend, "第1讲 英语第1课", "专项课") as ProseminarActivity
        studentCode = backend.store().studentsOf("13800000140")[0].code
        assertTrue(AppDriver.waitUntil { course.video().isPlaying })
        return course
    }

    private fun coins() = backend.store().shop.account(studentCode).goldCoins

    private fun ProseminarActivity.page() =
        (optionFragment!!.view!!.findViewById<android.view.ViewGroup>(R.id.container)).getChildAt(0) as SpecialCourseWebview

    /**
     * Robolectric's shadow keeps the last evaluated JavaScript; null becomes an empty string, so
     * the contains checks just fail.
     */
    private fun ProseminarActivity.shown() = shadowOf(page()).lastEvaluatedJavascript ?: ""

    private fun ProseminarActivity.video() = findViewById<PolyvVideoView>(R.id.videoView)

    @Test
    fun aRightAnswerEarnsCoinsAWrongOneNoneAndTheEndShowsTheReport() {
        val course = openCourse()
        assertTrue(course.video().path!!.endsWith("/video/proseminar-" + course.intent.getStringExtra("lessonId") + ".mp4"))
        // Only the first two questions are used; destructuring fails if the list has fewer than
        // two.
        val (first, second) = course.getHomeworkResp.questionList

        // at the first question's time the video stops for it
        course.video().playTo(first.interactiveTime.toInt())
        assertFalse(course.video().isPlaying)
        assertTrue(course.shown().contains("\"type\":\"dati\"") && course.shown().contains("\"topicId\":${first.topicId}"))
        // For example, topicId 6 gives "ABCD"[2], which is C, the right answer.
        course.page().postMessage("""{"type":"dati","params":{"option":"${"ABCD"[first.topicId % 4]}"}}""")
        // The coin animation shows +5, and the account rises from 0 to 5.
        assertTrue(AppDriver.waitUntil { course.findViewById<TextView>(R.id.animTextView).text == "+5" })
        assertEquals(5, coins())
        // Closing the coin dialog resumes the video.
        course.page().postMessage("""{"type":"close","dialogType":"coin_get"}""")
        assertTrue(AppDriver.waitUntil { course.video().isPlaying })

        // a wrong answer earns nothing and the video goes on
        course.video().playTo(second.interactiveTime.toInt())
        // The letter after the right one, with D wrapping to A, is the wrong answer here.
        course.page().postMessage("""{"type":"dati","params":{"option":"${"ABCD"[(second.topicId + 1) % 4]}"}}""")
        assertTrue(AppDriver.waitUntil { course.video().isPlaying })
        assertEquals(5, coins())

        // watched to the end: the report
        course.video().playTo(PolyvVideoView.DURATION)
        assertTrue(AppDriver.waitUntil { course.shown().contains("result_over") })
        // The report counts one right answer and 5 coins in all.
        assertTrue(course.shown().contains("\"rightCount\":1") && course.shown().contains("\"goldCount\":5"))
        assertTrue(course.findViewById<ProseminarMediaController>(R.id.proMediaController).report)
    }

    @Test
    fun theSpeedPickerAndLeavingEarlyGivesTheReportSoFar() {
        val course = openCourse()
        course.findViewById<ProseminarMediaController>(R.id.proMediaController).speedView.performClick()
        AppDriver.waitUntil { course.mVideoSpeedDialogFragment.isAdded }
        // The index of 1.5X among the dialog's texts is used as a child index, so texts and
        // children must come in the same order.
        AppDriver.texts(course.mVideoSpeedDialogFragment.view!!).indexOf("1.5X").let {
            (course.mVideoSpeedDialogFragment.view as android.view.ViewGroup).getChildAt(it).performClick()
        }
        assertEquals(1.5f, course.video().speed)
        assertEquals("已切换为1.5倍速", ShadowToast.getTextOfLatestToast())

        course.video().playTo(30_000)
        // Back before the end shows the report so far instead of leaving; its watchDuration is the
        // 30 s played.
        course.onBackPressed()
        assertTrue(AppDriver.waitUntil { course.shown().contains("result_not_over") })
        assertTrue(course.shown().contains("\"watchDuration\":30"))
        assertFalse(course.isFinishing)
    }
}
