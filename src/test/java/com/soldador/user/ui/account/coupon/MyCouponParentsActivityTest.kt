package com.soldador.user.ui.account.coupon

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.ui.refresh.PullToRefreshListView
import com.soldador.main.studentapp.shopping.CourseOrder2Activity
import com.soldador.main.studentapp.shopping.CourseSheet1Activity
import com.soldador.server.Shop
import com.soldador.server.Store
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.testsupport.StandIn
import com.soldador.user.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Coupons: the three tabs, "use", redeeming a code, choosing a coupon for an order. */
@RunWith(RobolectricTestRunner::class)
class MyCouponParentsActivityTest {
    @get:Rule
    val backend = StandIn()
    /**
     * Set in signIn before every test. The helpers and assertions use its code as the key for the
     * shop account.
     */
    private lateinit var student: Store.Student
    private val shop get() = backend.store().shop
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. It puts expiry dates a day ahead
     * of now or a day behind.
     */
    private val day = 86_400_000L

    @Before
    fun signIn() {
        student = backend.store().addStudent("13800000120", "小券", 5)
        Backend.signedIn(student)
    }

    /**
     * The defaults give a coupon that the tests treat as unused: status 1, expiring a day from
     * now. Passing status 2 or a past expiresOn puts it in the used or the expired tab in the
     * first test.
     */
    private fun coupon(id: String, amount: Int, status: Int = 1, expiresOn: Long = System.currentTimeMillis() + day) =
        Shop.Coupon().apply { this.id = id; name = "满减券$amount"; this.amount = amount; this.status = status; this.expiresOn = expiresOn }

    /** The rows' texts of each tab, once all three have loaded. */
    private fun tabs(screen: Activity): List<List<String>> {
        val lists = ArrayList<ListView>()
        fun walk(v: View) {
            if (v is PullToRefreshListView) lists += v.refreshableView
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        // The lists are cleared on each poll because walk appends. Without the clear, a second
        // poll would find six or more lists and never match size 3. The wait also needs every
        // wrapped adapter to be non-empty, so a tab with no coupons makes tabs fail.
        assertTrue(AppDriver.waitUntil { lists.clear(); walk(screen.window.decorView); lists.size == 3 && lists.all { (it.adapter as android.widget.HeaderViewListAdapter).wrappedAdapter.count > 0 } })
        val rows = lists.map { (it.adapter as android.widget.HeaderViewListAdapter).wrappedAdapter }
        // getView with no convert view builds each row fresh, so rows that are off screen are read
        // too. The tabs come back in the depth-first order that walk finds them in.
        return rows.mapIndexed { i, a -> (0 until a.count).flatMap { AppDriver.texts(a.getView(it, null, lists[i])) } }
    }

    @Test
    fun theTabsHoldUnusedUsedAndExpiredCouponsAndUseOpensTheGradesClasses() {
        // Q1 keeps the defaults, Q2 has status 2 and Q3 expired a day ago, giving one coupon for
        // each tab.
        shop.account(student.code).coupons.addAll(listOf(coupon("Q1", 300), coupon("Q2", 200, status = 2),
            coupon("Q3", 100, expiresOn = System.currentTimeMillis() - day)))
        ARouter.getInstance().build("/user/myCoupon").navigation()
        val screen = AppDriver.follow(AppDriver.nextStarted()!!)
        val (unused, used, expired) = tabs(screen)
        assertTrue(unused.toString(), unused.containsAll(listOf("满减券300", "300", "去使用")))
        assertTrue(used.contains("满减券200") && expired.contains("满减券100"))

        // findViewById returns the first coupon_lv in the tree. Row 0 of that list is expected to
        // be Q1, the only unused coupon, and its use button is clicked next.
        val list = (screen.window.decorView.findViewById<PullToRefreshListView>(R.id.coupon_lv)).refreshableView
        (list.adapter as android.widget.HeaderViewListAdapter).wrappedAdapter.getView(0, null, list).findViewById<View>(R.id.use_btn).performClick()
        val courses = AppDriver.nextStarted()!!
        // The grade extra is the 5 the student was added with in signIn, as a string.
        assertEquals(listOf("Q1", "5"), listOf(courses.getStringExtra("couponId"), courses.getStringExtra("Grade")))
    }

    @Test
    fun aGoodCodeIsPreviewedAndRedeemedOnceAndABadOneIsRefused() {
        // The code maps to a coupon that is not yet in the student's account. Redeeming must move
        // the coupon there and remove the code.
        shop.couponCodes["YH500"] = coupon("K1", 500)
        ARouter.getInstance().build("/user/myCoupon").navigation()
        val coupons = AppDriver.follow(AppDriver.nextStarted()!!)
        coupons.findViewById<View>(R.id.tv_title_right).performClick()
        val exchange = AppDriver.follow(AppDriver.nextStarted()!!) as ExchangeActivity
        val code = exchange.findViewById<EditText>(R.id.coupon_et)

        // An unknown code must be refused by toast before the good code is tried on the same
        // screen.
        code.setText("NOPE")
        exchange.findViewById<View>(R.id.complete_btn).performClick()
        assertTrue(AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == "兑换码无效或已被兑换" })

        code.setText("YH500")
        exchange.findViewById<View>(R.id.complete_btn).performClick()
        val preview = AppDriver.dialogWith(R.id.dialog_right_btn)!!
        assertEquals("满减券500", preview.findViewById<TextView>(R.id.tv_title).text.toString())
        preview.findViewById<View>(R.id.dialog_right_btn).performClick()
        val log = exchange.findViewById<PullToRefreshListView>(R.id.pull_refresh_listview).refreshableView
        val rows = { (log.adapter as android.widget.HeaderViewListAdapter).wrappedAdapter }
        assertTrue(AppDriver.waitUntil { rows().count == 1 })
        assertTrue(AppDriver.texts(rows().getView(0, null, log)).contains("兑换码：YH500"))
        // Joins all amounts and then all statuses. One redeemed coupon of 500 with status 1 gives
        // [500] + [1] = [500, 1], so a second coupon or a different status fails the check.
        assertEquals(listOf(500, 1), shop.account(student.code).coupons.map { it.amount } + shop.account(student.code).coupons.map { it.status })
        assertTrue(shop.couponCodes.isEmpty())
    }

