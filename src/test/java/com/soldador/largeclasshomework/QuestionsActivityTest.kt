/*
 * Drives the large-class answer sheet from its ARouter route and from the overdue notice, with the
 * answer cache cleared before each test. The sheet's questions reach its H5 page as an evaluated
 * initData script; answers come in through the page's saveAnswer and takePhoto calls. Each answer
 * is written to a file before the presenter holds it, so the tests wait on held() before moving
 * on. The hand-in test follows the whole path: three answers, the camera result replayed, the
 * photo uploaded, and the submit. It then reads the stored sheet and checks that the kept answers
 * on the device are gone.
 */
package com.soldador.largeclasshomework

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.gstudentlib.SDKConfig
import com.soldador.axxolcomm.media.cam.CamConstants
import com.soldador.largeclasshomework.LcPages.lastData
import com.soldador.largeclasshomework.LcPages.page
import com.soldador.largeclasshomework.LcPages.waitAsked
import com.soldador.largeclasshomework.mvp.model.helper.AnswerCacheHelper
import com.soldador.largeclasshomework.ui.overtime.OverTimeActivity
import com.soldador.largeclasshomework.ui.pic.CameraActivity
import com.soldador.largeclasshomework.ui.questions.QuestionsActivity
import com.soldador.largeclasshomework.ui.score.ScoreActivity
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import com.tencent.smtt.sdk.QbSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The large-class answer sheet, as the route /lghomework/largeClassHomework and the overdue notice open it. */
@RunWith(RobolectricTestRunner::class)
class QuestionsActivityTest {
    @get:Rule
    val backend = StandIn()

    @Before
    fun signIn() {
        // The signed-in student stu16 is the axgStudentId the requests are checked for below.
        LcPages.signIn()
        AnswerCacheHelper.clearAllCacheInApp() // the answers' folder outlives each test's app
    }

    /**
     * Navigates by the route path with the four ids the sheet reads; nextStarted yields the intent
     * ARouter launched, and follow brings that activity up so its requests run.
     */
    private fun openByRoute(): Activity {
        ARouter.getInstance().build("/lghomework/largeClassHomework")
            .withString("courseId", "c1").withString("diyLessonId", "l1").withString("userId", "u16").withString("paperId", "p1")
            .navigation(RuntimeEnvironment.getApplication())
        return AppDriver.follow(AppDriver.nextStarted()!!)
    }

    /** Shows question index (0-based) once its data reached the page. */
    private fun pageShows(a: Activity, index: Int) {
        // The page has to report itself ready before the screen hands it any data.
        page(a).pageInited()
        // The data arrives as a quoted JSON string inside the script, so its quotes are escaped,
        // and the index there is 1-based: index 0 looks for "questionIndex":1.
        assertTrue(AppDriver.waitUntil { lastData(a)?.contains("\\\"questionIndex\\\":${index + 1}") == true })
    }

    /** The answers the sheet itself holds (what its hand-in checks); they reach it after their file is written. */
    private fun held(sheet: Activity) = (sheet as QuestionsActivity).mPresenter!!.obtainAnswerCache()

    @Test
    fun theAppRegistersTheModuleAndItsRequestsCarryItsHeaders() {
        // The module registers under the name GSLargeClassHomework; its api list and the X5 setup
        // are checked before any screen opens.
        val sdk = SDKConfig.getSdk("GSLargeClassHomework")
        assertTrue(sdk is LClassHomeworkSdkConfig)
        assertTrue(sdk!!.apis.contains(LargeClassHomeworkApi.GET_QUESTION_ID_NEW))
        // CALLS lists what was called on QbSdk; initX5Environment has to be among the calls made
        // while the app started.
        assertTrue(QbSdk.CALLS.contains("initX5Environment"))
        openByRoute()
        assertTrue(waitAsked(backend.server, "homework/questionIds"))
        val asked = backend.recorded().first { it.path.contains("homework/questionIds") }
        // Every large-class request is tagged with the module's sdkName header.
        assertEquals("GSLargeClassHomework", asked.headers["sdkName"])
        // The body joins the signed-in student's id to the courseId the route passed.
        assertTrue(asked.body.contains("\"axgStudentId\":\"stu16\"") && asked.body.contains("\"courseId\":\"c1\""))
    }

