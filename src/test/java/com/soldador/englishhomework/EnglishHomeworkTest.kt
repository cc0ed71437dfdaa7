/*
 * Runs spoken-English homework from the Study tab through its screens against the StandIn backend.
 * openEnglishTask signs in a student of class C5-3-0, goes to the first ended lesson's oral task,
 * and returns the VoiceCenterActivity once its four pages are built and the guide is dismissed.
 * rows collects a page's readable rows. read scores one row by setting the text CoreService
 * reports as heard between two taps of the record button. Scores and the submission are checked
 * both on screen and in the work that EnglishHomeworkEndpoints keeps per student and lessonId. The
 * last test calls the Weex engine module directly.
 */
package com.soldador.englishhomework

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.chivox.core.CoreService
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.gstudentlib.util.SchemeDispatcher
import com.soldador.englishhomework.activity.VoiceAnswerCardActivity
import com.soldador.englishhomework.activity.VoiceCenterActivity
import com.soldador.englishhomework.fragment.BaseVoiceCenterFragment
import com.soldador.main.R as MainR
import com.soldador.server.EnglishHomeworkEndpoints
import com.soldador.study.StudyTab
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import com.taobao.weex.WXSDKEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A lesson's spoken-English homework from its task on the Study screens: reading and scoring, the question list, the answer card. */
@RunWith(RobolectricTestRunner::class)
class EnglishHomeworkTest {
    @get:Rule
    val backend = StandIn()

    private lateinit var studentId: String

    /** Taps the spoken-English task of the class's first lesson (ended), starts its page, closes the guide. */
    private fun openEnglishTask(): VoiceCenterActivity {
        // Stored for the endpoint lookups the tests make afterwards.
        studentId = StudyTab.studentWithClass(backend, "C5-3-0").userId
        // Opens the lesson details for the first course row.
        val details = StudyTab.tap(StudyTab.open().findViewById<RecyclerView>(MainR.id.rv_courseList).getChildAt(0))
        val lectures = details.findViewById<RecyclerView>(com.soldador.study.R.id.rv_lectures)
        // Clicks the ended-lessons tab up to three times until the lesson row appears;
        // firstNotNullOfOrNull stops at the first attempt that finds it.
        val lesson = (1..3).firstNotNullOfOrNull {
            details.findViewById<View>(com.soldador.study.R.id.tv_endLectures).performClick()
            StudyTab.row(lectures, "第1讲 英语第1课")
        }
        lesson!!.performClick()
        StudyTab.tapText(lectures, "口语作业")
        // follow gives back the running activity that the started intent leads to.
        val voice = AppDriver.follow(AppDriver.nextStarted()!!) as VoiceCenterActivity
        // The tests reach these four pages by index, 0 to 3.
        assertTrue(AppDriver.waitUntil { voice.findViewById<ViewPager>(R.id.vpVoice).adapter?.count == 4 })
        // The gesture guide is a dialog; tapping its image dismisses it so that rows can be
        // clicked.
        AppDriver.dialogWith(R.id.iv_gesture)!!.findViewById<View>(R.id.iv_gesture).performClick()
        return voice
    }

    /**
     * Reads lessonId from the last scheme SchemeDispatcher was asked to open; for example,
     * "x?lessonId=7&a=b" gives 7.
     */
    private val lessonId get() = SchemeDispatcher.asked!!.substringAfter("lessonId=").substringBefore("&").toLong()

    /** The rows (texts to read) of a question's page. */
    private fun rows(voice: VoiceCenterActivity, page: Int): List<View> {
        // the page shown (the pager may be built twice: engine and paper, whichever answers last)
        val shown = { voice.supportFragmentManager.fragments.filterIsInstance<BaseVoiceCenterFragment>().firstOrNull { it.view != null && it.tempResultBean.position == page } }
        // Waits until the fragment for that position exists and has a view.
        assertTrue(AppDriver.waitUntil { shown() != null })
        val root = shown()!!.requireView()
        val rows = ArrayList<View>()
        // Walks depth-first, skips any subtree that holds no tvRecord, and takes as a row any
        // group of four children whose fourth child is tvRecord; a row's own children are not
        // searched.
        fun walk(v: View) {
            if (v.findViewById<View>(R.id.tvRecord) == null) return
            if (v is android.view.ViewGroup && v.childCount == 4 && v.getChildAt(3).id == R.id.tvRecord) rows += v
            else if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return rows
    }

    /** Records the row while the student says the words, and waits for its score. */
    private fun read(row: View, said: String) {
        // Selects the row first; the next tap starts recording, and the heard text is set before
        // the second tap stops it, so scoring uses that text.
        row.performClick()
        row.findViewById<View>(R.id.tvRecord).performClick()
        CoreService.getInstance().heard = said
        row.findViewById<View>(R.id.tvRecord).performClick()
        // The score text appears only after the engine's result has been handled.
        assertTrue(AppDriver.waitUntil { row.findViewById<TextView>(R.id.tvScore).text.isNotEmpty() })
    }

    @Test
    fun eachQuestionIsReadScoredAndKeptAndTheListJumpsToAQuestion() {
        val voice = openEnglishTask()
        val pager = voice.findViewById<ViewPager>(R.id.vpVoice)
        // Page 0 holds exactly one row, and single() fails if it doesn't.
        val word = rows(voice, 0).single()
        // Reading back the row's own text gives a perfect reading.
        read(word, word.findViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals("100分 优秀", word.findViewById<TextView>(R.id.tvScore).text.toString())
        val work = EnglishHomeworkEndpoints.of(backend.server).work(studentId, lessonId)
        // The server keys the score as lessonId*10+1 followed by ":0"; for lesson 101 that is
        // "1011:0" mapped to 100, and it must be the only entry.
        assertEquals(mapOf("${lessonId * 10 + 1}:0" to 100), work.scores)
        assertTrue(AppDriver.waitUntil { pager.currentItem == 1 }) // a perfect reading goes on by itself

        read(rows(voice, 1).single(), "nothing right")
        // A reading with no matching words scores 0, and unlike a perfect reading it leaves the
        // pager on page 1.
        assertEquals("0分 不合格", rows(voice, 1).single().findViewById<TextView>(R.id.tvScore).text.toString())
        assertEquals(1, pager.currentItem)

        // the question list: the sentence's number opens its page
        voice.findViewById<View>(R.id.ivShowAll).performClick()
        // dialogWith finds the open dialog that holds the given view id.
        val list = AppDriver.dialogWith(R.id.recycler_view)!!.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits for the list to fill past four item views before searching them by number.
        assertTrue(AppDriver.waitUntil { list.childCount > 4 })
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_num) }.first { it?.text == "3" }.performClick()
        // Number 3 is the third question, which is pager index 2.
        assertTrue(AppDriver.waitUntil { pager.currentItem == 2 })
    }

