/*
 * Covers the photo homework of lesson 1 of class C5-2-0. openHomework walks from the lessons
 * screen to HomeworkActivity, grants the camera permission and opens the Album picker, and each
 * test then hands file paths to the picker through Album.last. Picked photos join the answer list,
 * which keeps an entry named camera first. Submit either uploads the photos and sends the
 * submission, or reports a failure without submitting; the tests check the grid, answerEntities
 * and the preview screen.
 */
package com.soldador.study

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.soldador.study.R
import com.soldador.study.ui.homework.AnswerPreviewActivity
import com.soldador.study.ui.homework.HomeworkActivity
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import com.yanzhenjie.album.Album
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A lesson's photo homework from its task in the class's lessons: pick, upload, submit, preview. */
@RunWith(RobolectricTestRunner::class)
class HomeworkActivityTest {
    @get:Rule
    val backend = StandIn()

    @get:Rule
    val tmp = TemporaryFolder()

    private fun openHomework(): HomeworkActivity {
        val details = StudyTab.lessonsOf(backend, "C5-2-0")
        val lectures = details.findViewById<RecyclerView>(R.id.rv_lectures)
        // A non-null row shows that the lessons have loaded before the ended tab is chosen.
        assertTrue(StudyTab.row(lectures, "数学第") != null)
        details.findViewById<View>(R.id.tv_endLectures).performClick()
        StudyTab.row(lectures, "第1讲 数学第1课")!!.performClick()
        StudyTab.tapText(lectures, "拍照作业")
        val homework = AppDriver.follow(AppDriver.nextStarted()!!) as HomeworkActivity
        assertTrue(AppDriver.waitUntil { homework.findViewById<TextView>(R.id.tv_title_text).text == "提交巩固" })
        assertFalse(homework.findViewById<View>(R.id.stv_submit).isEnabled) // no photo yet
        shadowOf(homework.application).grantPermissions(Manifest.permission.CAMERA)
        homework.findViewById<View>(R.id.iv_openCamera).performClick()
        assertEquals(21, Album.last!!.selectCount)
        return homework
    }

    /**
     * Writes 64 bytes, the values 0 to 63, to a fresh temporary file and returns its path.
     * TemporaryFolder deletes the file after the test.
     */
    private fun photo(name: String) = tmp.newFile(name).apply { writeBytes(ByteArray(64) { it.toByte() }) }.path

    @Test
    fun photosPickedAreUploadedAndSubmittedThenPreviewed() {
        val homework = openHomework()
        Album.last!!.pick(photo("a.jpg"), photo("b.jpg"))
        homework.findViewById<View>(R.id.stv_submit).performClick()
        // the stand-in kept both photos: the homework is being corrected and shows them
        assertTrue(AppDriver.waitUntil { homework.findViewById<TextView>(R.id.tv_title_text).text == "批改中" })
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        val answers = homework.answerEntities!!
        assertEquals(2, answers.size)
        // Stored names sit under /files/homework/ and end with the picked file name after a dash,
        // in the order the photos were picked.
        assertTrue(answers[0].contains("/files/homework/") && answers[0].endsWith("-a.jpg") && answers[1].endsWith("-b.jpg"))

        val grid = homework.findViewById<RecyclerView>(R.id.rv_answers)
        assertTrue(AppDriver.waitUntil { grid.childCount == 2 })
        grid.getChildAt(1).performClick()
        val preview = AppDriver.follow(AppDriver.nextStarted()!!) as AnswerPreviewActivity
        // Tapping the second cell passes its index, 1, as loadIndex, and the preview pager holds
        // both photos.
        assertEquals(1, preview.intent.getIntExtra("loadIndex", -1))
        assertEquals(2, preview.findViewById<ViewPager>(R.id.vp_photo).adapter!!.count)
    }

    @Test
    fun aFailedUploadAsksToResubmitAndRemovingThePhotosDisablesSubmit() {
        val homework = openHomework()
        // This path points at a file that was never created, so its upload fails.
        Album.last!!.pick(tmp.root.path + "/gone.jpg")
        val submit = homework.findViewById<TextView>(R.id.stv_submit)
        assertTrue(submit.isEnabled)
        submit.performClick()
        assertTrue(AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == "提交失败，请重新提交" })
        assertEquals("重新提交", submit.text.toString())
        // No SubmitHomework request reached the backend, so the failed upload stopped the
        // submission.
        assertTrue(backend.recorded().none { it.path.contains("SubmitHomework") })

        val grid = homework.findViewById<RecyclerView>(R.id.rv_answers)
        // Two cells appear, the picked photo and the camera entry, and cell 1 is the photo deleted
        // next.
        assertTrue(AppDriver.waitUntil { grid.childCount == 2 })
        grid.getChildAt(1).findViewById<View>(R.id.cl_delAction).performClick()
        assertFalse(submit.isEnabled)
        assertEquals(View.VISIBLE, homework.findViewById<View>(R.id.iv_openCamera).visibility)
    }

    @Test
    fun theLastOfTwentyPhotosCanBeRemoved() {
        val homework = openHomework()
        Album.last!!.pick(*Array(20) { photo("p$it.jpg") })
        val grid = homework.findViewById<RecyclerView>(R.id.rv_answers)
        // Position 20 is the last of 21 cells: the camera entry at 0, then the twenty photos. The
        // grid must scroll there before a holder for that position exists.
        grid.scrollToPosition(20)
        assertTrue(AppDriver.waitUntil { grid.findViewHolderForAdapterPosition(20) != null })
        grid.findViewHolderForAdapterPosition(20)!!.itemView.findViewById<View>(R.id.cl_delAction).performClick()
        // Deleting position 20 removes p19. That leaves the camera entry followed by p0 to p18.
        assertEquals(listOf("camera") + (0..18).map { "p$it.jpg" }, homework.answerEntities!!.map { it.substringAfterLast('/') })
    }
}
