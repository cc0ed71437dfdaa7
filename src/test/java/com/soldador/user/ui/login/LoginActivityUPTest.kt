package com.soldador.user.ui.login

import android.widget.CheckBox
import android.widget.EditText
import com.soldador.base.global.Variables
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import com.soldador.user.R
import com.gsbaselib.activity.GSBaseLibControllerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityUPTest {
    @get:Rule
    val backend = StandIn()

    /** From the SMS sign-in screen to the password screen with the phone typed, then signs in with the password. */
    private fun signIn(phone: String, password: String): LoginActivityUP {
        val sms = AppDriver.start(LoginActivityIC::class.java)
        sms.findViewById<EditText>(R.id.et_login_phone).setText(phone)
        sms.findViewById<android.view.View>(R.id.tv_title_right).performClick()
        // The password screen is reached from the SMS screen rather than started directly, in
        // every test.
        val screen = AppDriver.follow(AppDriver.nextStarted()!!) as LoginActivityUP
        screen.findViewById<EditText>(R.id.et_login_pwd).setText(password)
        // The box is ticked before login in every case.
        screen.findViewById<CheckBox>(R.id.shopping_pay_cb).isChecked = true
        screen.findViewById<android.view.View>(R.id.btn_login).performClick()
        return screen
    }

    @Test
    fun theRightPasswordSignsIn() {
        val student = backend.store().addStudent("13800000005", "小兰", 3)
        backend.store().setPassword(student.phone, "abc12345")
        signIn(student.phone, "abc12345")
        assertTrue(AppDriver.waitUntil { AppDriver.routeAsked("/main/main") })
        assertEquals(student.code, Variables.gsStudentInfo!!.code)
    }

    @Test
    fun aWrongPasswordIsRefused() {
        backend.store().setPassword(backend.store().addStudent("13800000006", "小东", 3).phone, "abc12345")
        signIn("13800000006", "abc12399")
        assertTrue(AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == "账号或密码错误" })
    }

    @Test
    fun aWeakPasswordSignsInButAsksToChangeIt() {
        backend.store().setPassword(backend.store().addStudent("13800000007", "小西", 3).phone, "123456")
        signIn("13800000007", "123456")
        val dialog = AppDriver.dialogWith(R.id.btn_dialog_right)!!
        assertTrue(AppDriver.texts(dialog.window!!.decorView).any { it.contains("密码过于简单") })
    }

    @Test
    fun theBuiltInDebugPairOpensNoControllerOutsideDebugBuilds() {
        signIn("00000002023", "admin123456")
        // The safe calls turn "nothing started" into null, which also passes; only starting the
        // controller activity fails the test.
        assertNotEquals(GSBaseLibControllerActivity::class.java.name, AppDriver.nextStarted(500)?.component?.className)
    }
}
