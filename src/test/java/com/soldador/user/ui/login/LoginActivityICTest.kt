package com.soldador.user.ui.login

import android.widget.CheckBox
import android.widget.EditText
import com.soldador.base.global.Constants
import com.soldador.base.global.Variables
import com.soldador.server.StandInServer
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.user.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityICTest {
    private lateinit var backend: StandInServer

    @Before
    fun setUp() {
        backend = Backend.start()
        Constants.IsDebug = true // the debug path shows the SMS code in a toast
    }

    @After
    fun tearDown() {
        Constants.IsDebug = false
        backend.stop()
    }

    /** Types the phone, asks for a code and returns the code the app showed. */
    private fun askCode(screen: LoginActivityIC, phone: String): String {
        screen.findViewById<EditText>(R.id.et_login_phone).setText(phone)
        screen.findViewById<android.view.View>(R.id.tv_login_code).performClick()
        assertTrue(AppDriver.waitUntil { ShadowToast.getTextOfLatestToast()?.matches(Regex("\\d{6}")) == true })
        return ShadowToast.getTextOfLatestToast()
    }

    private fun signIn(screen: LoginActivityIC, code: String) {
        screen.findViewById<EditText>(R.id.et_login_ic).setText(code)
        screen.findViewById<CheckBox>(R.id.shopping_pay_cb).isChecked = true
        screen.findViewById<android.view.View>(R.id.btn_login_login).performClick()
    }

    @Test
    fun theRightCodeSignsInAndOpensTheMainScreen() {
        val student = backend.store().addStudent("13800000003", "小刚", 6)
        val screen = AppDriver.start(LoginActivityIC::class.java)
        signIn(screen, askCode(screen, "13800000003"))
        assertTrue(AppDriver.waitUntil { AppDriver.routeAsked("/main/main") })
        assertEquals(student.code, Variables.gsStudentInfo!!.code)
        assertEquals(backend.store().student(student.code).loginToken, Variables.gsStudentInfo!!.loginToken)
    }

    @Test
    fun aWrongCodeIsRefused() {
        val screen = AppDriver.start(LoginActivityIC::class.java)
        val code = askCode(screen, "13800000004")
        signIn(screen, if (code == "000000") "111111" else "000000")
        assertTrue(AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" })
        assertTrue(!AppDriver.routeAsked("/main/main"))
    }
}
