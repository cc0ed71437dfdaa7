/*
 * Tests leaving a paid class, from the order detail's button through RetiredServiceActivity into
 * ApplyRefundActivity. It covers the refund form's validation and submission, and the withdrawal's
 * detail, where the request can be cancelled. The helpers must run in a fixed order, since each
 * picks up the screen the previous one started: paidOrder, then leave (which opens orderDetail),
 * then form, then submit. Outcomes are checked on screen and also on the backend, through
 * shop.withdrawals or the recorded requests.
 */
package com.soldador.main.studentapp.mine.retired

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldador.base.global.Constants
import com.soldador.main.R
import com.soldador.main.studentapp.mine.applyrefund.ApplyRefundActivity
import com.soldador.main.studentapp.mine.applyrefund.RefundSuccessActivity
import com.soldador.main.studentapp.mine.order.NewNormalOrderDetailActivity
import com.soldador.main.studentapp.mine.order.NewQuitClassDetailActivity
import com.soldador.server.RefundEndpoints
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * Leaving a paid class from the order detail's "申请退班", and the refund form
 * with its success page and the request's detail, where it can be withdrawn.
 */
@RunWith(RobolectricTestRunner::class)
class RetiredServiceActivityTest {
    @get:Rule
    val backend = StandIn()
    private lateinit var student: Store.Student
    private val shop: Shop get() = backend.store().shop

    @Before
    fun signIn() {
        student = backend.store().addStudent("13800000111", "小明", 5)
        Backend.signedIn(student)
    }

    /**
     * Places and pays one order for all the named classes, so linked classes share it.
     */
    private fun paidOrder(vararg classes: String): Shop.Order =
        shop.placeOrder(student.code, classes.map { shop.klass(it) }).also { shop.pay(it, "微信支付") }

    /** The order's detail, with its classes' rows shown. */
    private fun orderDetail(order: Shop.Order): NewNormalOrderDetailActivity {
        // A new detail activity is started on every call, so its button shows the order's state at
        // that moment; the last test relies on this to re-read it.
        val intent = Intent(RuntimeEnvironment.getApplication(), NewNormalOrderDetailActivity::class.java)
            .putExtra(Constants.EXTR_ORDER_ID, order.orderId).putExtra("orderT", "0")
        val detail = AppDriver.start(NewNormalOrderDetailActivity::class.java, intent)
        // Waiting for the button to become visible makes sure the detail has loaded before it is
        // used.
        assertTrue(AppDriver.waitUntil { detail.findViewById<View>(R.id.tuifei_tv)?.visibility == View.VISIBLE })
        return detail
    }

    /** From the order detail's "申请退班" to the service screen, then "继续退费". */
    private fun leave(order: Shop.Order): RetiredServiceActivity {
        val button = orderDetail(order).findViewById<TextView>(R.id.tuifei_tv)
        // A paid order with no request yet offers 申请退班; the last test checks for this text again
        // after withdrawing.
        assertEquals("申请退班", button.text.toString())
        button.performClick()
        val service = AppDriver.follow(AppDriver.nextStarted()!!) as RetiredServiceActivity
        // Continuing starts the refund form, which form() then picks up.
        service.findViewById<View>(R.id.tv_continueRefund).performClick()
        return service
    }

    private fun form(): ApplyRefundActivity {
        // The next screen is checked by class name before it is followed, so a different screen
        // fails with a clear message rather than a cast error.
        val next = AppDriver.nextStarted(10_000)!!
        assertEquals(ApplyRefundActivity::class.java.name, next.component!!.className)
        return AppDriver.follow(next) as ApplyRefundActivity
    }

