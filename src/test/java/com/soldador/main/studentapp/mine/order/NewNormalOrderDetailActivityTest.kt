package com.soldador.main.studentapp.mine.order

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.soldador.base.entity.GSAddress
import com.soldador.base.global.Constants
import com.soldador.main.R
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

/** The order detail (MAIN-12): the address of an order whose books are not yet sent is changed from the address list. */
@RunWith(RobolectricTestRunner::class)
class NewNormalOrderDetailActivityTest {
    @get:Rule
    val backend = StandIn()

    @Test
    fun theAddressDialogOpensTheAddressListWithTheOrdersAddress() {
        val student = backend.store().addStudent("13800000150", "小址", 5)
        Backend.signedIn(student)
        val shop = backend.store().shop
        val order = shop.placeOrder(student.code, listOf(shop.klass("C5-1-0")!!))
        order.deliveryAddress = mapOf("contacts" to "张三", "contactNumber" to "13800000000", "province" to "北京市",
            "city" to "北京市", "area" to "海淀区", "address" to "中关村1号")

        val detail = AppDriver.start(NewNormalOrderDetailActivity::class.java, Intent().putExtra(Constants.EXTR_ORDER_ID, order.orderId))
        assertTrue(AppDriver.waitUntil { detail.findViewById<TextView>(R.id.name_tv).text == "张三" })
        detail.findViewById<View>(R.id.address_ll).performClick()
        AppDriver.dialogWith(R.id.btn_dialog_right)!!.findViewById<View>(R.id.btn_dialog_right).performClick()
        val list = AppDriver.nextStarted()!!
        assertEquals(AddressListActivity::class.java.name, list.component!!.className)
        assertEquals("中关村1号", (list.getSerializableExtra(Constants.EXTR_ADDRESS) as GSAddress).address)
    }
}
