/*
 * Checks the settings screen for a student signed in by the @Before method. Logging out, once the
 * dialog is confirmed, must open the SMS sign-in screen and empty the saved user data and token.
 * The about row and the report row must open their screens.
 */
package com.soldador.user.ui.setting

import android.content.Context
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.testsupport.StandIn
import com.soldador.user.R
import com.soldador.user.ui.login.LoginActivityIC
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    @get:Rule
    val backend = StandIn()

    @Before
    fun signIn() {
        Backend.signedIn(backend.store().addStudent("13800000010", "小中", 5))
    }

    @Test
    fun loggingOutClearsTheSignInAndOpensSignIn() {
        val screen = AppDriver.start(SettingActivity::class.java)
        screen.findViewById<android.view.View>(R.id.logout_btn).performClick()
        // Logout goes ahead only after the dialog's right button is pressed.
        AppDriver.dialogWith(R.id.btn_dialog_right)!!.findViewById<android.view.View>(R.id.btn_dialog_right).performClick()
        assertEquals(LoginActivityIC::class.java.name, AppDriver.nextStarted()?.component?.className)
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("GsEdu_userInfo", Context.MODE_PRIVATE)
        // The default "x" tells a stored empty value apart from a missing key, so both keys must
        // still exist and hold empty strings.
        assertEquals("", prefs.getString("data", "x"))
        assertEquals("", prefs.getString("PTOKEN", "x"))
    }

    @Test
    fun aboutUsAndTheReportPageOpenFromTheSettings() {
        val screen = AppDriver.start(SettingActivity::class.java)
        screen.findViewById<android.view.View>(R.id.about_us_linear).performClick()
        val about = AppDriver.nextStarted()!!
        assertEquals(AboutUsActivity::class.java.name, about.component!!.className)
        // The about screen must render some text.
        assertTrue(AppDriver.texts(AppDriver.follow(about).window.decorView).isNotEmpty())
        screen.findViewById<android.view.View>(R.id.llReport).performClick()
        assertEquals(ReportActivity::class.java.name, AppDriver.nextStarted()?.component?.className)
    }
}
