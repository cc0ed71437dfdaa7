/*
 * Tests student verification reached through the /main/changeInfo route, after a student is signed
 * in and a card number is registered for them in AccountEndpoints.cards. One test first enters a
 * number that differs from the registered one and expects the inline error. It then enters the
 * registered number and expects a move to VerSuccessActivity. Another test sends a picked photo
 * for manual review, and both check the verifyState the store records. A third opens the student
 * card page by route, with a number passed as stuID.
 */
package com.soldador.main.studentapp.mine.second

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.main.R
import com.soldador.server.AccountEndpoints
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.testsupport.StandIn
import com.yanzhenjie.album.Album
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The student card (job 5) from /main/changeInfo: by its number (a wrong one first), and a manual review with a photo. */
@RunWith(RobolectricTestRunner::class)
class ChangeInfoActivityTest {
    @get:Rule
    val backend = StandIn()

    private fun openChangeInfo(): ChangeInfoActivity {
        val student = backend.store().addStudent("13800000045", "小明", 5)
        Backend.signedIn(student)
        // Keyed by this student's code, so the right-number test must enter exactly this string.
        AccountEndpoints.cards(backend.store())[student.code] = "G110108201201010011"
        ARouter.getInstance().build("/main/changeInfo").navigation()
        return AppDriver.follow(AppDriver.nextStarted()!!) as ChangeInfoActivity
    }

    @Test
    fun aWrongCardNumberIsRefusedAndTheRightOneVerifies() {
        val page = openChangeInfo()
        page.findViewById<View>(R.id.old_card_linear).performClick()
        val card = AppDriver.follow(AppDriver.nextStarted()!!)
        val number = card.findViewById<EditText>(R.id.tv_edu_id)
        number.setText("G110108201201019999")
        card.findViewById<View>(R.id.submit_btn).performClick()
        val error = card.findViewById<TextView>(R.id.error_tv)
        // The error label becomes visible once the check's answer arrives.
        assertTrue(AppDriver.waitUntil { error.visibility == View.VISIBLE })
        assertEquals("学籍号与学员信息不符，请核对后重新输入", error.text.toString())

        // The error is acknowledged before the retry.
        card.findViewById<View>(R.id.confirm_btn).performClick()
        AppDriver.elapse(10) // ButterKnife takes one click at a time
        number.setText("G110108201201010011")
        card.findViewById<View>(R.id.submit_btn).performClick()
        val next = AppDriver.nextStarted(10_000)!!
        // Only the started intent's class is checked; the success page is not followed.
        assertEquals(VerSuccessActivity::class.java.name, next.component!!.className)
        // The store's verifyState for this student becomes 2, showing that the backend accepted
        // the number.
        assertEquals("2", backend.store().studentsOf("13800000045").first().verifyState)
    }

    @Test
    fun aCardPhotoGoesToManualReview() {
        val page = openChangeInfo()
        page.findViewById<View>(R.id.international_linear).performClick()
        val review = AppDriver.follow(AppDriver.nextStarted()!!)
        review.findViewById<View>(R.id.img_btn).performClick()
        // A small temp file is written so the path exists when the page reads it; Album.last must
        // be non-null, so the tap has to have opened the picker first.
        Album.last!!.pick(File.createTempFile("card", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }.path)
        AppDriver.elapse(10) // ButterKnife takes one click at a time
        review.findViewById<View>(R.id.confirm_btn).performClick()
        // The second step's panel appears once the photo has been accepted.
        assertTrue(AppDriver.waitUntil { review.findViewById<View>(R.id.sec_step_linear).visibility == View.VISIBLE })
        assertEquals("5", backend.store().studentsOf("13800000045").first().verifyState)
    }

    @Test
    fun theVerifiedCardShowsOnTheStudentCardPage() {
        // A different student is signed in and nothing is registered in AccountEndpoints.cards, so
        // the page gets the number only from the route's stuID.
        Backend.signedIn(backend.store().addStudent("13800000046", "小红", 5))
        ARouter.getInstance().build("/main/studentCard").withString("stuID", "G110108201201010011").navigation()
        val card = AppDriver.follow(AppDriver.nextStarted()!!) as StudentCardActivity
        assertTrue(AppDriver.texts(card.window.decorView).containsAll(listOf("小红", "G110108201201010011")))
    }
}
