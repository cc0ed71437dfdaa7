package com.soldador.user.ui.login

import com.soldador.base.global.Variables
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import com.soldador.testsupport.askSmsCode
import com.soldador.testsupport.signInBySms
import com.soldador.testsupport.submitSmsCode
import com.soldador.user.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityICTest {
    @get:Rule
    val backend = StandIn(debugSms = true)

    @Test
    fun theRightCodeSignsInAndOpensTheMainScreen() {
        val student = backend.store().addStudent("13800000003", "小刚", 6)
        signInBySms("13800000003")
        assertTrue(AppDriver.waitUntil { AppDriver.routeAsked("/main/main") })
        assertEquals(student.code, Variables.gsStudentInfo!!.code)
        assertEquals(backend.store().student(student.code).loginToken, Variables.gsStudentInfo!!.loginToken)
    }

    @Test
    fun aWrongCodeIsRefused() {
        val screen = AppDriver.start(LoginActivityIC::class.java)
        val code = screen.askSmsCode("13800000004")
        // Picks a code that must differ from the real one: 000000, or 111111 when the real code is
        // 000000.
        screen.submitSmsCode(if (code == "000000") "111111" else "000000", R.id.btn_login_login)
        assertTrue(AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" })
        assertTrue(!AppDriver.routeAsked("/main/main"))
    }
}
