/*
 * Covers class transfers between the shop's classes. confirmOnDetail waits for the target's detail
 * to load, asks for a transfer, checks that both classes are named, and confirms it in the dialog.
 * The next screen depends on the price difference and on the classes involved. The first test
 * starts from the Mine tab, and its cheaper target leaves 1700 to refund. The second uses equal
 * prices and a saved address, and finishes at once, which also makes a record and an order. In the
 * third, 1700 is owed and is paid on the pay screen.
 */
package com.soldador.main.studentapp.service.transclass

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import com.soldador.base.entity.GSAddress
import com.soldador.base.global.Constants
import com.soldador.main.R
import com.soldador.main.studentapp.course.CourseDetailActivity
import com.soldador.main.studentapp.main.MainActivity
import com.soldador.main.studentapp.shopping.ShoppingPayActivity
import com.soldador.main.studentapp.shopping.ShoppingSuccessActivity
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

/** Class transfer: the Mine tab's transfer, the target list, the detail, confirm, price and success. */
@RunWith(RobolectricTestRunner::class)
class TransClassListActivityTest {
    @get:Rule
    val backend = StandIn()
    /**
     * Assigned in signIn; enrolment, orders and addresses are keyed by its code.
     */
    private lateinit var student: Store.Student
    /**
     * A getter, so the shop always comes from the current test's store.
     */
    private val shop: Shop get() = backend.store().shop

    @Before
    fun signIn() {
        student = backend.store().addStudent("13800000240", "小转", 5)
        Backend.signedIn(student)
    }

    /**
     * Reads every text under the activity's decor view.
     */
    private fun texts(a: Activity) = AppDriver.texts(a.window.decorView)

    /** Waits for a list to show rows and clicks a view of its first row. */
    private fun clickInFirstRow(list: ListView, id: Int) {
        // Rows are counted past header views, so a list with only headers keeps the wait going.
        assertTrue(AppDriver.waitUntil { list.adapter != null && list.adapter.count > list.headerViewsCount })
        // The first data row is built by the adapter with no recycled view, and the view with the
        // given id in it is tapped.
        list.adapter.getView(list.headerViewsCount, null, list).findViewById<View>(id).performClick()
    }

    /**
     * Turns the last started intent into a live activity and fails if none was started.
     */
    private fun next(): Activity = AppDriver.follow(AppDriver.nextStarted()!!)

    /**
     * On the target class's detail (opened by the target list, or as it opens it): its button asks to
     * confirm the transfer of both classes shown, and confirming it opens the next screen.
     */
    private fun confirmOnDetail(detail: Activity, vararg names: String): Activity {
        // The buy button is used once the loading view is gone.
        assertTrue(AppDriver.waitUntil { detail.findViewById<View>(R.id.loading_rl).visibility == View.GONE })
        detail.findViewById<View>(R.id.btn_buy).performClick()
        val confirm = next() as TransClassConfirmActivity
        // With no names passed, all is true on an empty array, so the check passes without
        // looking.
        assertTrue(names.all { name -> texts(confirm).any { it.contains(name) } })
        confirm.findViewById<View>(R.id.confirm_btn).performClick()
        // Confirming shows a dialog; its left button carries on, and the call fails if no dialog
        // is shown.
        AppDriver.dialogWith(R.id.btn_dialog_left)!!.findViewById<View>(R.id.btn_dialog_left).performClick()
        // Returns the screen that opens next, which callers cast to the price or address screen.
        return next()
    }

    /**
     * Starts the target's detail for the enrolled card; page type "3" is what the transfer list
     * would pass.
     */
    private fun detail(card: String, target: String): Activity = AppDriver.start(CourseDetailActivity::class.java, Intent()
        .putExtra(Constants.EXTR_COURSE_ID, target).putExtra(Constants.EXTR_CARD_ID, card).putExtra(Constants.EXTR_PAGE_TYPE, "3"))

