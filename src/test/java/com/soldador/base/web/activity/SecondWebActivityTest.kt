/*
 * Drives SecondWebActivity's JavaScript bridge from the test side. Each test starts the activity
 * on a URL, takes the object registered as window.android from the shadow WebView, and calls its
 * methods directly. The first test takes one activity through user info, a routed page, payment,
 * share and back, so its steps share the signed-in student and the screen. The second shows that a
 * page loaded from another host gets no user-info callback.
 */
package com.soldador.base.web.activity

import android.content.Intent
import android.webkit.WebView
import com.soldador.base.R
import com.soldador.base.global.Constants
import com.soldador.base.web.core.GsJSPresenter
import com.soldador.base.web.dialog.ShareDialogFragment
import com.soldador.main.studentapp.shopping.ShoppingPayActivity
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An H5 page's native calls: the page calls window.android the way its script does. */
@RunWith(RobolectricTestRunner::class)
class SecondWebActivityTest {
    @get:Rule
    val backend = StandIn()

    @Test
    fun aPageReachesTheScreensThroughTheBridge() {
        Backend.signedIn(backend.store().addStudent("13800000002", "小明", 5))
        val web = AppDriver.start(SecondWebActivity::class.java, Intent()
                .putExtra("type", "0").putExtra("url", Constants.H5FileHttpString + "memberLevel.html"))
        val view = web.findViewById<WebView>(R.id.gs_web_view)
        // This is the GsJSPresenter the activity registered under the name android; calling its
        // methods acts as the page's script calling them.
        val page = shadowOf(view).getJavascriptInterface("android") as GsJSPresenter

        page.getUserInfo("")
        // User info comes back by evaluating JavaScript on the view; the check polls because that
        // answer arrives asynchronously.
        assertTrue(AppDriver.waitUntil { shadowOf(view).lastEvaluatedJavascript?.contains("navDataCallBack") == true })
        assertTrue(shadowOf(view).lastEvaluatedJavascript.contains("小明"))

        page.openPage("navUrl:certifiedStudentCard", "{}", "0", "")
        assertTrue(AppDriver.routeAsked("/main/changeInfo"))
        // Consumes the activity start the route caused, so the next nextStarted call returns the
        // pay screen's intent.
        AppDriver.nextStarted(500)

        page.openPayPage("O42")
        val pay = AppDriver.nextStarted()!!
        assertEquals(ShoppingPayActivity::class.java.name, pay.component!!.className)
        assertEquals("O42", pay.getStringExtra("orderCode"))

        // the page's share button opens the share sheet
        page.nativeShare("0", "{\"title\":\"会员等级\",\"url\":\"${Constants.H5FileHttpString}memberLevel.html\"}")
        // The share sheet is a fragment added asynchronously, so the check polls the fragment
        // manager.
        assertTrue(AppDriver.waitUntil { web.supportFragmentManager.fragments.any { it is ShareDialogFragment } })

        page.back()
        assertTrue(AppDriver.waitUntil { web.isFinishing })
    }

    @Test
    fun aPageFromAnotherSiteGetsNoUserInfo() {
        Backend.signedIn(backend.store().addStudent("13800000003", "小红", 5))
        val web = AppDriver.start(SecondWebActivity::class.java, Intent()
                .putExtra("type", "0").putExtra("url", "https://elsewhere.example/page.html"))
        val view = web.findViewById<WebView>(R.id.gs_web_view)
        (shadowOf(view).getJavascriptInterface("android") as GsJSPresenter).getUserInfo("")
        // Waits a fixed time, then expects no callback; a null last script also passes, because
        // ?.contains gives null and null == true is false.
        AppDriver.elapse(500)
        assertFalse(shadowOf(view).lastEvaluatedJavascript?.contains("navDataCallBack") == true)
    }
}
