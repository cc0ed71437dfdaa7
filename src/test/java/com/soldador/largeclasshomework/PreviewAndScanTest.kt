/*
 * Drives four large-class screens under Robolectric against the server of the StandIn rule: the
 * lesson preview, the scanned-paper chooser, the answer camera and the follow-read overdue notice.
 * Each test starts its activity through AppDriver with the extras that screen reads. It then acts
 * by clicks or through the page's script interface from LcPages, and asserts on the requests the
 * server recorded or on the paper state the server keeps. Every assertion sits behind
 * AppDriver.waitUntil or elapse, because the screens answer asynchronously.
 */
package com.soldador.largeclasshomework

import android.app.Activity
import android.content.Intent
import android.view.View
import com.soldador.axxolcomm.media.cam.CamConstants
import com.soldador.largeclasshomework.LcPages.page
import com.soldador.largeclasshomework.LcPages.waitAsked
import com.soldador.largeclasshomework.ui.follow.activity.FollowOverTimeActivity
import com.soldador.largeclasshomework.ui.pic.CameraActivity
import com.soldador.largeclasshomework.view.OnlineLcTitleBar
import com.soldador.largeclasshomework.ui.preview.HWorkPreviewActivity
import com.soldador.largeclasshomework.ui.questions.QuestionsActivity
import com.soldador.largeclasshomework.ui.scan.activity.ScanViewQuestionActivity
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The lesson preview, the scanned paper's choice of view, the answer camera and
 * the follow-read overdue notice.
 */
@RunWith(RobolectricTestRunner::class)
class PreviewAndScanTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own StandIn and its
     * own recorded requests.
     */
    @get:Rule
    val backend = StandIn()

    @Before
    fun signIn() = LcPages.signIn()

    @Test
    fun aLessonPreviewIsMarkedDoneOnceItsPageHasLoaded() {
        val intent = Intent(RuntimeEnvironment.getApplication(), HWorkPreviewActivity::class.java)
            .putExtra("courseId", "c1").putExtra("diyLessonId", "l1").putExtra("classId", "k1")
        val preview = AppDriver.start(HWorkPreviewActivity::class.java, intent)
        assertTrue(waitAsked(backend.server, "lessonPreview/info"))
        val paper = LcPages.lc(backend.server).paper("c1", "l1")
        assertTrue(AppDriver.waitUntil { shadowOf(LcPages.web(preview)).lastLoadedUrl?.endsWith("preview.html?id=${paper.previewId}") == true })
        // The page reporting itself initialised is the trigger under test; the updateStatus
        // request is awaited only after this call.
        page(preview).pageInited()
        assertTrue(waitAsked(backend.server, "lessonPreview/updateStatus"))
        // The paper's previewStatus becoming 2 is the done mark; it is polled because the update
        // is handled asynchronously.
        assertTrue(AppDriver.waitUntil { paper.previewStatus == 2 })
    }

    @Test
    fun aScannedPaperOpensAsASheetPreviewOrAsTheLiveClassPreview() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ScanViewQuestionActivity::class.java)
            .putExtra("businessId", "l9").putExtra("paperId", "p9")
        val scan = AppDriver.start(ScanViewQuestionActivity::class.java, intent)
        // The default choice starts the answer sheet; that intent is only inspected and never
        // followed into a running activity.
        scan.findViewById<View>(R.id.ll_scan_view_question_def).performClick()
        val sheet = AppDriver.nextStarted()!!
        assertEquals(QuestionsActivity::class.java.name, sheet.component!!.className)
        // The courseId comes out as "-1", since the intent carried only businessId and paperId.
        assertEquals("-1", sheet.getStringExtra("courseId"))

        scan.findViewById<View>(R.id.ll_scan_view_question_live).performClick()
        // Unlike the sheet above, follow brings the started preview up, so its requests actually
        // go out.
        val live = AppDriver.follow(AppDriver.nextStarted()!!)
        assertTrue(live is HWorkPreviewActivity)
        assertTrue(waitAsked(backend.server, "lessonPreview/info"))
        // The scan's paperId p9 is sent as the info request's key.
        assertTrue(backend.recorded().first { it.path.contains("lessonPreview/info") }.body.contains("\"key\":\"p9\""))
        page(live).pageInited()
        // Half a second gives any update request time to leave; none may, so a preview opened from
        // a scan stays unmarked, unlike the first test.
        AppDriver.elapse(500)
        assertEquals(0, LcPages.asked(backend.server, "lessonPreview/updateStatus"))
    }

    @Test
    fun theCameraReturnsTheSavedPhotosPath() {
        val camera = AppDriver.start(CameraActivity::class.java, Intent(RuntimeEnvironment.getApplication(), CameraActivity::class.java))
        // The camera screen gets 300 ms to finish its setup before the capture click.
        AppDriver.elapse(300)
        camera.findViewById<View>(R.id.btn_capture).performClick()
        // Save becomes visible only after a capture, so its visibility shows that a picture was
        // taken.
        assertTrue(AppDriver.waitUntil { camera.findViewById<View>(R.id.btn_save).visibility == View.VISIBLE })
        camera.findViewById<View>(R.id.btn_save).performClick()
        assertTrue(AppDriver.waitUntil { shadowOf(camera).resultCode == Activity.RESULT_OK })
        // The result holds a list of paths under CamConstants.keyImagePath; single() also fails
        // unless exactly one path came back.
        val path = shadowOf(camera).resultIntent.getStringArrayListExtra(CamConstants.keyImagePath)!!.single()
        // A non-empty file shows that the photo was written to disk and not only named.
        assertTrue(File(path).length() > 0)
        assertTrue(camera.isFinishing)
    }

    @Test
    fun theFollowReadOverdueNoticeShowsTheDeadlineAndCloses() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FollowOverTimeActivity::class.java).putExtra("deadline", "12月1日 20:00")
        val notice = AppDriver.start(FollowOverTimeActivity::class.java, intent)
        // The deadline extra is placed verbatim inside the notice's sentence.
        assertTrue(AppDriver.texts(notice.window.decorView).contains("跟读作业已于12月1日 20:00截止，现在仍可补做"))
        // The title bar's first child serves as its back control; clicking it must finish the
        // notice.
        notice.findViewById<OnlineLcTitleBar>(R.id.title_bar).getChildAt(0).performClick()
        assertTrue(notice.isFinishing)
    }
}
