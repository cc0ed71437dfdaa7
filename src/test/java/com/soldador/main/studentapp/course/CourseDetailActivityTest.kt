/*
 * Drives the class detail screen as a signed-in grade-8 student, against the shop data the StandIn
 * store keeps per student code. Tests reach the detail either from the Recommend tab or directly
 * through detailOf, which waits until loading has finished. They then click or tap the follow and
 * sign-up buttons and check both the screen and the shop's followed, cart and enrolled lists.
 * Helpers read rows through adapters, deliver real touch events, and reach the cart badge by
 * reflection because it is not in the view tree.
 */
package com.soldador.main.studentapp.course

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.soldador.base.global.Constants
import com.soldador.main.R
import com.soldador.main.studentapp.main.HomeFragment
import com.soldador.main.studentapp.main.MainActivity
import com.soldador.main.studentapp.main.RecommendFragment
import com.soldador.main.studentapp.zhenduan.ChooseZDActivity
import androidx.recyclerview.widget.RecyclerView
import com.soldador.base.ui.refresh.PullToRefreshListView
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
import q.rorbin.badgeview.QBadgeView

/** The class detail: reached from the Recommend tab, following, signing up into the cart. */
@RunWith(RobolectricTestRunner::class)
class CourseDetailActivityTest {
    @get:Rule
    val backend = StandIn()
    /**
     * Created per test in signIn; its code keys every shop list checked below.
     */
    private lateinit var student: Store.Student

    @Before
    fun signIn() {
        student = backend.store().addStudent("13800000090", "小课", 8)
        Backend.signedIn(student)
    }

    /**
     * A getter, so each use reads the shop of the current test's store.
     */
    private val shop get() = backend.store().shop

    /** The detail the class list opens for a class. */
    private fun detailOf(code: String): CourseDetailActivity {
        // Page type "0" is the type the class list opens the detail with.
        val intent = Intent().putExtra(Constants.EXTR_COURSE_ID, code).putExtra(Constants.EXTR_PAGE_TYPE, "0")
        val detail = AppDriver.start(CourseDetailActivity::class.java, intent)
        // loading_rl going GONE marks the detail as loaded, so the texts read afterwards are
        // final.
        assertTrue(AppDriver.waitUntil { detail.findViewById<View>(R.id.loading_rl).visibility == View.GONE })
        return detail
    }

    private fun text(detail: CourseDetailActivity, id: Int) = detail.findViewById<TextView>(id).text.toString()

    @Test
    fun aRecommendedClassOpensItsDetailToFollowAndPutInTheCart() {
        val main = AppDriver.start(MainActivity::class.java)
        assertTrue(AppDriver.waitUntil { main.supportFragmentManager.fragments.any { it is HomeFragment && it.isVisible } })
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        lateinit var list: ListView
        // The list is assigned inside the wait, because the Recommend page and its adapter appear
        // only after Home loads.
        assertTrue(AppDriver.waitUntil {
            val page = home.childFragmentManager.fragments.filterIsInstance<RecommendFragment>().firstOrNull()?.view
            // A missing page or list returns false, which keeps the wait polling.
            list = page?.findViewById(R.id.lv_recom) ?: return@waitUntil false
            list.adapter != null && list.adapter.count > 1
        })
        // getView draws row 1 anew; a click on its list_main is what opens the detail.
        list.adapter.getView(1, null, list).findViewById<View>(R.id.list_main).performClick()
        val detail = AppDriver.follow(AppDriver.nextStarted()!!) as CourseDetailActivity
        assertTrue(AppDriver.waitUntil { AppDriver.texts(detail.window.decorView).any { it.contains("初二数学秋季班") } })
        // C8-2-0 is the class code this test follows and puts in the cart below.
        assertTrue(AppDriver.texts(detail.window.decorView).containsAll(listOf("C8-2-0", "数学第1讲", "数学老师")))
        assertEquals("添加选课单", text(detail, R.id.btn_buy))

        detail.findViewById<View>(R.id.attention_btn).performClick()
        // Following is toggled by the same button; the shop list is checked after each change of
        // text.
        assertTrue(AppDriver.waitUntil { text(detail, R.id.attention_btn) == "已关注" })
        assertEquals(listOf("C8-2-0"), shop.followed(student.code))
        detail.findViewById<View>(R.id.attention_btn).performClick()
        assertTrue(AppDriver.waitUntil { text(detail, R.id.attention_btn) == "关注" })
        assertTrue(shop.followed(student.code).isEmpty())

        detail.findViewById<View>(R.id.btn_buy).performClick()
        // The badge counts the cart: the single class just added gives 1.
        assertTrue(AppDriver.waitUntil { badge(detail).badgeNumber == 1 })
        assertEquals(listOf("C8-2-0"), shop.cart(student.code))
        assertTrue(AppDriver.waitUntil { text(detail, R.id.btn_buy) == "已添加选课单" }) // the detail reloads too
    }

