package com.soldador.homework

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.gstudentlib.util.SchemeDispatcher
import com.soldador.homework.activity.homework.HomeWorkActivity
import com.soldador.homework.activity.parsing.HomeWorkParsingSingleActivity
import com.soldador.homework.view.HomeWorkWebview
import com.soldador.main.R as MainR
import com.soldador.server.HomeworkEndpoints
import com.soldador.server.Store
import com.soldador.study.StudyTab
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A lesson's homework from its task on the Study screens: doing it, the score, the explanations, a correction. */
@RunWith(RobolectricTestRunner::class)
class HomeworkTest {
    @get:Rule
    val backend = StandIn()

    private lateinit var student: Store.Student

    /** Taps the homework task of the first lesson of an ended class and starts the page it opens. */
    private fun openHomeworkTask(): Activity {
        student = StudyTab.studentWithClass(backend, "C5-3-0")
        val list = StudyTab.open().findViewById<RecyclerView>(MainR.id.rv_courseList)
        tapHomeworkTask(StudyTab.tap(list.getChildAt(0)))
        return AppDriver.follow(AppDriver.nextStarted()!!)
    }

    /** Taps the homework task of the class's first lesson (ended). */
    private fun tapHomeworkTask(details: Activity) {
        val lectures = details.findViewById<RecyclerView>(com.soldador.study.R.id.rv_lectures)
        assertTrue(AppDriver.waitUntil { AppDriver.texts(details.window.decorView).contains("五年级英语秋季班") })
        // the ended lessons (asked again if the tab's first answer came before the click)
        val lesson = (1..3).firstNotNullOfOrNull {
            details.findViewById<View>(com.soldador.study.R.id.tv_endLectures).performClick()
            StudyTab.row(lectures, "第1讲 英语第1课")
        }
        lesson!!.performClick()
        StudyTab.tapText(lectures, "课后作业")
    }

    private val lessonId get() = SchemeDispatcher.asked!!.substringAfter("lessonId=").substringBefore("&")

    /** The page of the homework's current question, loaded, as the web view shows it. */
    private fun page(activity: HomeWorkActivity): HomeWorkWebview {
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        assertTrue(AppDriver.waitUntil { activity.mFragmentList.getOrNull(pager.currentItem)?.view != null })
        val web = activity.mFragmentList[pager.currentItem].requireView().findViewById<HomeWorkWebview>(R.id.wwView)
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        return web
    }

    /** The question's page reports the option chosen, as its script does. */
    private fun choose(web: HomeWorkWebview, key: String, showIndex: Int) {
        (shadowOf(web).getJavascriptInterface("homework") as HomeWorkWebview.Bridge)
            .choiceQuestionClick("[{\"key\":\"$key\",\"contentText\":\"$key\"}]", showIndex)
    }

    @Test
    fun aLessonsHomeworkIsDoneQuestionByQuestionAndGoesToTheAnswerCard() {
        val homework = openHomeworkTask() as HomeWorkActivity
        val pager = homework.findViewById<ViewPager>(R.id.viewPager)
        assertTrue(AppDriver.waitUntil { pager.adapter?.count == 5 })
        assertEquals("题目 1/5", homework.findViewById<TextView>(R.id.tvTitle).text.toString())
        val work = HomeworkEndpoints.of(backend.server).work(student.userId, lessonId)
        for (i in 1..5) {
            choose(page(homework), if (i == 2) "X" else "ABCD"[(lessonId.toInt() + i) % 4].toString(), i)
            AppDriver.elapse(300) // one-answer questions go on by themselves; the page left is saved
            assertTrue(AppDriver.waitUntil { work.answers.size == i || SchemeDispatcher.asked!!.startsWith("axx://homeworkAnswerCard") })
        }
        assertTrue(AppDriver.waitUntil { SchemeDispatcher.asked!!.startsWith("axx://homeworkAnswerCard?classId=") })
        assertEquals(5, work.answers.size)
    }

