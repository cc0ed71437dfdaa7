/*
 * Drives the refund-account flow end to end against the StandIn backend. A paid order for two
 * classes and a refund request for both are set up first, and then the route opens the account
 * screen. The payee fields are typed, the order picker is built from the intent the account screen
 * started, every order is selected, and the picker's result is handed back by hand. Completing
 * must open RefundCompleteActivity and put the typed card number on each item of the request.
 */
package com.soldador.main.studentapp.mine.second.quit

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The refund account a web page's openRefundPage asks for: payee and bank card, the
 * refund orders picked on their own screen (select all), then the completed page.
 */
@RunWith(RobolectricTestRunner::class)
class RefundAccountInformationActivityTest {
    @get:Rule
    val backend = StandIn()
    /**
     * Assigned in signIn, which JUnit runs before each test, so the test can read it without a
     * null check.
     */
    private lateinit var student: Store.Student
    /**
     * A getter rather than a stored value, so it always reads the shop of the store that the rule
     * set up for the running test.
     */
    private val shop: Shop get() = backend.store().shop

    @Before
    fun signIn() {
        student = backend.store().addStudent("13800000111", "小明", 5)
        Backend.signedIn(student)
    }

    @Test
    fun theBankCardGoesToTheOrdersPickedAndTheCompletedPageFollows() {
        // The refund request only names classes the student has a paid order for, so both classes
        // are ordered and paid first.
        shop.pay(shop.placeOrder(student.code, listOf(shop.klass("C5-2-0"), shop.klass("C5-3-0"))), "微信支付")
        // Keeps the request object so that the last assertion can inspect the items the app later
        // sent the account to.
        val request = RefundEndpoints.request(shop, student.code, "1", "孩子跟不上", listOf("C5-2-0", "C5-3-0"))

        ARouter.getInstance().build("/main/refundAccountInfo").navigation()
        // The route only records an intent; follow turns it into the live account activity.
        val account = AppDriver.follow(AppDriver.nextStarted()!!)
        account.findViewById<EditText>(R.id.refundName).setText("张三")
        account.findViewById<EditText>(R.id.refundBankNo).setText("6222020200001234567")
        account.findViewById<EditText>(R.id.refundBankName).setText("工商银行")
        // Opens the order picker for a result; its intent is read next as the request the result
        // must answer.
        account.findViewById<View>(R.id.tvActionSelect).performClick()

        val ask = AppDriver.nextStarted()!!
        // The picker is built from the exact intent that was started, so it sees the same extras
        // the account screen passed.
        val pick = Robolectric.buildActivity(SelectRefundOrderActivity::class.java, ask).setup().get()
        val orders = pick.findViewById<RecyclerView>(R.id.rvOrders)
        // Both classes of the request must be listed before select-all has anything to tick.
        assertTrue(AppDriver.waitUntil { orders.adapter?.itemCount == 2 })
        pick.findViewById<CheckBox>(R.id.cbSelectAll).isChecked = true
        assertEquals("确定（2）", pick.findViewById<Button>(R.id.tvConfirm).text.toString())
        pick.findViewById<View>(R.id.tvConfirm).performClick()
        assertTrue(pick.isFinishing)
        val picked = shadowOf(pick)
        assertEquals(Activity.RESULT_OK, picked.resultCode)
        // Robolectric does not route results between activities itself, so the picker's code and
        // intent are delivered to the account screen against the original request.
        shadowOf(account).receiveResult(ask, picked.resultCode, picked.resultIntent)
        assertEquals(2, account.findViewById<RecyclerView>(R.id.rvSelectOrders).adapter!!.itemCount)

        account.findViewById<View>(R.id.completeBtn).performClick()
        val done = AppDriver.nextStarted(10_000)!!
        assertEquals(RefundCompleteActivity::class.java.name, done.component!!.className)
        AppDriver.follow(done)
        // Each item's "account" map must carry the card number typed above, which shows the card
        // went to both picked orders.
        assertTrue(request.items.all { (it["account"] as Map<*, *>)["cardNo"] == "6222020200001234567" })
    }
}
