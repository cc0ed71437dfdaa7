/*
 * Tests two ways the app sends a student to reset a password, against a fresh backend with
 * debugSms so each SMS code comes back as a six-digit toast. The first test signs in by password
 * with a weak one, accepts the dialog's offer, fills in the reset screen, and then checks the
 * password stored on the backend. The second gives one phone two students whose passwords differ
 * and signs in by SMS. It then checks the tips screen, and where its button and the back key lead.
 */
package com.soldador.user.ui

import android.view.KeyEvent
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import com.soldador.testsupport.signInBySms
import com.soldador.user.R
import com.soldador.user.ui.login.LoginActivityIC
import com.soldador.user.ui.login.LoginActivityUP
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ResetPasswordActivityTest {
    @get:Rule
    val backend = StandIn(debugSms = true)

    @Test
    fun aWeakPasswordIsChangedWithAnSmsCode() {
        val phone = backend.store().addStudent("13800000008", "小北", 3).phone
        // This is the weak password that makes the password sign-in show its dialog instead of
        // going on.
        backend.store().setPassword(phone, "123456")
        // password sign-in with the weak password, then "修改密码" in the dialog it shows
        val up = AppDriver.start(LoginActivityUP::class.java, android.content.Intent().putExtra("data", phone))
        up.findViewById<EditText>(R.id.et_login_pwd).setText("123456")
        up.findViewById<CheckBox>(R.id.shopping_pay_cb).isChecked = true
        up.findViewById<android.view.View>(R.id.btn_login).performClick()
        // dialogWith waits for the dialog holding the right button, so a request's progress dialog
        // is not taken by mistake.
        AppDriver.dialogWith(R.id.btn_dialog_right)!!.findViewById<android.view.View>(R.id.btn_dialog_right).performClick()
        val reset = AppDriver.follow(AppDriver.nextStarted()!!) as ResetPasswordActivity

        reset.findViewById<android.view.View>(R.id.get_verification_code).performClick()
        // The code only arrives as a toast, so the test waits until the latest toast is exactly
        // six digits.
        assertTrue(AppDriver.waitUntil { ShadowToast.getTextOfLatestToast()?.matches(Regex("\\d{6}")) == true })
        val code = ShadowToast.getTextOfLatestToast()
        reset.findViewById<EditText>(R.id.input_psw_edit).setText("newpass123")
        reset.findViewById<EditText>(R.id.repeat_psw_edit).setText("newpass123")
        reset.findViewById<EditText>(R.id.sure_code_edit).setText(code)
        reset.findViewById<android.view.View>(R.id.complete_btn).performClick()

        assertTrue(AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == "修改成功，请重新登录" })
        // A successful reset starts the SMS sign-in screen rather than returning to the password
        // screen.
        assertEquals(LoginActivityIC::class.java.name, AppDriver.nextStarted()?.component?.className)
        // The backend stores md5(md5(password) + the account's salt), so the check recomputes that
        // value from the new password.
        assertTrue(backend.store().checkPassword(phone, com.soldador.base.utils.MD5Utils.md5(
            com.soldador.base.utils.MD5Utils.md5("newpass123") + backend.store().account(phone).salt)))
    }

    @Test
    fun studentsWithDifferentPasswordsAreAskedToResetAfterSignIn() {
        val first = backend.store().addStudent("13800000010", "小东", 3)
        // A second student on the same phone gives the account the two students the tips screen
        // shows.
        backend.store().addStudent(first.phone, "小西", 5)
        backend.store().setPassword(first.phone, "oldpass1")
        backend.store().account(first.phone).differentPasswords = true
        // The sign-in goes over the network, so the next step waits up to 10 seconds for the tips
        // screen it starts.
        signInBySms(first.phone)

        // the tips show both students' avatars in one row; the button opens the reset screen
        val tips = AppDriver.follow(AppDriver.nextStarted(10_000)!!) as ResetPswTipActivity
        assertEquals(2, tips.findViewById<RecyclerView>(R.id.gv_1).adapter!!.itemCount)
        assertEquals(android.view.View.GONE, tips.findViewById<RecyclerView>(R.id.gv_2).visibility)
        tips.findViewById<android.view.View>(R.id.reset_btn).performClick()
        assertEquals(ResetPasswordActivity::class.java.name, AppDriver.nextStarted()?.component?.className)
        // leaving the tips instead signs out
        tips.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(LoginActivityIC::class.java.name, AppDriver.nextStarted()?.component?.className)
    }
}
