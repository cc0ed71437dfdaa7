package com.soldador.testsupport

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.soldador.user.R
import com.soldador.user.ui.login.LoginActivityIC
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowToast

/** Types the phone into a sign-in screen, asks for an SMS code and returns the code the app showed (StandIn(debugSms = true)). */
fun Activity.askSmsCode(phone: String): String {
    findViewById<EditText>(R.id.et_login_phone).setText(phone)
    findViewById<View>(R.id.tv_login_code).performClick()
    assertTrue(AppDriver.waitUntil { ShadowToast.getTextOfLatestToast()?.matches(Regex("\\d{6}")) == true })
    return ShadowToast.getTextOfLatestToast()
}

/** Types the code, accepts the agreement and presses the screen's sign-in button. */
fun Activity.submitSmsCode(code: String, button: Int) {
    findViewById<EditText>(R.id.et_login_ic).setText(code)
    findViewById<CheckBox>(R.id.shopping_pay_cb).isChecked = true
    findViewById<View>(button).performClick()
}

/** Signs in with the SMS code on the sign-in screen. */
fun signInBySms(phone: String): LoginActivityIC =
    AppDriver.start(LoginActivityIC::class.java).apply { submitSmsCode(askSmsCode(phone), R.id.btn_login_login) }
