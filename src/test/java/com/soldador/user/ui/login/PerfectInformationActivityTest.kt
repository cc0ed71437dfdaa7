package com.soldador.user.ui.login

import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import com.soldador.testsupport.signInBySms
import com.soldador.user.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A new student's first sign-in asks for name, grade and gender, which are saved. */
@RunWith(RobolectricTestRunner::class)
class PerfectInformationActivityTest {
    @get:Rule
    val backend = StandIn(debugSms = true)

    @Test
    fun aNewStudentCompletesTheProfile() {
        val phone = "13800000020"
        signInBySms(phone)
        val info = AppDriver.follow(AppDriver.nextStarted(10_000)!!) as PerfectInformationActivity

        // a new student has no grade yet
        assertEquals("", info.findViewById<TextView>(R.id.tv_grade).text.toString())
        info.findViewById<EditText>(R.id.et_name).setText("小新")
        // the grade list: row 9 is 四年级, handed back to the profile screen as its result
        info.findViewById<android.view.View>(R.id.choose_grade).performClick()
        val pick = AppDriver.nextStarted()!!
        val grades = AppDriver.follow(pick) as PerfectGradeActivity
        val rows = grades.findViewById<RecyclerView>(R.id.rc_grade)
        // a group heading (小学) is no grade: the list stays
        rows.scrollToPosition(4)
        AppDriver.elapse(10)
        rows.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        assertFalse(grades.isFinishing)
        rows.scrollToPosition(8)
        AppDriver.elapse(10)
        rows.findViewHolderForAdapterPosition(8)!!.itemView.performClick()
        val result = shadowOf(grades)
        shadowOf(info).receiveResult(pick, result.resultCode, result.resultIntent)
        // gender: scrolled to 男, the sheet's cancel keeps 女
        info.findViewById<android.view.View>(R.id.tv_gender).performClick()
        val wheel = AppDriver.latestDialog()!!.findViewById<android.view.View>(R.id.wv_gender)
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0f, 500f, 0))
        AppDriver.latestDialog()!!.findViewById<android.view.View>(R.id.tv_cancel).performClick()
        // gender: the sheet starts on 女
        info.findViewById<android.view.View>(R.id.tv_gender).performClick()
        AppDriver.latestDialog()!!.findViewById<android.view.View>(R.id.tv_confirm).performClick()
        info.findViewById<android.view.View>(R.id.btn_complete).performClick()

        assertTrue(AppDriver.waitUntil { AppDriver.routeAsked("/main/main") })
        val saved = backend.store().studentsOf(phone)[0]
        assertEquals("小新", saved.name)
        assertEquals(4, saved.grade)
        assertEquals("四年级", saved.gradeName)
        assertEquals(2, saved.gender)
        assertEquals("true", saved.infoCompleted)
    }
}