    @Test
    fun aCouponChosenOnTheConfirmedOrderLowersItsPrice() {
        shop.account(student.code).coupons.addAll(listOf(coupon("Q1", 300), coupon("Q2", 100)))
        shop.cart(student.code) += "C5-1-0"
        val cart = AppDriver.start(CourseSheet1Activity::class.java)
        val lv = cart.findViewById<ListView>(com.soldador.main.R.id.lv_class)
        // The cart holds a single item, so the list must show exactly one row before submitting.
        assertTrue(AppDriver.waitUntil { lv.adapter.count == 1 })
        Thread.sleep(1300)
        cart.findViewById<View>(com.soldador.main.R.id.btn_submit).performClick()
        val confirm = AppDriver.follow(AppDriver.nextStarted()!!) as CourseOrder2Activity
        val paid = confirm.findViewById<TextView>(com.soldador.main.R.id.tv_price_all)
        // Both expected totals imply the same price before the coupon: 2000 + 300 = 2300 and 2200
        // + 100 = 2300. So the order starts with the 300 coupon, and row 1 of the picker must be
        // the 100 coupon.
        assertTrue(AppDriver.waitUntil { paid.text.toString() == "2000" }) // the larger coupon first

        confirm.findViewById<View>(com.soldador.main.R.id.consl_coupon).performClick()
        // The started intent is kept because receiveResult needs it later to match the request.
        val asked = AppDriver.nextStarted()!!
        val picker = AppDriver.follow(asked) as OrderCouponParentsActivity
        val list = picker.findViewById<PullToRefreshListView>(R.id.coupon_lv).refreshableView
        val rows = { (list.adapter as android.widget.HeaderViewListAdapter).wrappedAdapter }
        assertTrue(AppDriver.waitUntil { rows().count == 2 })
        rows().getView(1, null, list).findViewById<View>(R.id.use_btn).performClick()
        assertTrue(picker.isFinishing)
        // The picker's result is handed to the confirm screen by hand, against the intent that the
        // confirm screen started.
        shadowOf(confirm).receiveResult(asked, Activity.RESULT_OK, null)
        assertTrue(AppDriver.waitUntil { paid.text.toString() == "2200" })
    }
}
