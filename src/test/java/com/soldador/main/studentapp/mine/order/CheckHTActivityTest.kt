/*
 * Checks the contract screen for a paid order of two classes. The test opens CheckHTActivity with
 * the order id and waits for one row per class. It then checks the first row's texts, that its
 * check button copies a link ending in the order id and class code to the clipboard, and that its
 * get button is hidden.
 */
package com.soldador.main.studentapp.mine.order

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.soldador.main.R
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** An order's e-contracts, as a signed order's contract button opens them: one a class, the link copied. */
@RunWith(RobolectricTestRunner::class)
class CheckHTActivityTest {
    @get:Rule
    val backend = StandIn()

    @Test
    fun aPaidOrdersContractsAreSignedAndTheirLinkIsCopied() {
        val student = backend.store().addStudent("13800000140", "小合", 5)
        Backend.signedIn(student)
        val shop = backend.store().shop
        // The !! makes a missing class code fail here rather than put a null into the order.
        val order = shop.placeOrder(student.code, listOf(shop.klass("C5-1-0")!!, shop.klass("C5-2-1")!!))
        // The order is paid before the screen opens, and the first row's 已签订 text is expected for
        // this paid state.
        shop.pay(order, "微信支付")

        val screen = AppDriver.start(CheckHTActivity::class.java, Intent().putExtra("orderId", order.orderId))
        val rows = screen.findViewById<RecyclerView>(R.id.rv_list)
        assertTrue(AppDriver.waitUntil { rows.childCount == 2 })
        val first = AppDriver.texts(rows.getChildAt(0))
        assertTrue(first.toString(), first.containsAll(listOf("五年级语文秋季班", "C5-1-0", "已签订")))
        rows.getChildAt(0).findViewById<View>(R.id.check_btn).performClick()
        // Reads the clipboard from the application context. primaryClip!! fails the test if
        // nothing was copied.
        val clip = (RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertTrue(clip.getItemAt(0).text.endsWith("contract/${order.orderId}/C5-1-0"))
        assertEquals(View.GONE, rows.getChildAt(0).findViewById<View>(R.id.get_btn).visibility)
    }
}