    @Test
    fun theAnswerCardShowsTheScoresAndSubmitsAfterConfirmingTheUndone() {
        val voice = openEnglishTask()
        // Jumps straight to the passage page at index 3.
        voice.findViewById<ViewPager>(R.id.vpVoice).currentItem = 3
        val passage = rows(voice, 3)
        read(passage[0], "Tom has a red ball")
        read(passage[1], "he plays with his dog") // 5 of 8 words: 63
        assertTrue(AppDriver.texts(passage[0]).contains("整篇：良好")) // (100 + 63) / 2
        (passage[0].parent.parent.parent as View).findViewById<View>(R.id.tvConfirm).performClick()

        val card = AppDriver.follow(AppDriver.nextStarted()!!) as VoiceAnswerCardActivity
        assertTrue(AppDriver.waitUntil { card.findViewById<TextView>(R.id.tvTotalScore).text == "21" }) // 82 / 4
        // The passage total is (100 + 63) / 2 = 81.5, shown as 82 out of its 100; the words scored
        // nothing out of 200.
        assertEquals("82/100", card.findViewById<TextView>(R.id.tvParagraphProgress).text.toString())
        assertEquals("0/200", card.findViewById<TextView>(R.id.tvWordProgress).text.toString())
        // The bottom controls appear after the score, so the test waits for them before tapping
        // submit.
        assertTrue(AppDriver.waitUntil { card.findViewById<View>(R.id.ll_bottom_control).visibility == View.VISIBLE })
        card.findViewById<View>(R.id.btnConfirm).performClick()
        val confirm = AppDriver.dialogWith(R.id.tvSubTips)!!
        // The confirmation lists questions 1 to 3 as undone, because only the passage was read.
        assertEquals("第1、2、3题", confirm.findViewById<TextView>(R.id.tvTips).text.toString())
        confirm.findViewById<View>(R.id.tvCancel).performClick() // 提交
        // Fetched once and read again after the wait, so its submitted flag and undone ids show
        // what the submit sent.
        val work = EnglishHomeworkEndpoints.of(backend.server).work(studentId, lessonId)
        assertTrue(AppDriver.waitUntil { SchemeDispatcher.asked!!.startsWith("axx://englishHomeworkScore?") })
        assertTrue(work.submitted)
        // The undone topic ids are lessonId*10+1 to +3 joined by commas; for lesson 101 that gives
        // "1011,1012,1013".
        assertEquals((1..3).joinToString(",") { "${lessonId * 10 + it}" }, work.doNotTopicIds)
    }

    @Test
    fun theWeexPagesEngineModuleScoresARecordingAndUploadsIt() {
        // A plain Activity is enough to host the module call.
        val page = AppDriver.start(Activity::class.java)
        val replies = ArrayList<String>()
        val reply = CallBackFunction { replies += it }
        WXSDKEngine.callModuleMethod(page, "gsaiengine", "initAIEngine", reply)
        WXSDKEngine.callModuleMethod(page, "gsaiengine", "startRecord", """{"refText":"good morning","coreType":9,"uploadToken":"t"}""", reply)
        CoreService.getInstance().heard = "good morning"
        WXSDKEngine.callModuleMethod(page, "gsaiengine", "stopRecord", reply)
        // The first reply is initAIEngine's result code, and the second holds the scored
        // recording.
        assertTrue(AppDriver.waitUntil { replies.size == 2 })
        assertEquals(1, JSON.parseObject(replies[0]).getIntValue("code"))
        val result = JSON.parseObject(replies[1])
        assertEquals(0, result.getIntValue("resultCode"))
        // The result field is itself a JSON string, so it is parsed again to reach result.overall;
        // an exact reading gives 100.
        assertEquals(100, JSON.parseObject(result.getString("result")).getJSONObject("result").getIntValue("overall"))
        assertTrue(result.getString("recordUrl").contains("files/"))
    }
}