    @Test
    fun aClassIsTransferredFromTheMineTabAndTheDifferenceRefunded() {
        // Transfers need an enrolled class, so each test enrols one first.
        shop.enrolled(student.code).add("C5-2-0")
        val main = AppDriver.start(MainActivity::class.java)
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        assertTrue(AppDriver.waitUntil { main.findViewById<View>(R.id.trans_tv)?.isShown == true })
        main.findViewById<View>(R.id.trans_tv).performClick()
        val list = next() as TransClassListActivity
        // The first row's button starts the list of target classes.
        clickInFirstRow(list.findViewById<com.soldador.base.ui.refresh.PullToRefreshListView>(R.id.fit_lv).refreshableView, R.id.confirm_btn)

        val choose = next() as TransClassChooseListActivity
        assertTrue(AppDriver.waitUntil { texts(choose).any { it.contains("五年级数学寒假班") } })
        clickInFirstRow(choose.findViewById<com.soldador.base.ui.refresh.PullToRefreshListView>(R.id.course_ptrslv).refreshableView, R.id.trans_btn)
        // The detail opens from the target list, and confirming both names leads to the price
        // screen.
        val price = confirmOnDetail(next(), "五年级数学寒假班", "五年级数学秋季班") as TransClassConfirmPriceActivity
        // The target costs less, so the price screen labels the amount as a refund.
        assertEquals("应退：", price.findViewById<TextView>(R.id.price_des_tv).text.toString())
        // The difference between the two classes' prices in the shop's data is 1700.
        assertEquals("1700", price.findViewById<TextView>(R.id.price_tv).text.toString())
        // Time is advanced before the agreement box is ticked and confirm is pressed.
        AppDriver.elapse(1_000)
        price.findViewById<CheckBox>(R.id.cb_agree).isChecked = true
        price.findViewById<View>(R.id.confirm_btn).performClick()
        val success = next() as TransSuccessActivity
        // The success screen receives the same 1700 in its extras.
        assertEquals("1700", success.intent.getStringExtra(Constants.EXTR_PRICE))
        // The transfer replaces C5-2-0 with C5-2-1 in the enrolment.
        assertEquals(listOf("C5-2-1"), shop.enrolled(student.code))
        // lets the teacher QR codes' reply be handled in this test, not in the next one
        AppDriver.waitUntil(1_500) { AppDriver.latestDialog() != null }
    }

    @Test
    fun aTransferWithoutDifferenceIntoAClassWithBooksAsksTheAddressAndIsDoneAtOnce() {
        // The student moves from the winter class back to C5-2-0.
        shop.enrolled(student.code).add("C5-2-1")
        // With equal prices there is no difference, so the transfer goes from the address screen
        // straight to success with no price screen.
        shop.klass("C5-2-1").price = shop.klass("C5-2-0").price
        // The default address saved for the student is what the address screen shows.
        backend.store().addresses[student.code] = mutableListOf(mutableMapOf<String, Any>("id" to "A1", "contacts" to "王妈妈",
            "contactNumber" to "13800000000", "province" to "北京市", "city" to "北京市", "area" to "海淀区", "address" to "中关村1号", "isDefault" to true))
        val address = confirmOnDetail(detail("C5-2-1", "C5-2-0"))
        // The address is shown as province, city, area and street joined with no separators.
        assertTrue(texts(address).contains("北京市北京市海淀区中关村1号"))
        address.findViewById<View>(R.id.submit_tv).performClick()
        val success = next() as TransSuccessActivity
        // The success screen shows a transfer business number starting with "D".
        assertTrue(texts(success).any { it.startsWith("转班业务号：D") })
        assertEquals(listOf("C5-2-0"), shop.enrolled(student.code))
        // The recorded requests show the transfer call carried the chosen address.
        assertTrue(backend.recorded().any { it.path.contains("TransferClass/Transfer") && it.body.contains("中关村1号") })

        // the record list shows it
        val records = AppDriver.start(TransClassListActivity::class.java, Intent().putExtra(Constants.EXTR_ORDER_ITEM_COUNT, 1))
        assertTrue(AppDriver.waitUntil { texts(records).any { it.startsWith("转班业务号：D") } })
        val list = records.findViewById<com.soldador.base.ui.refresh.PullToRefreshListView>(R.id.fit_lv).refreshableView
        // The first record sits after the header views, so that is the position clicked.
        list.performItemClick(null, list.headerViewsCount, 0)
        val order = next()
        // The transfer made one order, which the order screen must show by its id.
        val orderId = shop.orders(student.code)[0].orderId
        assertTrue(AppDriver.waitUntil { texts(order).any { it.contains(orderId) } })
        assertTrue(texts(order).contains("北京市北京市海淀区中关村1号"))
        // a transfer's order: the new class's price and what the class left was worth
        assertTrue(texts(order).contains("转班订单"))
        // ¥2300 is the value the shop's data gives the class that was left.
        assertEquals("¥2300", order.findViewById<TextView>(R.id.left_price_num_tv).text.toString())
    }

