/*
 * Drives the score screen and the analysis screen for a sheet the test writes straight into the
 * server's data. handIn builds the handed-in sheet with answer ids derived from the paper's
 * homeworkId. openScore starts the score screen, waits for the answer-list request and the page's
 * initialisation, and returns once the page has received its initData script. The tests then read
 * the score from that script text and follow the buttons to the correction sheet and the analysis.
 */
package com.soldador.largeclasshomework

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.soldador.largeclasshomework.LcPages.lastData
import com.soldador.largeclasshomework.LcPages.page
import com.soldador.largeclasshomework.LcPages.waitAsked
import com.soldador.largeclasshomework.ui.analysis.AnalysisActivity
import com.soldador.largeclasshomework.ui.questions.QuestionsActivity
import com.soldador.largeclasshomework.ui.score.ScoreActivity
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The score page and the analysis of a handed-in sheet, as the live-class host opens the score. */
@RunWith(RobolectricTestRunner::class)
class ScoreActivityTest {
    @get:Rule
    val backend = StandIn()

    @Before
    fun signIn() = LcPages.signIn()

    /**
     * Writes a submitted sheet without going through the app. Each answer id is the homeworkId
     * digits times 100 plus the 1-based position, so a homeworkId of hw7 gives 701, 702 and 703.
     * Each answer is stored as a one-element JSON array.
     */
    private fun handIn(vararg answers: String, overDue: Boolean = false) {
        val lc = LcPages.lc(backend.server)
        val paper = lc.paper("c1", "l1")
        // overDue is set on the paper before the sheet is made, so the score screen reads it along
        // with the answers.
        paper.overDue = overDue
        val sheet = lc.sheet("stu16", paper)
        answers.forEachIndexed { i, a -> sheet.answers[paper.homeworkId.removePrefix("hw").toLong() * 100 + i + 1] = JSONArray.parseArray("[\"$a\"]") }
        sheet.submitted = true
    }

    private fun openScore(): ScoreActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ScoreActivity::class.java)
            .putExtra("courseId", "c1").putExtra("diyLessonId", "l1").putExtra("userId", "u16").putExtra("paperId", "p1")
        val score = AppDriver.start(ScoreActivity::class.java, intent)
        // The answer list has to be asked for before the page can be fed, and pageInited has to
        // come before initData is sent.
        assertTrue(waitAsked(backend.server, "answer/list"))
        page(score).pageInited()
        assertTrue(AppDriver.waitUntil { lastData(score)?.startsWith("initData(") == true })
        return score
    }

    @Test
    fun theScoreOpensTheAnalysisAndTheCorrectionOfTheWrongAnswers() {
        // Three answers; by the asserts below only the second is wrong, and the sheet scores 20.
        handIn("A", "A", "http://x/p.png")
        val score = openScore()
        assertTrue(lastData(score)!!.contains("\\\"score\\\":20"))
        // The bottom bar holding the correction button shows while the sheet may still be
        // corrected.
        assertEquals(View.VISIBLE, score.findViewById<View>(R.id.ll_score_bottom).visibility)

        score.findViewById<TextView>(R.id.btn_correct_wrong).performClick()
        val correct = AppDriver.nextStarted()!!
        assertEquals(QuestionsActivity::class.java.name, correct.component!!.className)
        // mode 2 opens the sheet for correction, carrying only the wrong answers' ids.
        assertEquals(2, correct.getIntExtra("mode", 0))
        // The second answer's id, by handIn's rule: homeworkId digits times 100 plus 2.
        val wrongId = LcPages.lc(backend.server).paper("c1", "l1").homeworkId.removePrefix("hw").toLong() * 100 + 2
        assertArrayEquals(longArrayOf(wrongId), correct.getLongArrayExtra("data"))

        // The page asks for the analysis with a 0-based index; index 1 is shown as 2/3 out of
        // three answers.
        page(score).openAnalysis("{\"index\":1}")
        val analysisIntent = AppDriver.nextStarted()!!
        assertEquals(1, analysisIntent.getIntExtra("index", -1))
        val analysis = AppDriver.follow(analysisIntent)
        assertTrue(waitAsked(backend.server, "analysis/detail"))
        page(analysis).pageInited()
        // The analysis page gets its data only after the detail request and its own pageInited.
        assertTrue(AppDriver.waitUntil { lastData(analysis)?.contains("正确答案是C") == true })
        assertEquals("2/3", analysis.findViewById<TextView>(R.id.tv_analysis_index).text.toString())
        assertTrue(analysis is AnalysisActivity)
    }

    @Test
    fun anOverdueSheetCanNoLongerBeCorrected() {
        handIn("B", "A", overDue = true)
        val score = openScore()
        // Two answers on an overdue paper score 0, and the bottom bar with the correction button
        // is hidden.
        assertTrue(lastData(score)!!.contains("\\\"score\\\":0"))
        assertEquals(View.GONE, score.findViewById<View>(R.id.ll_score_bottom).visibility)
    }
}
