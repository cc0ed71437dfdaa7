/*
 * Checks the Mine tab against the store's cart and orders. Each test starts MainActivity, switches
 * to the Mine tab and reads the order section's entries straight out of MineActionAdapter by
 * reflection. The badges are therefore checked on the data the grid was bound with, not on drawn
 * views. One test covers the first load, and one covers changes made while the home tab was shown.
 * The last counts recorded requests to bound how many count replies each return to the tab
 * handles.
 */
package com.soldador.main.studentapp.mine

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldador.base.entity.MineModuleActionInfo
import com.soldador.main.R
import com.soldador.main.studentapp.adapter.MineActionAdapter
import com.soldador.main.studentapp.main.MainActivity
import com.soldador.server.Store
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Mine tab: the student's name and the badges of the order section. */
@RunWith(RobolectricTestRunner::class)
class UserCenterFragmentTest {
    @get:Rule
    val backend = StandIn()
    private lateinit var student: Store.Student

    @Before
    fun signIn() {
        student = backend.store().addStudent("13800000041", "小明", 5)
        Backend.signedIn(student)
    }

    /**
     * The order section's entries (选课单, 待付款, 已付款, ...) as its grid is bound to them; a badge
     * is read from the entry the grid shows.
     */
    private fun orderEntries(root: View): Map<String, MineModuleActionInfo> {
        // The order section is the first module row, and its nested rv_moduleAction grid holds the
        // entries.
        val grid = root.findViewById<RecyclerView>(R.id.rv_moduleList).getChildAt(0).findViewById<RecyclerView>(R.id.rv_moduleAction)
        // actionList is not public, so reflection opens it; renaming that field in
        // MineActionAdapter breaks this helper.
        val field = MineActionAdapter::class.java.getDeclaredField("actionList").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (field.get(grid.adapter) as List<MineModuleActionInfo>).associateBy { it.actionName }
    }

    @Test
    fun theMineTabShowsTheNameTheUnpaidOrderAndTheCart() {
        val shop = backend.store().shop
        shop.cart(student.code).addAll(listOf("C5-1-0", "C5-3-0"))
        // One unpaid order and two cart codes give expected badges of 1 on 待付款 and 2 on 选课单, and
        // none on 已付款.
        shop.placeOrder(student.code, listOf(shop.klass("C5-2-0")))
        val main = AppDriver.start(MainActivity::class.java)
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        assertTrue(AppDriver.waitUntil { main.findViewById<TextView>(R.id.user_name_tv)?.text == "小明" })
        val root = main.window.decorView
        // The counts arrive by request, so the first badge is polled. The reads below assume the
        // same reply has already set the others.
        assertTrue(AppDriver.waitUntil { orderEntries(root)["待付款"]?.showPoint == true })
        assertEquals(1, orderEntries(root)["待付款"]!!.pointCount)
        assertTrue(orderEntries(root)["选课单"]!!.showPoint)
        assertEquals(2, orderEntries(root)["选课单"]!!.pointCount)
        assertFalse(orderEntries(root)["已付款"]!!.showPoint)
    }

    @Test
    fun theBadgesFollowWhatHappenedWhileAnotherTabWasShown() {
        val shop = backend.store().shop
        val order = shop.placeOrder(student.code, listOf(shop.klass("C5-2-0")))
        val main = AppDriver.start(MainActivity::class.java)
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        val root = main.window.decorView
        assertTrue(AppDriver.waitUntil { orderEntries(root)["待付款"]?.showPoint == true })

        main.findViewById<View>(R.id.tv_tab_home).performClick()
        // The order is paid and the cart grows while the home tab is shown, so only a reload on
        // return can show the change: 选课单 moves to 1 and 待付款 loses its badge.
        shop.pay(order, "微信支付")
        shop.cart(student.code).add("C5-1-0")
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        assertTrue(AppDriver.waitUntil { orderEntries(root)["选课单"]?.pointCount == 1 })
        assertFalse(orderEntries(root)["待付款"]!!.showPoint)
    }

    @Test
    fun comingBackToTheTabHandlesEachCountReplyOnce() {
        student.verifyState = "3" // each count reply handled asks for the VIP status
        fun asked(path: String) = backend.recorded().count { it.path.contains(path) }
        val main = AppDriver.start(MainActivity::class.java)
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        assertTrue(AppDriver.waitUntil { asked("api/V4/Member/VipStatus") == 1 })
        main.findViewById<View>(R.id.tv_tab_home).performClick()
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        // At least three VIP requests means the second visit has handled replies.
        assertTrue(AppDriver.waitUntil { asked("api/V4/Member/VipStatus") >= 3 })
        // A condition that is never true just waits a full second, so that late replies land
        // before counting.
        AppDriver.waitUntil(1_000) { false }
        // each load handles its own new reply and, but for the first, the one already shown
        val loads = asked("api/V4/Student/MineCountInfo")
        // With two loads the bound is 2 × 2 − 1 = 3: one handled reply for the first load and two
        // for the second. Any more means some reply was handled more than once.
        assertTrue("${asked("api/V4/Member/VipStatus")} for $loads loads", asked("api/V4/Member/VipStatus") <= 2 * loads - 1)
    }
}