    @Test
    fun theFinalCheckRefusesAHomeworkWithNothingAnswered() {
        val homework = openHomeworkTask() as HomeWorkActivity
        val pager = homework.findViewById<ViewPager>(R.id.viewPager)
        assertTrue(AppDriver.waitUntil { pager.adapter?.count == 5 })
        repeat(5) { // 下一题 to the last question, and once more there
            homework.findViewById<View>(R.id.btnNext).performClick()
            AppDriver.elapse(600)
        }
        assertTrue(AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == "您一道题都未回答,请回答后再提交" })
        homework.findViewById<View>(R.id.btnPre).performClick() // back to a question the pager had let go
        assertEquals("题目 4/5", homework.findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    private val lesson by lazy { backend.store().shop.let { (it.classes.indexOf(it.klass("C5-3-0")) + 1) * 100L + 1 } }

    private fun key(i: Int) = "ABCD"[((lesson + i) % 4).toInt()].toString()

    /** Lesson 1's homework of C5-3-0 handed in with the second answer wrong; its task opens the score. */
    private fun scoreOfHandedIn(): Activity {
        student = StudyTab.studentWithClass(backend, "C5-3-0")
        val work = HomeworkEndpoints.of(backend.server).work(student.userId, lesson.toString())
        for (i in 1..5) work.answers[(lesson * 10 + i).toInt()] = if (i == 2) "X" else key(i)
        work.submitted = true
        val list = StudyTab.open().findViewById<RecyclerView>(MainR.id.rv_courseList)
        tapHomeworkTask(StudyTab.tap(list.getChildAt(0)))
        val score = AppDriver.follow(AppDriver.nextStarted()!!)
        assertTrue(AppDriver.waitUntil { score.findViewById<TextView>(R.id.tvRightNum).text == "4" })
        return score
    }

    /** The score's 去订正: the explanations, opened on the wrong question. */
    private fun explanations(score: Activity = scoreOfHandedIn()): Activity {
        score.findViewById<View>(R.id.btn_back).performClick()
        val parsing = AppDriver.follow(AppDriver.nextStarted()!!)
        val confirm = parsing.findViewById<TextView>(R.id.btnConfirm)
        assertTrue(AppDriver.waitUntil { confirm.text == "订正" && confirm.isEnabled })
        assertEquals(1, parsing.findViewById<ViewPager>(R.id.viewPager).currentItem)
        return parsing
    }

    /** 订正 on the wrong question: the correction page with its question loaded. */
    private fun correction(parsing: Activity = explanations()): Activity {
        parsing.findViewById<View>(R.id.btnConfirm).performClick()
        return AppDriver.follow(AppDriver.nextStarted()!!).also { loaded(it) }
    }

    /** The correction's page finishes loading and shows the question. */
    private fun loaded(correct: Activity): HomeWorkWebview {
        val web = correct.findViewById<HomeWorkWebview>(R.id.wwViewSingle)
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        assertTrue(AppDriver.waitUntil { correct.findViewById<View>(R.id.btnConfirm).isEnabled })
        return web
    }

    /** Answers the correction's question and confirms it. */
    private fun answer(correct: Activity, key: String) {
        choose(correct.findViewById(R.id.wwViewSingle), key, 2)
        AppDriver.elapse(50)
        correct.findViewById<View>(R.id.btnConfirm).performClick()
    }

    @Test
    fun aHandedInHomeworksScoreLeadsToItsExplanationsAndAWrongAnswerIsCorrected() {
        val score = scoreOfHandedIn()
        assertEquals("/5题", score.findViewById<TextView>(R.id.tvAllNum).text.toString())
        assertEquals("去订正", score.findViewById<TextView>(R.id.btn_back).text.toString())

        // the explanations: the wrong question offers its correction, answered right this time
        answer(correction(explanations(score)), key(2))
        val work = HomeworkEndpoints.of(backend.server).work(student.userId, lesson.toString())
        assertTrue(AppDriver.waitUntil { work.corrected.contains((lesson * 10 + 2).toInt()) })
        assertTrue(AppDriver.dialogWith(R.id.tvGold) != null)
    }

    @Test
    fun aSecondScoreScreenLeavesTheFirstOnItsOwnLesson() {
        val score = scoreOfHandedIn()
        val other = AppDriver.start(score.javaClass, Intent(score.intent).putExtra("lessonId", (lesson + 1).toString()))
        assertTrue(AppDriver.waitUntil { other.findViewById<TextView>(R.id.tvTitle).text == "第2讲" })
        other.finish()
        score.findViewById<View>(R.id.btn_back).performClick()
        assertTrue(AppDriver.waitUntil { SchemeDispatcher.asked?.startsWith("axx://parsingHomework") == true })
        assertEquals(lesson.toString(), lessonId)
    }

    @Test
    fun theExplanationsGoBackAndOnAgain() {
        val parsing = explanations()
        parsing.findViewById<View>(R.id.btnPre).performClick()
        AppDriver.elapse(600)
        parsing.findViewById<View>(R.id.btnNext).performClick() // back to a page the pager had let go
        assertEquals("解析 2/5", parsing.findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun aWrongCorrectionOffersAnotherTryThenTheExplanation() {
        val correct = correction()
        answer(correct, "X")
        val tryAgain = AppDriver.dialogWith(R.id.tvCancel)!!
        assertEquals("继续订正", tryAgain.findViewById<TextView>(R.id.tvCancel).text.toString())
        tryAgain.findViewById<View>(R.id.tvCancel).performClick() // a similar question
        assertTrue(AppDriver.waitUntil { correct.findViewById<TextView>(R.id.tvTitle).text == "相似题订正" })
        loaded(correct)
        answer(correct, "X")
        AppDriver.dialogWith(R.id.tvConfirm)!!.findViewById<View>(R.id.tvConfirm).performClick() // 查看解析
        val single = AppDriver.follow(AppDriver.nextStarted()!!)
        assertTrue(single is HomeWorkParsingSingleActivity)
        assertEquals(((lesson * 10 + 2) * 100 + 1).toString(), single.intent.getStringExtra("topicId")) // the similar question
    }
}
