/*
 * Drives the order list, the order detail and the pay screen against the StandIn rule's Shop. Each
 * test places or pays orders directly in the store, then opens the list by its ARouter route or
 * through a built controller. It checks rows, dialogs, started intents and the order's own fields.
 * openOrders, rows and firstOf form the shared path: route to a tab, find that tab's RecyclerView
 * in the pager's current fragment, then wait for a row count and a bound first row. Tests that
 * need pause, resume or a new intent build the activity with Robolectric so they can drive its
 * lifecycle.
 */
package com.soldador.main.studentapp.mine.order

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.global.Constants
import com.soldador.main.R
import com.soldador.main.studentapp.adapter.PageAdapter
import com.soldador.main.studentapp.shopping.ShoppingPayActivity
import com.soldador.main.studentapp.shopping.ShoppingSuccessActivity
import com.soldador.server.Shop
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/**
 * My orders as the Mine tab and push open it by route, the order detail opened from a row
 * and the pay screen opened from the pay button.
 */
@RunWith(RobolectricTestRunner::class)
class MyOrderListActivityTest {
    @get:Rule
    val backend = StandIn()
    private lateinit var student: Store.Student
    /**
     * A getter, so each use reads the shop from the store the rule holds at that moment.
     */
    private val shop: Shop get() = backend.store().shop

    @Before
    fun signIn() {
        student = backend.store().addStudent("13800000111", "小明", 5)
        Backend.signedIn(student)
    }

    /** Opens the order list on a tab (0 all, 1 to pay, 2 paid) by its route, as the Mine tab's entries do. */
    private fun openOrders(tab: Int): MyOrderListActivity {
        ARouter.getInstance().build("/main/orderList").withInt(Constants.EXTR_ORDER_ITEM_COUNT, tab).navigation()
        // The cast fails the test if the route resolves to another screen.
        return AppDriver.follow(AppDriver.nextStarted()!!) as MyOrderListActivity
    }

    /** The rows of the tab shown. */
    private fun MyOrderListActivity.rows(): RecyclerView {
        val pager = findViewById<ViewPager>(R.id.list_vp)
        // Reaches the current page's fragment through PageAdapter. requireView throws if that
        // fragment has no view yet.
        return (pager.adapter as PageAdapter).getItem(pager.currentItem).requireView().findViewById(R.id.rv_list)
    }

    /** Waits until the tab shows this many rows, and gives the first. */
    private fun MyOrderListActivity.firstOf(count: Int): View {
        // Both conditions are needed: the count can match before the first holder is bound, and
        // findViewHolderForAdapterPosition returns null until it is bound.
        assertTrue(AppDriver.waitUntil { rows().adapter?.itemCount == count && rows().findViewHolderForAdapterPosition(0) != null })
        return rows().findViewHolderForAdapterPosition(0)!!.itemView
    }

    /** Opens the pay screen from the order's pay button on the to-pay tab. */
    private fun payFromTheList(): ActivityController<ShoppingPayActivity> {
        openOrders(1).firstOf(1).findViewById<View>(R.id.go_pay_btn).performClick()
        // Built by controller rather than followed, so callers can pause and resume the pay
        // screen.
        return Robolectric.buildActivity(ShoppingPayActivity::class.java, AppDriver.nextStarted()!!).setup()
    }

