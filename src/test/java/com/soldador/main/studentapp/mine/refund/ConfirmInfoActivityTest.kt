/*
 * Tests the price-difference refund flow reached through the /main/confirmPrice route. A class
 * whose price is lowered after payment is listed, checked and totalled, then refunded to the
 * balance, and the records and balance screens are checked for it. The expected amounts are
 * computed in the tests from RefundEndpoints.lessonsGiven with integer arithmetic. They match the
 * screens only if the shown amounts are rounded down the same way. The second test pays only for
 * the lessons still to come and checks that the refund is worked out from that part.
 */
package com.soldador.main.studentapp.mine.refund

import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.ui.refresh.PullToRefreshListView
import com.soldador.main.R
import com.soldador.server.RefundEndpoints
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

/**
 * Price-difference refunds as a web page's nativeRefund opens them: the classes whose
 * price fell, picked with a running total; the refund way and its result; the records;
 * and the balance screen that shows the refund to the balance.
 */
@RunWith(RobolectricTestRunner::class)
class ConfirmInfoActivityTest {
    @get:Rule
    val backend = StandIn()
    /**
     * Set in signIn before each test; both tests place their orders for this student.
     */
    private lateinit var student: Store.Student
    private val shop: Shop get() = backend.store().shop

    @Before
    fun signIn() {
        student = backend.store().addStudent("13800000111", "小明", 5)
        Backend.signedIn(student)
    }

    /** The list's rows (the pull-to-refresh list has a header row). */
    private fun ListView.rows(): Int = adapter.count - headerViewsCount - footerViewsCount
    /**
     * Builds row i through the adapter, offset past the headers and with no recycled view, so it
     * does not depend on the list having been laid out.
     */
    private fun ListView.row(i: Int): View = adapter.getView(headerViewsCount + i, null, this)

    @Test
    fun aFallenPriceIsRefundedToTheBalanceAndShowsInTheRecordsAndOnTheBalanceScreen() {
        val order = shop.placeOrder(student.code, listOf(shop.klass("C5-2-0"), shop.klass("C5-3-0")))
        shop.pay(order, "微信支付")
        val klass = shop.klass("C5-2-0")
        // The price is lowered after payment and only for C5-2-0, so the list must hold one class
        // while C5-3-0 stays off it.
        klass.price = 1500
        val given = RefundEndpoints.lessonsGiven(klass)
        // The fall in price is multiplied by the share of lessons not yet given, multiplying
        // before dividing so that integer division drops only the final fraction. With 4 given:
        // 800 * 11 / 15 = 8800 / 15 = 586.
        val rebate = (2300 - 1500) * (15 - given) / 15

        ARouter.getInstance().build("/main/confirmPrice").navigation()
        val confirm = AppDriver.follow(AppDriver.nextStarted()!!) as ConfirmInfoActivity
        val title = confirm.findViewById<TextView>(R.id.tv_title_text)
        assertTrue(AppDriver.waitUntil { title.text.toString() == "可退差额课程(共1门)" })
        val list = confirm.findViewById<PullToRefreshListView>(R.id.lv_data).refreshableView
        assertEquals(1, list.rows())
        list.row(0).findViewById<View>(R.id.cb_check).performClick()
        // Checking the one box must bring the running total to exactly this class's rebate.
        assertEquals("$rebate", confirm.findViewById<TextView>(R.id.tv_price_all).text.toString())
        confirm.findViewById<View>(R.id.tv_submit).performClick()

        val way = AppDriver.follow(AppDriver.nextStarted()!!) as ChooseRefundWayActivity
        assertEquals("$rebate", way.findViewById<TextView>(R.id.balance_price).text.toString())
        way.findViewById<View>(R.id.balance_ll).performClick()
        way.findViewById<CheckBox>(R.id.xieyi_cb).isChecked = true
        AppDriver.elapse(100) // the bound clicks take one click a frame
        way.findViewById<View>(R.id.submit_btn).performClick()
        val done = AppDriver.follow(AppDriver.nextStarted(10_000)!!) as RefundSuccessActivity
        assertEquals("$rebate", done.findViewById<TextView>(R.id.price_tv).text.toString())
        // The visible balance row on the success page marks the refund as gone to the balance.
        assertEquals(View.VISIBLE, done.findViewById<View>(R.id.balance_ll).visibility)

        // the class is refunded once: the list is empty now, and the record says where the money went
        confirm.onFragmentInteraction()
        assertTrue(AppDriver.waitUntil { title.text.toString() == "可退差额课程(共0门)" })
        // The title bar's right-hand button opens the refund records.
        confirm.findViewById<View>(R.id.tv_title_right).performClick()
        val records = AppDriver.follow(AppDriver.nextStarted()!!)
        val recordList = records.findViewById<PullToRefreshListView>(R.id.course_ptrslv).refreshableView
        assertTrue(AppDriver.waitUntil { recordList.rows() == 1 })
        val record = AppDriver.texts(recordList.row(0))
        // The record's texts are passed as the failure message, so a mismatch shows everything the
        // row held.
        assertTrue(record.toString(), record.containsAll(listOf("业务编码  R8000", "退款方式  账户余额", "$rebate", "款已到账")))

        ARouter.getInstance().build("/user/balance").navigation()
        val balance = AppDriver.follow(AppDriver.nextStarted()!!)
        // The balance screen lists the refund under its business code, with a plus sign and the
        // same amount.
        assertTrue(AppDriver.waitUntil { AppDriver.texts(balance.window.decorView).containsAll(listOf("差额退款R8000", "+$rebate")) })
    }

    @Test
    fun aClassBoughtForItsLessonsToComeRefundsTheFallOfTheirPrice() {
        val klass = shop.klass("C5-2-0")
        val given = RefundEndpoints.lessonsGiven(klass)
        val order = shop.placeOrder(student.code, listOf(klass))
        // The order is priced for the lessons still to come, 2300 over 15 lessons times those
        // left; with 4 given, 2300 * 11 / 15 = 25300 / 15 = 1686.
        order.amount = 2300 * (15 - given) / 15
        // The part for this class starts at the first lesson not yet given and counts only those
        // left, so the backend sees a partial purchase.
        order.parts[klass.code] = mapOf("startLessonNo" to "${given + 1}", "lessonNum" to 15 - given, "price" to "${order.amount}")
        shop.pay(order, "微信支付")
        klass.price = 2000 // above what the lessons to come cost, below the class's price then

        ARouter.getInstance().build("/main/confirmPrice").navigation()
        val confirm = AppDriver.follow(AppDriver.nextStarted()!!) as ConfirmInfoActivity
        assertTrue(AppDriver.waitUntil { confirm.findViewById<TextView>(R.id.tv_title_text).text.toString() == "可退差额课程(共1门)" })
        val list = confirm.findViewById<PullToRefreshListView>(R.id.lv_data).refreshableView
        list.row(0).findViewById<View>(R.id.cb_check).performClick()
        // The refund is what was paid minus the new price for the same lessons, each term rounded
        // down on its own. With 4 given: 1686 - 22000 / 15 = 1686 - 1466 = 220.
        assertEquals("${order.amount - 2000 * (15 - given) / 15}", confirm.findViewById<TextView>(R.id.tv_price_all).text.toString())
    }
}
