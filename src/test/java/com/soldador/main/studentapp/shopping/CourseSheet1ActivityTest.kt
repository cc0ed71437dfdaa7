/*
 * Drives the cart and the order-confirmation screens end to end under Robolectric, then checks the
 * shop's records as well as the screens. Before each test, signIn signs in a fresh student and
 * seeds one default address. Most tests fill the cart directly through shop.cart before opening
 * CourseSheet1Activity. cartWith waits until the list's adapter reaches an expected count, because
 * the cart shows its rows only after its answer arrives. checkOut taps submit, follows the started
 * CourseOrder2Activity, waits for its total, runs the caller's hook, submits again, signs the
 * contract dialog if asked, and returns whatever screen comes next.
 */
package com.soldador.main.studentapp.shopping

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.soldador.base.entity.GSAddress
import com.soldador.base.global.Constants
import com.soldador.main.R
import com.soldador.main.studentapp.course.CourseDetailActivity
import com.soldador.main.studentapp.mine.order.NewNormalOrderDetailActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The cart and the order confirmation: checkout, coupons, balance and coins, removal. */
@RunWith(RobolectricTestRunner::class)
class CourseSheet1ActivityTest {
    /**
     * The rule gives each test its backend, and signIn and the shop getter read its store, so both
     * are only usable while a test runs.
     */
    @get:Rule
    val backend = StandIn()
    /**
     * Set in signIn before every test; its code keys the cart, orders, account and addresses in
     * the store.
     */
    private lateinit var student: Store.Student

    @Before
    fun signIn() {
        // The last argument is 5, matching the 五年级 classes (C5-...) that the tests put in the
        // cart.
        student = backend.store().addStudent("13800000100", "小车", 5)
        // The student must be marked as signed in before any activity starts, so that the screens
        // load this student's cart.
        Backend.signedIn(student)
        // a default delivery address, which the confirm page offers for a long-term class's books
        backend.store().addresses[student.code] = mutableListOf(mutableMapOf<String, Any>("contacts" to "王五",
            "province" to "北京市", "city" to "北京市", "area" to "朝阳区", "address" to "建国路1号", "isDefault" to true))
    }

    /**
     * A getter rather than a stored value, so each use reads the store of the test that is
     * running.
     */
    private val shop get() = backend.store().shop

