/*
 * Drives the order detail screen for an order of class C5-1-0 against the StandIn backend. A
 * helper seeds a signed-in student, the order and its delivery address, opens the detail by order
 * id and waits for the contact name to show. One test taps the address row and confirms the
 * dialog, then checks that the address list is started with the current address. It then feeds a
 * picked address back as the list's result and checks both the screen and the stored order. The
 * other test pays for and sends the order first, then follows the class row's tracking link into
 * DeliveryActivity.
 */
package com.soldador.main.studentapp.mine.order

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.soldador.base.entity.GSAddress
import com.soldador.base.global.Constants
import com.soldador.main.R
import com.soldador.server.Shop
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.testsupport.StandIn
import com.soldador.user.ui.address.AddressListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The order detail: the address of an order whose books are not yet sent is changed from the
 * address list; sent books are tracked (DeliveryActivity).
 */
@RunWith(RobolectricTestRunner::class)
class NewNormalOrderDetailActivityTest {
    @get:Rule
    val backend = StandIn()
    /**
     * Read through backend.store() on each access rather than kept, so it follows whatever store
     * the rule holds for the running test.
     */
    private val shop: Shop get() = backend.store().shop

    /** An order of a long-term class (it comes with books) with its delivery address, and its detail shown. */
    private fun detailOfAnOrderWithBooks(paid: Boolean = false): Pair<Shop.Order, NewNormalOrderDetailActivity> {
        val student = backend.store().addStudent("13800000150", "小址", 5)
        Backend.signedIn(student)
        val order = shop.placeOrder(student.code, listOf(shop.klass("C5-1-0")!!))
        order.deliveryAddress = mapOf("contacts" to "张三", "contactNumber" to "13800000000", "province" to "北京市",
            "city" to "北京市", "area" to "海淀区", "address" to "中关村1号")
        // Paying comes before sending; unpaid orders skip both and keep their books unsent, which
        // the address test relies on.
        if (paid) { shop.pay(order, "微信支付"); shop.send(order) } // the courier has the books
        val detail = AppDriver.start(NewNormalOrderDetailActivity::class.java, Intent().putExtra(Constants.EXTR_ORDER_ID, order.orderId))
        // The contact name set above shows that the detail has loaded this order's address; the
        // returned pair lets tests check the stored order after acting on the screen.
        assertTrue(AppDriver.waitUntil { detail.findViewById<TextView>(R.id.name_tv).text == "张三" })
        return order to detail
    }

    @Test
    fun theAddressPickedFromTheAddressListBecomesTheOrdersAddress() {
        val (order, detail) = detailOfAnOrderWithBooks()
        detail.findViewById<View>(R.id.address_ll).performClick()
        AppDriver.dialogWith(R.id.btn_dialog_right)!!.findViewById<View>(R.id.btn_dialog_right).performClick()
        val list = AppDriver.nextStarted()!!
        assertEquals(AddressListActivity::class.java.name, list.component!!.className)
        // The list is given the order's current address as a serialized GSAddress, so the street
        // set in the helper must come back here.
        assertEquals("中关村1号", (list.getSerializableExtra(Constants.EXTR_ADDRESS) as GSAddress).address)

        val picked = GSAddress().apply { contacts = "李四"; contactNumber = "13900000000"; province = "上海市"; provinceId = "31"
            city = "上海市"; cityId = "3101"; area = "徐汇区"; areaId = "310104"; address = "漕溪路2号" }
        // Robolectric delivers the result as if the started list had finished with it, keyed to
        // the intent it was started with.
        shadowOf(detail).receiveResult(list, Activity.RESULT_OK, Intent().putExtra(Constants.EXTR_ADDRESS, picked))
        assertTrue(AppDriver.waitUntil { detail.findViewById<TextView>(R.id.name_tv).text == "李四" })
        // The detail line joins province, city, area and street with no separators: 上海市 + 上海市 +
        // 徐汇区 + 漕溪路2号.
        assertEquals("上海市上海市徐汇区漕溪路2号", detail.findViewById<TextView>(R.id.detail_tv).text.toString())
        // Checking the stored order, not only the screen, shows that the change reached the
        // backend.
        assertEquals("漕溪路2号", order.deliveryAddress!!["address"])
    }

    @Test
    fun sentBooksAreTrackedFromTheOrderDetail() {
        val (order, detail) = detailOfAnOrderWithBooks(paid = true)
        val classes = detail.findViewById<View>(R.id.lv_class_info)
        // The tracking link sits inside a class row, so it is searched for under the class list
        // and is null until the rows are built.
        assertTrue(AppDriver.waitUntil { classes.findViewById<View>(R.id.wuliu_tv)?.visibility == View.VISIBLE })
        classes.findViewById<View>(R.id.wuliu_tv).performClick()

        val tracking = AppDriver.follow(AppDriver.nextStarted()!!) as DeliveryActivity
        assertTrue(AppDriver.waitUntil { AppDriver.texts(tracking.window.decorView).contains("快递单号：${order.waybill}") })
        // A tracking entry must mention the province and area set in the helper, 北京市 followed by
        // 海淀区.
        assertTrue(AppDriver.waitUntil { AppDriver.texts(tracking.findViewById(R.id.delivery_list)).any { it.contains("北京市海淀区") } })
    }
}