    /** Picks the second reason in the sheet, writes the feedback, agrees and confirms. */
    private fun submit(form: ApplyRefundActivity) {
        form.findViewById<View>(R.id.tv_refundCause).performClick()
        val sheet = AppDriver.dialogWith(R.id.rv_causeList)!!
        val reasons = sheet.findViewById<RecyclerView>(R.id.rv_causeList)
        // The result is not asserted; if the second reason never appears, the !! on the next line
        // fails instead.
        AppDriver.waitUntil { reasons.findViewHolderForAdapterPosition(1) != null }
        reasons.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tv_causeTxt).performClick()
        sheet.findViewById<View>(R.id.btn_submitNow).performClick()
        // Picking index 1 and tapping the sheet's submit must write that reason into the form.
        assertEquals("课程难度不合适", form.findViewById<TextView>(R.id.tv_refundCause).text.toString())
        form.findViewById<EditText>(R.id.et_feedBack).setText("孩子跟不上")
        form.findViewById<View>(R.id.tv_checkAgreement).performClick()
        form.findViewById<View>(R.id.btn_submitFace).performClick()
        // Submitting asks for confirmation, and its right-hand button sends the request.
        AppDriver.dialogWith(R.id.btn_dialog_right)!!.findViewById<View>(R.id.btn_dialog_right).performClick()
    }

    @Test
    fun leavingAClassTakesItsLinkedClassAlongAndShowsWhatBothRefund() {
        val order = paidOrder("C5-2-0", "C5-2-1")
        val service = leave(order)
        // The service screen names the class being left.
        assertTrue(AppDriver.texts(service.window.decorView).any { it.contains("五年级数学秋季班") })

        // A further dialog names the linked class, and tapping tv_reluctantlyQuit accepts leaving
        // both classes.
        val linked = AppDriver.dialogWith(R.id.tv_reluctantlyQuit)!!
        assertTrue("五年级数学寒假班" in AppDriver.texts(linked.window!!.decorView))
        linked.findViewById<View>(R.id.tv_reluctantlyQuit).performClick()

        val form = form()
        // The expected refund sums, for each class, its price less the share already used, with
        // integer division. A 2300 class of 15 lessons with 4 given gives 2300 - 9200 / 15 = 2300
        // - 613 = 1687.
        val refund = listOf("C5-2-0", "C5-2-1").sumOf { k ->
            val c = shop.klass(k)
            c.price - c.price * RefundEndpoints.lessonsGiven(c) / c.lessonCount
        }
        assertEquals("￥$refund", form.findViewById<TextView>(R.id.tv_coursePrice).text.toString())
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.tv_expendMore).visibility)
        // The expand control is visible and the adapter holds one item, so only the first class is
        // listed until it is expanded.
        assertEquals(1, form.findViewById<RecyclerView>(R.id.mv_courseList).adapter!!.itemCount)

        // the list folded to the first class, the request still holds both
        submit(form)
        assertTrue(AppDriver.waitUntil { shop.withdrawals.isNotEmpty() })
        // Exactly one withdrawal is made, its items' cardCode values in the order's class order.
        assertEquals(listOf("C5-2-0", "C5-2-1"), shop.withdrawals.single().items.map { it["cardCode"] })
    }

    @Test
    fun aFormWithoutAReasonIsNotSent() {
        leave(paidOrder("C5-2-0"))
        val form = form()
        // Everything but the reason is filled in, so the missing reason is what stops the form.
        form.findViewById<EditText>(R.id.et_feedBack).setText("时间冲突")
        form.findViewById<View>(R.id.tv_checkAgreement).performClick()
        form.findViewById<View>(R.id.btn_submitFace).performClick()

        assertEquals("请选择退费原因", ShadowToast.getTextOfLatestToast())
        // No request to a path containing SubmitApplyWithdraw may be recorded, so the reason is
        // checked before anything is sent.
        assertFalse(backend.recorded().any { it.path.contains("SubmitApplyWithdraw") })
    }

    @Test
    fun aSubmittedRequestShowsInItsDetailAndCanBeWithdrawn() {
        val order = paidOrder("C5-2-0")
        leave(order)
        val form = form()
        submit(form)

        val success = AppDriver.follow(AppDriver.nextStarted(10_000)!!)
        assertTrue(success is RefundSuccessActivity)
        success.findViewById<View>(R.id.btn_sawProgress).performClick()
        val detail = AppDriver.follow(AppDriver.nextStarted()!!) as NewQuitClassDetailActivity
        val status = detail.findViewById<TextView>(R.id.order_status_tv)
        // A new request's status is 提交成功, and it can still be cancelled.
        assertTrue(AppDriver.waitUntil { status.text.toString() == "提交成功" })
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.cancel_btn).visibility)
        // A freshly opened order detail shows the request's progress instead of 申请退班; only the
        // last two characters of its text are compared.
        assertEquals("进度", orderDetail(order).findViewById<TextView>(R.id.tuifei_tv).text.toString().takeLast(2))

        detail.findViewById<View>(R.id.cancel_btn).performClick()
        assertTrue(AppDriver.waitUntil { status.text.toString() == "退班关闭" })
        // After closing, cancel is hidden, and a new order detail offers 申请退班 again.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.cancel_btn).visibility)
        assertEquals("申请退班", orderDetail(order).findViewById<TextView>(R.id.tuifei_tv).text.toString())
    }
}