    /**
     * Reads the view's current text as a String; a wrong id makes the call throw rather than
     * return an empty text.
     */
    private fun text(screen: android.app.Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /** The cart once it shows this many classes. */
    private fun cartWith(count: Int, cart: CourseSheet1Activity = AppDriver.start(CourseSheet1Activity::class.java)): CourseSheet1Activity {
        // The adapter count is the signal that the cart's answer has arrived. With the default
        // argument, a new cart screen is started; when an existing screen is passed, as after a
        // removal, the wait runs on it again.
        assertTrue(AppDriver.waitUntil { cart.findViewById<ListView>(R.id.lv_class).adapter.count == count })
        return cart
    }

    /**
     * Checks out the cart and confirms the order (after [onConfirm]; signing the contract of an order
     * with a long-term class); gives the screen that follows.
     */
    private fun checkOut(cart: CourseSheet1Activity, paid: String, contract: Boolean = true,
                         onConfirm: (CourseOrder2Activity) -> Unit = {}): android.app.Activity {
        Thread.sleep(1300) // both pages' submit buttons share an id, and taps on one id within 1.2 s count once
        cart.findViewById<View>(R.id.btn_submit).performClick()
        // follow turns the intent started by the cart's submit into a running confirm page, so its
        // views can be read.
        val confirm = AppDriver.follow(AppDriver.nextStarted()!!) as CourseOrder2Activity
        // The total arrives after the page loads and must match exactly, e.g. "2300" for a single
        // long-term class.
        assertTrue(AppDriver.waitUntil { text(confirm, R.id.tv_price_all) == paid })
        onConfirm(confirm)
        Thread.sleep(1300)
        confirm.findViewById<View>(R.id.btn_submit).performClick()
        // Only an order with a long-term class shows the contract dialog, so callers pass contract
        // = false otherwise; a missing dialog fails on !!.
        if (contract) AppDriver.dialogWith(R.id.tvSignContract)!!.findViewById<View>(R.id.tvSignContract).performClick()
        // This is the pay page when something is still owed, and the success page when nothing is.
        return AppDriver.follow(AppDriver.nextStarted()!!)
    }

    @Test
    fun aClassPutInTheCartFromItsDetailIsOrderedAndWaitsForPayment() {
        // Starts the class detail directly with the class id; the buy button is tapped only after
        // the loading layer is gone.
        val detail = AppDriver.start(CourseDetailActivity::class.java,
            Intent().putExtra(Constants.EXTR_COURSE_ID, "C5-2-0").putExtra(Constants.EXTR_PAGE_TYPE, "0"))
        assertTrue(AppDriver.waitUntil { detail.findViewById<View>(R.id.loading_rl).visibility == View.GONE })
        detail.findViewById<View>(R.id.btn_buy).performClick()
        assertTrue(AppDriver.waitUntil { shop.cart(student.code).toList() == listOf("C5-2-0") }) // a copy: the stand-in adds on its own thread
        detail.findViewById<View>(R.id.shop_car_btn).performClick()

        // The cart button starts the cart, which must hold one row: the class just added.
        val cart = cartWith(1, AppDriver.follow(AppDriver.nextStarted()!!) as CourseSheet1Activity)
        assertTrue(AppDriver.texts(cart.window.decorView).any { it.contains("五年级数学秋季班") })
        assertEquals("2300", text(cart, R.id.tv_price_all))

        // The total equals the class price of 2300, since the account has no coupon, balance or
        // coins.
        val pay = checkOut(cart, "2300") as ShoppingPayActivity
        val order = shop.orders(student.code).single()
        // The pay page gets the order id with its first character replaced by D, e.g. an id X123
        // becomes D123.
        assertEquals("D" + order.orderId.substring(1), pay.intent.getStringExtra("orderCode"))
        assertEquals("2300", pay.intent.getStringExtra("amountPayable"))
        // Status "0" is an order not yet paid, yet checkout has already emptied the cart.
        assertEquals("0", order.status)
        assertTrue(shop.cart(student.code).isEmpty())
        // Paying through the shop, not through the pay page, enrols the student in the ordered
        // class.
        shop.pay(order, "微信支付")
        assertEquals(listOf("C5-2-0"), shop.enrolled(student.code))
    }

    @Test
    fun aCouponBalanceAndCoinsLowerThePriceAndAnOrderLeftWithNothingToPayIsPaid() {
        val account = shop.account(student.code)
        // A 300 coupon valid for one more day (86,400,000 ms).
        account.coupons += Shop.Coupon().apply { id = "Q1"; name = "满减券"; amount = 300; expiresOn = System.currentTimeMillis() + 86_400_000 }
        account.balance = 500
        account.goldCoins = 100
        shop.cart(student.code) += "C5-1-1"
        shop.cart(student.code) += "C5-2-0"

        // 600 + 2300, less the coupon 300, the balance 500 and 100 coins
        val pay = checkOut(cartWith(2), "2000") as ShoppingPayActivity
        assertEquals("2000", pay.intent.getStringExtra("amountPayable"))
        // Each of the three is used in full: the coupon's status becomes 2, and the balance and
        // coins drop to 0.
        assertEquals(listOf(2, 0, 0), listOf(account.coupons[0].status, account.balance, account.goldCoins))

        // the coupon is used: the next order is lowered by the balance alone
        account.balance = 600
        // The 600 balance covers the whole of C5-3-1, so the confirm total is 0 and no contract is
        // asked.
        shop.cart(student.code) += "C5-3-1"
        val success = checkOut(cartWith(1), "0", contract = false)
        // An order with nothing left to pay skips the pay page.
        assertTrue(success is ShoppingSuccessActivity)
        // Index 0 is the newer order, already paid (status "1"); the first order from this test
        // was never paid.
        assertEquals("1", shop.orders(student.code)[0].status)
        assertTrue(shop.enrolled(student.code).contains("C5-3-1"))
    }

    @Test
    fun theBooksOfALongTermClassGoToTheAddressChosenOnTheConfirmPage() {
        shop.cart(student.code) += "C5-2-0"
        // The hook runs on the confirm page after its total appears and before its submit.
        checkOut(cartWith(1), "2300") { confirm ->
            assertEquals("北京市北京市朝阳区建国路1号", text(confirm, R.id.tv_address_ad))
            confirm.findViewById<View>(R.id.ll_address_have).performClick()
            val picked = GSAddress().apply { contacts = "李四"; province = "上海市"; city = "上海市"; area = "徐汇区"; address = "漕溪路2号" }
            // Answers the picker that the address row started, as if another address had been
            // chosen.
            shadowOf(confirm).receiveResult(AppDriver.nextStarted()!!, Activity.RESULT_OK, Intent().putExtra(Constants.EXTR_ADDRESS, picked))
        }
        assertEquals("漕溪路2号", shop.orders(student.code).single().deliveryAddress!!["address"])
    }

    @Test
    fun aBegunClassCanBeBoughtForItsLessonsToCome() {
        shop.cart(student.code) += "C5-1-1"
        val cart = cartWith(1)
        val list = cart.findViewById<ListView>(R.id.lv_class)
        // Builds the first row afresh on each call, so the text comes from the adapter's current
        // data.
        val buyType = { list.adapter.getView(0, null, list).findViewById<TextView>(R.id.tv_buy_type).text.toString() }
        // A new cart line buys the whole term (整期).
        assertEquals("整期", buyType())
        list.adapter.getView(0, null, list).findViewById<View>(R.id.tv_buy_type).performClick()
        // The buy-type tap opens a popup window, and Robolectric keeps the latest one.
        val choices = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        choices.findViewById<View>(R.id.left_rl).performClick()
        AppDriver.elapse(100)
        choices.findViewById<View>(R.id.complete_btn).performClick()
        // The popup's price for the remaining lessons becomes the expected total on both the cart
        // and the confirm page.
        val toCome = choices.findViewById<TextView>(R.id.price_left).text.toString()
        // Both the total and the row's buy type must change, and either may update first.
        assertTrue(AppDriver.waitUntil { text(cart, R.id.tv_price_all) == toCome && buyType() == "剩余课次" })

        // the order keeps what was bought: its detail shows the lessons to come at their price
        checkOut(cart, toCome, contract = false)
        // Opens the order detail by the single order's id to check the buy type and price the
        // order kept.
        val detail = AppDriver.start(NewNormalOrderDetailActivity::class.java,
            Intent().putExtra(Constants.EXTR_ORDER_ID, shop.orders(student.code).single().orderId))
        val classes = detail.findViewById<View>(R.id.lv_class_info)
        assertTrue(AppDriver.waitUntil { AppDriver.texts(classes).contains("购买类型：剩余课次") })
        assertEquals(toCome, classes.findViewById<TextView>(R.id.tv_price).text.toString())
    }

    @Test
    fun anEmptyCartOffersToChooseClassesAndTickedClassesAreRemoved() {
        val empty = cartWith(0) // an empty list before the answer too: wait for the empty view
        assertTrue(AppDriver.waitUntil { empty.findViewById<View>(R.id.tv_choose_class).visibility == View.VISIBLE })
        // The bottom bar with the total is hidden while the cart is empty.
        assertEquals(View.GONE, empty.findViewById<View>(R.id.fl_bottom).visibility)
        empty.findViewById<View>(R.id.btn_submit).performClick()
        // Submitting an empty cart starts nothing within 500 ms.
        assertTrue(AppDriver.nextStarted(500) == null)

        shop.cart(student.code).addAll(listOf("C5-1-0", "C5-2-0"))
        val cart = cartWith(2)
        // The title's right button switches the rows to the mode in which they can be ticked.
        cart.findViewById<View>(R.id.tv_title_right).performClick()
        val list = cart.findViewById<ListView>(R.id.lv_class)
        list.adapter.getView(0, null, list).findViewById<View>(R.id.cb_class).performClick()
        // The delete button counts the ticked rows.
        assertEquals("删除所选(1)", text(cart, R.id.btn_delete))
        cart.findViewById<View>(R.id.btn_delete).performClick()
        // The removal happens only after the confirm dialog's right button is tapped.
        AppDriver.dialogWith(R.id.btn_dialog_right)!!.findViewById<View>(R.id.btn_dialog_right).performClick()
        // The first row, C5-1-0, is gone, and the rest keep their order.
        assertTrue(AppDriver.waitUntil { shop.cart(student.code) == listOf("C5-2-0") })
        // Waits again on the same screen until its list shrinks to one row.
        cartWith(1, cart)
    }
}
