/*
 * Opens MainActivity's Study tab under Robolectric and checks the course list against what the
 * store holds for a grade-5 student signed in by signIn. openStudyTab taps the tab, waits until
 * the course list is in the view hierarchy, and returns the window's root, so that each test can
 * reach both the list and the empty view. Classes are bought by placing and paying an order in the
 * shop before the tab opens, so the tab's first load already sees them. Network loss is simulated
 * through Robolectric's ConnectivityManager shadow and then undone inside the same test.
 */
package com.soldador.main.studentapp.study

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import com.gstudentlib.util.SchemeDispatcher
import com.soldador.main.R
import com.soldador.main.studentapp.main.MainActivity
import com.soldador.server.Store
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.testsupport.StandIn
import com.soldador.testsupport.signInBySms
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The Study tab's course list. */
@RunWith(RobolectricTestRunner::class)
class StudyFragmentTest {
    @get:Rule
    val backend = StandIn(debugSms = true)
    private lateinit var student: Store.Student

    @Before
    fun signIn() {
        // The last argument is 5, matching C5-2-0, the 五年级 class the tests pay for.
        student = backend.store().addStudent("13800000049", "小学", 5)
        Backend.signedIn(student)
    }

    private fun openStudyTab(): View {
        val main = AppDriver.start(MainActivity::class.java)
        main.findViewById<View>(R.id.tv_tab_study).performClick()
        // The list may not be in the hierarchy right after the click, so this waits until
        // findViewById finds it.
        assertTrue(AppDriver.waitUntil { main.findViewById<View>(R.id.rv_courseList) != null })
        // The root view lets callers reach the views of the tab's fragment, not only the
        // activity's own.
        return main.window.decorView
    }

    @Test
    fun aPaidClassIsInTheCourseList() {
        val shop = backend.store().shop
        // Placing and paying the order enrols the student before the tab loads.
        shop.pay(shop.placeOrder(student.code, listOf(shop.klass("C5-2-0"))), "微信支付")
        val tab = openStudyTab()
        val list = tab.findViewById<View>(R.id.rv_courseList)
        // The list becomes visible and filled only after the backend's answer, so both conditions
        // are checked together.
        assertTrue(AppDriver.waitUntil { list.visibility == View.VISIBLE && AppDriver.texts(list).any { it.contains("五年级数学秋季班") } })
        // The empty view stays hidden once the student has classes.
        assertEquals(View.GONE, tab.findViewById<View>(R.id.ll_emptyView).visibility)
        // an autumn class carries the autumn tag, and counts its ended lessons (每周六, five ended)
        assertTrue(AppDriver.texts(list).toString(), AppDriver.texts(list).any { it.endsWith("秋 五年级数学秋季班") })
        assertTrue(AppDriver.texts(list).any { it.endsWith("已结 5/15 次课") })
    }

    @Test
    fun afterAnSmsSignInTheWrongBookOpens() {
        // Signs in again through the SMS flow; the 登录成功 toast shows that it finished.
        signInBySms(student.phone)
        assertTrue(AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == "登录成功" })
        openStudyTab().findViewById<View>(R.id.cl_wrongBook).performClick()
        assertEquals("axx://wrongBook?refer=StudyFragment", SchemeDispatcher.asked) // the homework SDK's page
    }

    @Test
    fun aStudentWithoutClassesIsAskedToChooseOne() {
        val tab = openStudyTab()
        val empty = tab.findViewById<View>(R.id.ll_emptyView)
        // A student with no orders gets the empty view once the answer arrives.
        assertTrue(AppDriver.waitUntil { empty.visibility == View.VISIBLE })
        assertTrue(AppDriver.texts(empty).contains("暂无课程，快去选课吧"))
        assertEquals(View.GONE, tab.findViewById<View>(R.id.rv_courseList).visibility)
        tab.findViewById<View>(R.id.tv_goToClass).performClick()
        // The button navigates by route; routeAsked reports whether that route was requested.
        assertTrue(AppDriver.waitUntil { AppDriver.routeAsked("/main/chooseCourseList") })
    }

    @Test
    fun offlineTheTabSaysSoAndATapLoadsTheClassesOnceOnline() {
        val shop = backend.store().shop
        shop.pay(shop.placeOrder(student.code, listOf(shop.klass("C5-2-0"))), "微信支付")
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Kept so that the connection can be restored later in the test.
        val online = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        // With no active network the app sees no connection.
        connectivity.setActiveNetworkInfo(null)
        val tab = openStudyTab()
        val empty = tab.findViewById<View>(R.id.ll_emptyView)
        assertTrue(AppDriver.waitUntil { empty.visibility == View.VISIBLE })
        // While offline, the empty view shows the network message instead of the no-classes text.
        assertTrue(AppDriver.texts(empty).contains("网络异常，请重试"))

        connectivity.setActiveNetworkInfo(online)
        // With the network back, a tap on the empty view reloads, and the list replaces the empty
        // view.
        empty.performClick()
        val list = tab.findViewById<View>(R.id.rv_courseList)
        assertTrue(AppDriver.waitUntil { list.visibility == View.VISIBLE && AppDriver.texts(list).any { it.contains("五年级数学秋季班") } })
        assertEquals(View.GONE, empty.visibility)
    }
}