    @Test
    fun aSheetIsAnsweredWithAPhotoKeptOnTheDeviceAndHandedInForItsScore() {
        val sheet = openByRoute()
        assertTrue(waitAsked(backend.server, "question/list"))
        pageShows(sheet, 0)
        // The answer goes to a file first; held reaches 1 only after that write, so the wait comes
        // before Next.
        page(sheet).saveAnswer("{\"answerParsing\":[{\"contentText\":\"A\"}]}")
        assertTrue(AppDriver.waitUntil { held(sheet).size == 1 })
        sheet.findViewById<TextView>(R.id.btn_next).performClick()
        pageShows(sheet, 1)
        page(sheet).saveAnswer("{\"answerParsing\":[{\"contentText\":\"B\"}]}")
        assertTrue(AppDriver.waitUntil { held(sheet).size == 2 })
        sheet.findViewById<TextView>(R.id.btn_next).performClick()
        pageShows(sheet, 2)
        // takePhoto makes the sheet start the camera for a result; the wait makes sure that start
        // happened before it is read.
        page(sheet).takePhoto()
        assertTrue(AppDriver.waitUntil { shadowOf(sheet).peekNextStartedActivityForResult() != null })
        // The same start is read twice: through AppDriver to check its class, and from the shadow
        // to get the intent whose request code receiveResult needs.
        assertEquals(CameraActivity::class.java.name, AppDriver.nextStarted()!!.component!!.className)
        val camera = shadowOf(sheet).nextStartedActivityForResult
        // 64 bytes of value 7 make a non-empty file that the upload can send.
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "answer.jpg").apply { writeBytes(ByteArray(64) { 7 }) }
        // Replays the answer exactly as CameraActivity returns it: a list of paths under
        // keyImagePath.
        shadowOf(sheet).receiveResult(camera.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(CamConstants.keyImagePath, arrayListOf(photo.path)))
        assertTrue(AppDriver.waitUntil { held(sheet).size == 3 })
        // The kept answers on the device match what the sheet holds: three files.
        assertEquals(3, AnswerCacheHelper.loadAllAnswers().size)
        // Exactly one storage-token request after three answers, so of the three answers only the
        // photo asked for one.
        assertTrue(LcPages.asked(backend.server, "homework/storage/token") == 1)

        sheet.findViewById<TextView>(R.id.btn_submit).performClick()
        // Submitting runs its requests before the score screen starts, hence the longer 5 s wait.
        val score = AppDriver.nextStarted(5_000)!!
        assertEquals(ScoreActivity::class.java.name, score.component!!.className)
        assertEquals("c1", score.getStringExtra("courseId"))
        val lc = LcPages.lc(backend.server)
        // The server's sheet for stu16 on paper c1/l1 holds what was handed in.
        val handedIn = lc.sheet("stu16", lc.paper("c1", "l1"))
        assertTrue(handedIn.submitted)
        // Answers keep their order: the two texts first, then the photo, stored as an uploaded
        // file's address.
        assertEquals(listOf("A", "B"), handedIn.answers.values.take(2).map { it.getString(0) })
        assertTrue(handedIn.answers.values.last().getString(0).contains("/files/upload/"))
        // A successful hand-in empties the answers kept on the device.
        assertTrue(AnswerCacheHelper.loadAllAnswers().isEmpty())
    }

    @Test
    fun aSheetWithAnUnfinishedAnswerIsNotHandedIn() {
        val sheet = openByRoute()
        assertTrue(waitAsked(backend.server, "question/list"))
        pageShows(sheet, 0)
        // An empty contentText still counts as a saved answer, but as an unfinished one.
        page(sheet).saveAnswer("{\"answerParsing\":[{\"contentText\":\"\"}]}")
        assertTrue(AppDriver.waitUntil { held(sheet).isNotEmpty() })
        // Submitting from the page goes through the same completeness check as the button would.
        page(sheet).submit()
        assertTrue(AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == "请先完成所有的题目再提交答案" })
        // No submit request may leave while an answer is unfinished, and the sheet stays open.
        assertEquals(0, LcPages.asked(backend.server, "homework/submit"))
        assertFalse(sheet.isFinishing)
    }

    @Test
    fun anOverdueSheetClearsTheKeptAnswersOnceThenOpensTheSheet() {
        // The notice takes the deadline text plus the three ids it passes on to the sheet.
        val intent = Intent(RuntimeEnvironment.getApplication(), OverTimeActivity::class.java)
            .putExtra("deadline", "2026-12-01 20:00").putExtra("courseId", "c1").putExtra("diyLessonId", "l1").putExtra("userId", "u16")
        val notice = AppDriver.start(OverTimeActivity::class.java, intent)
        assertTrue(AppDriver.texts(notice.window.decorView).any { it.contains("2026-12-01 20:00") })
        // The button clears the kept answers and only then starts the sheet, which is why the wait
        // below is 5 s.
        notice.findViewById<TextView>(R.id.btn_over_time).performClick()
        val next = AppDriver.nextStarted(5_000)
        assertNotNull(next)
        assertEquals(QuestionsActivity::class.java.name, next!!.component!!.className)
        assertEquals("l1", next.getStringExtra("diyLessonId"))
        assertTrue(notice.isFinishing)
        // The key u16_l1_c1 is userId, diyLessonId and courseId joined by underscores; its flag
        // being set is what keeps the clearing to once.
        assertTrue(LCSpConfig.isOverTime("u16_l1_c1"))
    }
}