    @Test
    fun aClassInTheCartEnrolledOrFullIsNotSignedUpAgain() {
        // With the class already in the cart, signing up opens a dialog instead of adding it
        // again.
        shop.cart(student.code).add("C8-1-0")
        val inCart = detailOf("C8-1-0")
        assertEquals("已添加选课单", text(inCart, R.id.btn_buy))
        inCart.findViewById<View>(R.id.btn_buy).performClick()
        assertTrue(AppDriver.texts(AppDriver.dialogWith(R.id.tv_dialog_content)!!.window!!.decorView).any { it.startsWith("您已将该班添加至选课单") })
        AppDriver.latestDialog()!!.findViewById<View>(R.id.btn_dialog_right).performClick()
        // The dialog's right button goes to the cart route rather than back to the detail.
        assertTrue(AppDriver.routeAsked("/main/chooseCourseSheet"))

        shop.enrolled(student.code).add("C8-3-0")
        // An enrolled class shows a label on the sign-up button.
        assertEquals("已报名", text(detailOf("C8-3-0"), R.id.btn_buy))

        // a full class offers to follow it instead
        shop.klass("C8-4-0").seats = 0
        val full = detailOf("C8-4-0")
        // A full class keeps the ordinary sign-up text; the difference appears only once it is
        // clicked.
        assertEquals("添加选课单", text(full, R.id.btn_buy))
        full.findViewById<View>(R.id.btn_buy).performClick()
        assertTrue(AppDriver.texts(AppDriver.dialogWith(R.id.tv_dialog_content)!!.window!!.decorView).any { it.startsWith("当前班级已满") })
        AppDriver.latestDialog()!!.findViewById<View>(R.id.btn_dialog_right).performClick()
        // Confirming the dialog follows the full class and leaves the cart and enrolments
        // unchanged.
        assertTrue(AppDriver.waitUntil { shop.followed(student.code) == listOf("C8-4-0") })
        assertEquals(listOf("C8-1-0"), shop.cart(student.code))
        assertFalse(shop.enrolled(student.code).contains("C8-4-0"))
    }

    @Test
    fun aFingerOnTheBottomBarsFollowButtonFollowsAndOnTheOrangeOneSignsUp() {
        val detail = detailOf("C8-2-0")
        // Real touch events rather than performClick, so the view that lies on top at each
        // button's middle is the one that gets the tap.
        tap(detail, R.id.attention_btn)
        assertTrue(AppDriver.waitUntil { shop.followed(student.code) == listOf("C8-2-0") })
        assertTrue(shop.cart(student.code).isEmpty())
        tap(detail, R.id.btn_buy)
        assertTrue(AppDriver.waitUntil { shop.cart(student.code) == listOf("C8-2-0") })
    }

    @Test
    fun onlyAClassWithoutSeatsIsMarkedFull() {
        // With seats left, the full mark stays GONE; with 0 seats it shows its text.
        assertEquals(View.GONE, detailOf("C8-2-0").findViewById<View>(R.id.class_status_iv).visibility)
        shop.klass("C8-4-0").seats = 0
        assertEquals("满班", text(detailOf("C8-4-0"), R.id.class_status_iv))
    }

    @Test
    fun theEvaluationLinkOpensAllTheClassesEvaluations() {
        // Three evaluations numbered 1 to 3, each with a createdOn time.
        for (i in 1..3) shop.evaluations("C8-2-0").add(Shop.Evaluation().apply {
            studentName = "学员$i"; stars = 5; opinion = "评价$i"; createdOn = "2026-12-0${i}T10:00:00"
        })
        val detail = detailOf("C8-2-0")
        // The detail lists only one evaluation; the link opens them all.
        assertEquals(1, detail.findViewById<ListView>(R.id.pj_lv).adapter.count)
        detail.findViewById<View>(R.id.expand_more_tv_pj).performClick()
        val advice = AppDriver.follow(AppDriver.nextStarted()!!) as AdviceDetailActivity
        val list = advice.findViewById<PullToRefreshListView>(R.id.course_ptrslv).refreshableView
        // Position 0 of the adapter is not an evaluation, hence count minus 1; evaluation i sits
        // at position i.
        assertTrue(AppDriver.waitUntil { list.adapter.count - 1 == 3 })
        // Row 2 is the second evaluation; its createdOn is shown as the day only, with dots
        // between the parts.
        assertEquals(listOf("学员2", "2026.12.02", "评价2"), AppDriver.texts(list.adapter.getView(2, null, list)))
    }

    @Test
    fun theDiagnosisCheckOpensTheClassTypesPapersAndAPaperItsExam() {
        val detail = detailOf("C8-2-0")
        detail.findViewById<View>(R.id.rl_diagnosis).performClick()
        val papers = AppDriver.follow(AppDriver.nextStarted()!!) as ChooseZDActivity
        val list = papers.findViewById<RecyclerView>(R.id.rv_list)
        // Exactly one diagnosis paper is offered for this class type.
        assertTrue(AppDriver.waitUntil { list.childCount == 1 })
        val shown = AppDriver.texts(list.getChildAt(0)).joinToString("|")
        assertTrue(shown, shown.contains("初二数学入学诊断") && shown.contains("达标可报：初二数学秋季班"))
        list.getChildAt(0).performClick()
        // The clicked paper starts a web page whose URL ends with the exam page and the paper's
        // id.
        assertTrue(AppDriver.nextStarted()!!.getStringExtra("url")!!.endsWith("examBefore.html?isMinApp=true&examId=P-T8-2-0"))
    }

    /** A finger's tap at the middle of a view, given to the screen: whatever lies on top there takes it. */
    private fun tap(detail: CourseDetailActivity, id: Int) {
        val v = detail.findViewById<View>(id)
        // Width stays 0 until layout, and the middle point cannot be computed before it.
        assertTrue(AppDriver.waitUntil { v.width > 0 })
        // The window coordinates match those that dispatchTouchEvent on the decor view expects.
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // A down and then an up at the same point, with event time 0 and no meta state, form
            // one tap.
            detail.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + v.width / 2f, at[1] + v.height / 2f, 0))
    }

    /** The cart badge, which the badge library keeps outside the view tree. */
    private fun badge(detail: CourseDetailActivity): QBadgeView =
        (CourseDetailActivity::class.java.getDeclaredField("point\$delegate").apply { isAccessible = true }.get(detail) as Lazy<*>).value as QBadgeView
}
