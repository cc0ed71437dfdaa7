/*
 * Drives sign-in with WeChat. weChatAuthorised builds the intent the WeChat app would deliver to
 * WXEntryActivity, holding a successful SendAuth response. bindPhone starts that activity, follows
 * it to the phone-binding screen, asks for an SMS code and submits it, then accepts the bind
 * dialog. With the right code the test expects the /main/main route and a union id on the account
 * taken from the WeChat code; with a wrong code it expects the 验证码错误 toast.
 */
package soldador.com.jion.wxapi

import android.content.Intent
import android.os.Bundle
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import com.soldador.testsupport.askSmsCode
import com.soldador.testsupport.submitSmsCode
import com.soldador.user.R
import com.soldador.user.ui.login.LoginBindActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {
    @get:Rule
    val backend = StandIn(debugSms = true)

    /** What the WeChat app delivers after the user authorised the sign-in (the opensdk's own message format). */
    private fun weChatAuthorised(code: String): Intent {
        // The response is written into the bundle by the opensdk's own toBundle, with ERR_OK and
        // the given code.
        val resp = Bundle().also { SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; this.code = code }.toBundle(it) }
        val content = "weixin://sendresp"
        val version = 0x28000000
        val pkg = "com.tencent.mm"
        // The content, version and package are kept in locals because each is used twice: once as
        // its own extra and once in the call that fills the checksum extra.
        return Intent(RuntimeEnvironment.getApplication(), WXEntryActivity::class.java).putExtras(resp)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", version)
            .putExtra("_mmessage_appPackage", pkg)
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, pkg))
    }

    /** Signs in with WeChat, types the phone's SMS code (or another) and agrees to bind the phone's account. */
    private fun bindPhone(phone: String, weChatCode: String, rightCode: Boolean) {
        AppDriver.start(WXEntryActivity::class.java, weChatAuthorised(weChatCode))
        val bind = AppDriver.follow(AppDriver.nextStarted()!!) as LoginBindActivity
        val code = bind.askSmsCode(phone)
        // A wrong code is the right one plus one, wrapped to six digits. For example, 004211
        // becomes 004212, and 999999 becomes 1,000,000 % 1,000,000 = 0, padded to 000000. So the
        // wrong code always differs from the right one and stays six digits long.
        bind.submitSmsCode(if (rightCode) code else ((code.toInt() + 1) % 1_000_000).toString().padStart(6, '0'), R.id.btn_complete)
        // the phone has an account: the app asks whether to bind it
        assertTrue(AppDriver.waitUntil { AppDriver.latestDialog() != null })
        AppDriver.latestDialog()!!.findViewById<android.view.View>(R.id.btn_dialog_right).performClick()
    }

    @Test
    fun weChatSignInBindsTheRegisteredPhone() {
        val student = backend.store().addStudent("13800000009", "小南", 5)
        bindPhone(student.phone, "C42", rightCode = true)

        assertTrue(AppDriver.waitUntil { AppDriver.routeAsked("/main/main") })
        // The test expects the union id to be the WeChat code C42 with a u in front.
        assertEquals("uC42", backend.store().account(student.phone).unionId)
    }

    @Test
    fun aWrongSmsCodeIsShown() {
        val student = backend.store().addStudent("13800000019", "小北", 5)
        bindPhone(student.phone, "C43", rightCode = false)
        assertTrue(AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" })
    }
}
