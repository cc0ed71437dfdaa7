/*
 * Covers renewals for a student enrolled in C5-2-0, whose next class is C5-2-1. The first test
 * goes from the Mine tab to ResubmitActivity, where one-key reserve puts C5-2-1 into the cart and
 * then routes to the course sheet. The second calls an H5 page's JavaScript bridge to open
 * OneKeyResubmitActivity, reserves, and follows the dialog to XuBaoActivity. The third fills
 * C5-2-1, so the renewal offers kuabao, which opens a kuabao search whose suggestion searches
 * again.
 */
package com.soldador.main.studentapp.service.resubmit

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.soldador.base.global.Constants
import com.soldador.base.web.activity.SecondWebActivity
import com.soldador.base.web.core.GsJSPresenter
import com.soldador.main.R
import com.soldador.main.studentapp.main.MainActivity
import com.soldador.main.studentapp.mine.second.XuBaoActivity
import com.soldador.main.studentapp.search.NewSearchCourseActivity
import com.soldador.server.Shop
import com.soldador.server.Store
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Renewals: the Mine tab's renewal list, the one-key reserve of an H5 page, the reserved list, kuabao. */
@RunWith(RobolectricTestRunner::class)
class ResubmitActivityTest {
    @get:Rule
    val backend = StandIn()
    /**
     * Assigned in signIn; the cart and enrolment checks are keyed by its code.
     */
    private lateinit var student: Store.Student
    /**
     * A getter, so each read goes to the current test's store.
     */
    private val shop: Shop get() = backend.store().shop

    @Before
    fun signIn() {
        student = backend.store().addStudent("13800000320", "小续", 5)
        Backend.signedIn(student)
        // Enrolment in C5-2-0 is what makes its next class, C5-2-1, show up for renewal.
        shop.enrolled(student.code).add("C5-2-0")
    }

    /**
     * Reads every text under the activity's decor view.
     */
    private fun texts(a: Activity) = AppDriver.texts(a.window.decorView)

    /**
     * Turns the most recently started intent into a live activity and fails if none was started.
     */
    private fun next(): Activity = AppDriver.follow(AppDriver.nextStarted()!!)

    @Test
    fun theMineTabsRenewalReservesTheNextTermsClassIntoTheCart() {
        val main = AppDriver.start(MainActivity::class.java)
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        assertTrue(AppDriver.waitUntil { main.findViewById<View>(R.id.resubmit_tv)?.isShown == true })
        main.findViewById<View>(R.id.resubmit_tv).performClick()
        val renewal = next() as ResubmitActivity
        // The renewal list loads asynchronously, so the winter class is waited for.
        assertTrue(AppDriver.waitUntil { texts(renewal).any { it.contains("五年级数学寒假班") } })

        renewal.findViewById<View>(R.id.btn_one_key).performClick()
        // The cart must hold exactly C5-2-1, the class after the enrolled one.
        assertTrue(AppDriver.waitUntil { shop.cart(student.code) == listOf("C5-2-1") })
        // Time is advanced so the delayed step after reserving can run, which is followed by the
        // route check.
        AppDriver.elapse(2_000)
        assertTrue(AppDriver.waitUntil { AppDriver.routeAsked("/main/chooseCourseSheet") })
    }

    @Test
    fun anH5PagesOneKeyReserveShowsTheReservedClasses() {
        val web = AppDriver.start(SecondWebActivity::class.java, Intent()
                .putExtra("type", "0").putExtra("url", Constants.H5FileHttpString + "resubmit.html"))
        // ShadowWebView returns the object registered under the name "android"; calling it
        // directly acts as the page's script call.
        val page = shadowOf(web.findViewById<WebView>(com.soldador.base.R.id.gs_web_view)).getJavascriptInterface("android") as GsJSPresenter
        // The navUrl target names the reserve list page, which opens OneKeyResubmitActivity.
        page.openPage("navUrl:appointmentClassList", "{}", "0", "")
        val oneKey = next() as OneKeyResubmitActivity
        assertTrue(texts(oneKey).any { it.contains("五年级数学寒假班") })

        oneKey.findViewById<View>(R.id.btn_one_key).performClick()
        // Reserving ends in a dialog, which is waited for before its left button is used.
        assertTrue(AppDriver.waitUntil { AppDriver.dialogWith(R.id.btn_dialog_left) != null })
        // The cart is filled before the dialog's button is tapped.
        assertEquals(listOf("C5-2-1"), shop.cart(student.code))
        AppDriver.dialogWith(R.id.btn_dialog_left)!!.findViewById<View>(R.id.btn_dialog_left).performClick()
        val reserved = next() as XuBaoActivity
        // The reserved list must show the winter class still marked as not yet signed up.
        assertTrue(AppDriver.waitUntil { texts(reserved).any { it.endsWith("五年级数学寒假班") } && texts(reserved).contains("未报") })
    }

    @Test
    fun aFullRenewalOffersTheKuabaoSearch() {
        // No seats leaves the renewal class full, which makes the row offer kuabao.
        shop.klass("C5-2-1").seats = 0
        val renewal = AppDriver.start(ResubmitActivity::class.java)
        assertTrue(AppDriver.waitUntil { texts(renewal).contains("去跨报") })
        val list = renewal.findViewById<android.widget.ListView>(R.id.lv_concern)
        // Builds the first row with no recycled view and taps its kuabao button.
        list.adapter.getView(0, null, list).findViewById<View>(R.id.btn_2_kuabao).performClick()
        val results = next() as NewSearchCourseActivity
        // The results screen is started with subject id "2" and type "kb", which mark a kuabao
        // search.
        assertEquals("2", results.intent.getStringExtra(Constants.EXTR_SUBJECT_ID))
        assertEquals("kb", results.intent.getStringExtra("type"))

        // its search box opens the kuabao search, whose suggestion searches again
        results.findViewById<View>(R.id.tv_search_keyword).performClick()
        val search = next() as KuaBaoSearchActivity
        search.findViewById<android.widget.EditText>(R.id.et_search).setText("五年级数学")
        val tips = search.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_search_tips)
        assertTrue(AppDriver.waitUntil { (tips.adapter?.itemCount ?: 0) > 0 })
        // Fixed bounds force a layout, since without one the RecyclerView has no view holders and
        // the lookup below finds none.
        tips.measure(0, 0); tips.layout(0, 0, 1000, 1000)
        tips.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_con).performClick()
        val again = next() as NewSearchCourseActivity
        // The second search keeps the kuabao type.
        assertEquals("kb", again.intent.getStringExtra("type"))
        assertTrue(AppDriver.waitUntil { texts(again).any { it.contains("五年级数学秋季班") } })
    }
}