    @Test
    fun theToPayTabListsTheUnpaidOrderAndCancelsItAfterConfirming() {
        // A paid order is placed first, so the to-pay tab must leave it out and show only the
        // second order.
        shop.pay(shop.placeOrder(student.code, listOf(shop.klass("C5-1-0"))), "微信支付")
        val order = shop.placeOrder(student.code, listOf(shop.klass("C5-2-0")))
        val list = openOrders(1)

        val row = list.firstOf(1)
        val texts = AppDriver.texts(row)
        assertTrue(texts.toString(), texts.any { it.contains("五年级数学秋季班") } && "¥2300" in texts)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.go_pay_btn).visibility)
        row.findViewById<View>(R.id.cancel_btn).performClick()
        AppDriver.dialogWith(R.id.btn_dialog_right)!!.findViewById<View>(R.id.btn_dialog_right).performClick()

        // After the confirmed cancel, the store's status becomes "2" and the tab then empties.
        assertTrue(AppDriver.waitUntil { order.status == "2" })
        assertTrue(AppDriver.waitUntil { list.rows().adapter?.itemCount == 0 })
    }

    @Test
    fun thePaidTabShowsWhenAndHowTheOrderWasPaid() {
        shop.placeOrder(student.code, listOf(shop.klass("C5-1-0")))
        val order = shop.placeOrder(student.code, listOf(shop.klass("C5-2-0")))
        shop.pay(order, "支付宝")
        val row = openOrders(2).firstOf(1)

        val texts = AppDriver.texts(row)
        // The expected time is the order's payTime formatted to the minute in the default zone,
        // matching the row's 付款时间 text.
        val paidOn = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(java.util.Date(order.payTime))
        assertTrue(texts.toString(), texts.containsAll(listOf("付款时间：$paidOn", "支付宝")))
        assertEquals(View.GONE, row.findViewById<View>(R.id.go_pay_btn).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.cancel_btn).visibility)
    }

    @Test
    fun askingForTheOpenListAgainSwitchesToTheAskedTab() {
        // A paid order exists so that tab 2 has a row to wait for at the end.
        shop.pay(shop.placeOrder(student.code, listOf(shop.klass("C5-2-0"))), "微信支付")
        ARouter.getInstance().build("/main/orderList").withInt(Constants.EXTR_ORDER_ITEM_COUNT, 1).navigation()
        val screen = Robolectric.buildActivity(MyOrderListActivity::class.java, AppDriver.nextStarted()!!).setup()

        // the list is singleTask: a later request (a push, the success page) reaches it as a new intent
        ARouter.getInstance().build("/main/orderList").withInt(Constants.EXTR_ORDER_ITEM_COUNT, 2).navigation()
        screen.newIntent(AppDriver.nextStarted()!!)
        // The new intent alone must move the pager to tab 2 and load its rows.
        assertEquals(2, screen.get().findViewById<ViewPager>(R.id.list_vp).currentItem)
        screen.get().firstOf(1)
    }

    @Test
    fun aRowOpensTheOrderDetailWithItsClassAndAmount() {
        val order = shop.placeOrder(student.code, listOf(shop.klass("C5-2-0")))
        openOrders(0).firstOf(1).performClick()

        val detail = AppDriver.follow(AppDriver.nextStarted()!!) as NewNormalOrderDetailActivity
        assertTrue(AppDriver.waitUntil { detail.findViewById<TextView>(R.id.order_id_tv).text == order.orderId })
        assertEquals("¥2300", detail.findViewById<TextView>(R.id.pay_num_tv).text.toString())
        assertTrue(AppDriver.waitUntil { AppDriver.texts(detail.findViewById(R.id.lv_class_info)).any { it.contains("五年级数学秋季班") } })
        // An unpaid order's detail keeps its bottom panel visible.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.bottom_panel).visibility)
    }

    @Test
    fun aPaidOrdersDetailAsksForNoPayment() {
        val order = shop.placeOrder(student.code, listOf(shop.klass("C5-2-0")))
        shop.pay(order, "微信支付")
        openOrders(2).firstOf(1).performClick()

        val detail = AppDriver.follow(AppDriver.nextStarted()!!) as NewNormalOrderDetailActivity
        assertTrue(AppDriver.waitUntil { detail.findViewById<TextView>(R.id.order_id_tv).text == order.orderId })
        assertEquals(View.GONE, detail.findViewById<View>(R.id.top_tip_tv).visibility)
    }

    @Test
    fun theContractButtonShowsAPaidOrdersContractsAndOffersAnUnpaidOneForSigning() {
        shop.pay(shop.placeOrder(student.code, listOf(shop.klass("C5-2-0"))), "微信支付")
        val unpaid = shop.placeOrder(student.code, listOf(shop.klass("C5-1-0")))
        openOrders(2).firstOf(1).findViewById<View>(R.id.check_ht).performClick()
        // Only the class name of the started intent is checked; the contract screen itself is not
        // launched.
        assertEquals(CheckHTActivity::class.java.name, AppDriver.nextStarted()!!.component!!.className)

        openOrders(1).firstOf(1).findViewById<View>(R.id.check_ht).performClick()
        // For the unpaid order the button opens a dialog instead. Its sign action starts a page
        // whose url carries the order id with isPayed=0.
        AppDriver.dialogWith(R.id.tvSignContract)!!.findViewById<View>(R.id.tvSignContract).performClick()
        assertTrue(AppDriver.nextStarted()!!.getStringExtra("url")!!.endsWith("previewList.html?orderId=${unpaid.orderId}&isPayed=0&backModel=0"))
    }

    @Test
    fun thePayScreenWaitsWhileUnpaidAndOpensSuccessOncePaid() {
        // a short-term class: a long-term one's contract is signed before paying (the signing page, a host not rebuilt)
        val order = shop.placeOrder(student.code, listOf(shop.klass("C5-2-1")))
        val screen = payFromTheList()
        val pay = screen.get()
        // The pay screen puts a space after ¥, unlike the list rows' "¥2300".
        assertEquals("¥ 600", pay.findViewById<TextView>(R.id.shopping_pay_tv_price).text.toString())
        pay.findViewById<CheckBox>(R.id.shopping_pay_cb).isChecked = true
        pay.findViewById<View>(R.id.shopping_pay_btn).performClick()

        // the user comes back from the payment host without having paid
        screen.pause().resume()
        // On resume the screen finds the order unpaid and shows a dialog instead of finishing.
        val unpaid = AppDriver.dialogWith(R.id.btn_dialog_right)!!
        assertTrue("当前订单未支付！" in AppDriver.texts(unpaid.window!!.decorView))
        assertFalse(pay.isFinishing)

        // The order is paid before the dialog's right button is pressed, so the recheck finds it
        // paid, starts the success screen and finishes the pay screen.
        shop.pay(order, "微信支付")
        unpaid.findViewById<View>(R.id.btn_dialog_right).performClick()
        val next = AppDriver.nextStarted()!!
        assertEquals(ShoppingSuccessActivity::class.java.name, next.component!!.className)
        assertTrue(pay.isFinishing)
        // the success page offers the class teacher's QR code
        AppDriver.follow(next)
        val qr = AppDriver.dialogWith(R.id.tv_weChatTitle)!!
        assertEquals("添加授课老师", qr.findViewById<TextView>(R.id.tv_weChatTitle).text.toString())
        assertEquals(View.VISIBLE, qr.findViewById<View>(R.id.tv_saveWeChatTips).visibility)
    }

    @Test
    fun anOrderWhoseTimeRunsOutLeavesTheToPayTab() {
        val order = shop.placeOrder(student.code, listOf(shop.klass("C5-2-0")))
        val list = openOrders(1)
        list.firstOf(1)

        order.createdOn -= Shop.PAY_SECONDS * 1000L // the stand-in closes it when next asked
        // createdOn was moved back by PAY_SECONDS, and the clock now advances PAY_SECONDS + 3
        // seconds. That gives the list time to ask again and drop the closed order.
        AppDriver.elapse((Shop.PAY_SECONDS + 3) * 1000L)
        assertTrue(AppDriver.waitUntil { list.rows().adapter?.itemCount == 0 })
    }

    @Test
    fun cancellingAnOrderPaidMeanwhileSaysSoAndLeavesItPaid() {
        val order = shop.placeOrder(student.code, listOf(shop.klass("C5-2-0")))
        val row = openOrders(1).firstOf(1)
        shop.pay(order, "微信支付") // on another device

        row.findViewById<View>(R.id.cancel_btn).performClick()
        AppDriver.dialogWith(R.id.btn_dialog_right)!!.findViewById<View>(R.id.btn_dialog_right).performClick()
        // The store refuses the cancel, and the screen reports it as a toast. The dialog must then
        // close and the status must stay "1".
        assertTrue(AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == "订单已支付或已关闭" })
        assertTrue(AppDriver.waitUntil { AppDriver.latestDialog() == null })
        assertEquals("1", order.status)
    }

    @Test
    fun thePayScreenOffersToOrderAgainWhenItsTimeRunsOut() {
        shop.placeOrder(student.code, listOf(shop.klass("C5-2-1")))
        val pay = payFromTheList().get()

        // Advancing exactly PAY_SECONDS runs the countdown to 00:00. That raises a dialog whose
        // right button routes to the choose-course sheet and finishes the pay screen.
        AppDriver.elapse(Shop.PAY_SECONDS * 1000L)
        assertEquals("00:00", pay.findViewById<TextView>(R.id.tv_left_time).text.toString())
        AppDriver.dialogWith(R.id.btn_dialog_right)!!.findViewById<View>(R.id.btn_dialog_right).performClick()
        assertTrue(AppDriver.routeAsked("/main/chooseCourseSheet"))
        assertTrue(pay.isFinishing)
    }

    @Test
    fun aWebPagesPayLinkTakesAmountAndTimeFromTheOrder() {
        val order = shop.placeOrder(student.code, listOf(shop.klass("C5-2-0")))
        // This is the route a web page's pay link uses. It passes the order code, the flag "order"
        // and is_load_data_from_net, so the screen fetches the amount and the time itself.
        ARouter.getInstance().build("/main/shoppingPay").withString("orderCode", order.orderId)
            .withString("flag", "order").withBoolean("is_load_data_from_net", true).navigation()
        val pay = AppDriver.follow(AppDriver.nextStarted()!!)

        assertTrue(AppDriver.waitUntil { pay.findViewById<TextView>(R.id.shopping_pay_tv_price).text.toString() == "¥ 2300" })
        // Accepts 30:00 or any 29:xx, since some seconds may pass between placing the order and
        // showing the countdown.
        assertTrue(pay.findViewById<TextView>(R.id.tv_left_time).text.matches(Regex("29:\\d\\d|30:00")))
    }

    @Test
    fun anOrderPaidWhileAwayShowsItsPaymentOnReturn() {
        val order = shop.placeOrder(student.code, listOf(shop.klass("C5-2-0")))
        ARouter.getInstance().build("/main/orderList").withInt(Constants.EXTR_ORDER_ITEM_COUNT, 0).navigation()
        val screen = Robolectric.buildActivity(MyOrderListActivity::class.java, AppDriver.nextStarted()!!).setup()
        // top_ll is hidden while the order is unpaid.
        assertEquals(View.GONE, screen.get().firstOf(1).findViewById<View>(R.id.top_ll).visibility)

        shop.pay(order, "微信支付")
        // Pausing and resuming must reload the rows, after which the paid order shows top_ll.
        screen.pause().resume()
        assertTrue(AppDriver.waitUntil { screen.get().firstOf(1).findViewById<View>(R.id.top_ll).visibility == View.VISIBLE })
    }
}