    @Test
    fun aTransferThatCostsMoreIsPaidOnThePayScreen() {
        // C5-3-1 is enrolled and the target is C5-3-0, which costs 1700 more.
        shop.enrolled(student.code).add("C5-3-1")
        val address = confirmOnDetail(detail("C5-3-1", "C5-3-0"))
        // No saved address exists, so the screen offers to add one.
        assertTrue(texts(address).contains("添加收货地址"))
        address.findViewById<View>(R.id.submit_tv).performClick()
        // Submitting with no address places no order.
        assertTrue(shop.orders(student.code).isEmpty())
        // a new address, made on the edit screen, comes back
        address.findViewById<View>(R.id.tv_add_address).performClick()
        // Only contact and street are set; province, city and area are left empty.
        val picked = GSAddress().apply { contacts = "王妈妈"; province = ""; city = ""; area = ""; this.address = "中关村1号" }
        // The edit screen's result is delivered against the intent the add button started.
        shadowOf(address).receiveResult(AppDriver.nextStarted()!!, Activity.RESULT_OK, Intent().putExtra(Constants.EXTR_ADDRESS, picked))
        address.findViewById<View>(R.id.submit_tv).performClick()

        val price = next() as TransClassConfirmPriceActivity
        // This time the amount is labelled as owed.
        assertEquals("应付：", price.findViewById<TextView>(R.id.price_des_tv).text.toString())
        assertEquals("1700", price.findViewById<TextView>(R.id.price_tv).text.toString())
        AppDriver.elapse(1_000)
        price.findViewById<CheckBox>(R.id.cb_agree).isChecked = true
        price.findViewById<View>(R.id.confirm_btn).performClick()
        val pay = next() as ShoppingPayActivity
        // The pay screen is told by its flag extra that the payment is for a transfer.
        assertEquals(Constants.EXTR_TRANS_PAY, pay.intent.getStringExtra("flag"))
        assertEquals("¥ 1700", pay.findViewById<TextView>(R.id.shopping_pay_tv_price).text.toString())
        // The ali choice and the agreement box are both set before paying.
        pay.findViewById<View>(R.id.ali_cb).performClick()
        pay.findViewById<CheckBox>(R.id.shopping_pay_cb).isChecked = true
        pay.findViewById<View>(R.id.shopping_pay_btn).performClick()
        val order = shop.orders(student.code)[0]
        // The first tap starts a payment intent whose data carries the new order's code.
        assertTrue(AppDriver.nextStarted()!!.dataString!!.contains("orderCode=${order.orderId}"))
        // Until the order is paid, the student stays in the old class.
        assertEquals(listOf("C5-3-1"), shop.enrolled(student.code))
        // Marking the order paid in the shop lets the next tap finish.
        shop.pay(order, "支付宝")
        // Tapping pay again after payment opens the success screen.
        pay.findViewById<View>(R.id.shopping_pay_btn).performClick()
        assertEquals(ShoppingSuccessActivity::class.java.name, AppDriver.nextStarted()!!.component!!.className)
        // After payment the enrolment has moved to C5-3-0.
        assertEquals(listOf("C5-3-0"), shop.enrolled(student.code))
    }
}
