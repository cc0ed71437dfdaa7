/*
 * Tests follow-read homework for course c1, lesson l1, whose three pager pages are read as a word,
 * a sentence and a short essay of several sentences. Before each test, LcPages signs in and the
 * app is granted the microphone permission. read queues a score with VoiceEvaluateUtil, taps
 * record twice and waits for the page to show that score. Pressing next afterwards submits, and
 * FollowReadEndpoints holds the stored result under student stu16 and the item id. Results placed
 * in fr.results beforehand make the screen resume at the first unscored item, and the result page
 * is checked by fetching the URL its web view loaded.
 */
package com.soldador.largeclasshomework

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.gsbaselib.base.adapter.CommentVpAdapter
import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateUtil
import com.soldador.largeclasshomework.ui.follow.activity.FollowReadActivity
import com.soldador.largeclasshomework.ui.follow.activity.FollowResultActivity
import com.soldador.largeclasshomework.view.webkit.LcWebView
import com.soldador.server.FollowReadEndpoints
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Follow-read: word, sentence and short essay read, scored, submitted; then the result page. */
@RunWith(RobolectricTestRunner::class)
class FollowReadActivityTest {
    @get:Rule
    val backend = StandIn()

    /**
     * A getter, so each use looks up the endpoints of the current test's backend server.
     */
    private val fr get() = FollowReadEndpoints.of(backend.server)

    @Before
    fun signIn() {
        LcPages.signIn()
        // Recording needs RECORD_AUDIO; granting it on the shadow application means no permission
        // request stands in front of the record button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
    }

    private fun open(): FollowReadActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), FollowReadActivity::class.java)
            .putExtra("courseId", "c1").putExtra("diyLessonId", "l1")
        val a = AppDriver.start(FollowReadActivity::class.java, intent)
        // Waits until the homework's three items fill the pager.
        assertTrue(AppDriver.waitUntil { pager(a).adapter?.count == 3 })
        return a
    }

    private fun pager(a: FollowReadActivity) = a.findViewById<ViewPager>(R.id.viewpager_follow_read)

    private fun page(a: FollowReadActivity): View {
        val p = pager(a)
        // Takes the current page's fragment from the adapter; requireView throws if that fragment
        // has no view yet.
        return (p.adapter as CommentVpAdapter).getItem(p.currentItem).requireView()
    }

    /** Says the text (the speech stand-in scores it [score]) and waits for the page to show the score. */
    private fun read(a: FollowReadActivity, score: Int) {
        // Queued before the taps, so the evaluation reports exactly this score.
        VoiceEvaluateUtil.feedScore(score)
        // The first tap starts recording; the second stops it and triggers scoring.
        page(a).findViewById<View>(R.id.btn_evaluate_record).performClick()
        page(a).findViewById<View>(R.id.btn_evaluate_record).performClick()
        // The score is shown with a suffix, for example 86 becomes "86分".
        assertTrue(AppDriver.waitUntil { page(a).findViewById<TextView>(R.id.tv_evaluate_score).text == "${score}分" })
    }

    @Test
    fun aWordAndASentenceAreReadScoredAndSubmitted() {
        val a = open()
        assertTrue(AppDriver.texts(page(a)).contains("apple"))
        read(a, 86)
        page(a).findViewById<View>(R.id.btn_evaluate_next).performClick()
        assertTrue(AppDriver.waitUntil { pager(a).currentItem == 1 })
        // Submitted when next is pressed and stored under item id vh1-1 for student stu16.
        assertEquals(86, fr.score("stu16", "vh1-1"))
        assertTrue(AppDriver.texts(page(a)).contains("I like apples."))
        read(a, 70)
        page(a).findViewById<View>(R.id.btn_evaluate_next).performClick()
        assertTrue(AppDriver.waitUntil { pager(a).currentItem == 2 })
        assertEquals(70, fr.score("stu16", "vh1-2"))
    }

    @Test
    fun aShortEssayIsReadSentenceBySentenceThenTheResultOpens() {
        // Both earlier items already have results, so the screen opens on the essay at index 2.
        fr.homework("c1", "l1").items.take(2).forEach { fr.results["stu16/${it.id}"] = com.alibaba.fastjson.JSONObject(mapOf("score" to 60)) }
        val a = open()
        assertEquals(2, pager(a).currentItem)
        read(a, 90)
        page(a).findViewById<View>(R.id.btn_evaluate_next).performClick()
        // The essay stays on the same page and moves on to its next sentence.
        assertTrue(AppDriver.waitUntil { AppDriver.texts(page(a)).contains("I go to school at eight.") })
        read(a, 80)
        page(a).findViewById<View>(R.id.btn_evaluate_next).performClick()
        // After the essay's last sentence, pressing next starts the result screen instead.
        val result = AppDriver.nextStarted()!!
        assertEquals(FollowResultActivity::class.java.name, result.component!!.className)
        assertEquals("l1", result.getStringExtra("diyLessonId"))
        // Each essay sentence is stored on its own, as vh1-3-1 and vh1-3-2.
        assertEquals(listOf(90, 80), listOf(fr.score("stu16", "vh1-3-1"), fr.score("stu16", "vh1-3-2")))
        // The reading screen finishes itself after opening the result screen.
        assertTrue(a.isFinishing)
    }

    @Test
    fun theResultPageShowsTheLessonsScores() {
        // Seeds a result for every item so the result page has scores to total.
        fr.homework("c1", "l1").items.forEach { fr.results["stu16/${it.id}"] = com.alibaba.fastjson.JSONObject(mapOf("score" to 50)) }
        val result = AppDriver.start(FollowResultActivity::class.java, Intent(RuntimeEnvironment.getApplication(), FollowResultActivity::class.java)
            .putExtra("courseId", "c1").putExtra("diyLessonId", "l1"))
        // LcPages.web finds the result screen's web view; the URL it loaded carries the course,
        // the lesson and the student.
        val url = shadowOf(LcPages.web(result) as LcWebView).lastLoadedUrl!!
        assertTrue(url.contains("followResult.html?courseId=c1&diyLessonId=l1&studentId=stu16"))
        // Fetches that URL over HTTP from the backend, so the check is on the page's served
        // content rather than on the web view.
        val page = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body!!.string()
        assertTrue(page.contains("总分 100"))
    }
}
