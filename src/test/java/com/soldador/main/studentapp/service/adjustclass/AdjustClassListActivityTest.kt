/*
 * Covers lesson adjustment for a student enrolled in C5-2-0. moveLessonTwo starts the choose
 * screen with the card and lesson 2, picks the first target class, confirms it and expects the
 * success screen. One test opens the adjust list from the Mine tab and checks that the
 * remaining-adjustment count goes from 3 to 2. The other starts the logs list, cancels the move,
 * and checks that moving it again reuses lesson 2.
 */
package com.soldador.main.studentapp.service.adjustclass

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ListView
import com.soldador.base.global.Constants
import com.soldador.base.ui.refresh.PullToRefreshListView
import com.soldador.main.R
import com.soldador.main.studentapp.main.MainActivity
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

/** Lesson adjustment: the Mine tab's adjust list, the target lesson, confirm, success and the logs. */
@RunWith(RobolectricTestRunner::class)
class AdjustClassListActivityTest {
    @get:Rule
    val backend = StandIn()
    /**
     * Assigned in signIn before each test; the enrolment below is keyed by its code.
     */
    private lateinit var student: Store.Student

    @Before
    fun signIn() {
        student = backend.store().addStudent("13800000280", "小调", 5)
        Backend.signedIn(student)
        // Enrolment in C5-2-0 gives the lessons that can be moved, and moveLessonTwo sends that
        // card id.
        backend.store().shop.enrolled(student.code).add("C5-2-0")
    }

    /**
     * Collects every text under the activity's decor view, so assertions need not know which view
     * holds a text.
     */
    private fun texts(a: Activity) = AppDriver.texts(a.window.decorView)

    /**
     * Used for both the choose list and the adjust list, whose ids differ, so the list id is
     * passed in.
     */
    private fun firstRow(a: Activity, list: Int): View {
        val lv = a.findViewById<PullToRefreshListView>(list).refreshableView as ListView
        // Rows are counted past the list's header views, so a list holding only headers keeps the
        // wait going.
        assertTrue(AppDriver.waitUntil { lv.adapter != null && lv.adapter.count > lv.headerViewsCount })
        // Builds the first data row with no recycled view; the returned view is not attached to
        // the list, but its click listeners are set by the adapter.
        return lv.adapter.getView(lv.headerViewsCount, null, lv)
    }

    /** Lesson 2 of the student's autumn class moved to the winter class, as the detail's outline starts it. */
    private fun moveLessonTwo() {
        // Starts the choose screen directly with the extras the detail screen would pass: card
        // C5-2-0 and lesson number 2.
        val choose = AppDriver.start(AdjustClassChooseListActivity::class.java, Intent()
            .putExtra(Constants.EXTR_CARD_ID, "C5-2-0").putExtra(Constants.EXTR_OUT_CLASS_NO, "2"))
        firstRow(choose, R.id.course_ptrslv).findViewById<View>(R.id.choose_btn).performClick()
        val confirm = AppDriver.follow(AppDriver.nextStarted()!!) as AdjustClassConfirmActivity
        // The confirm screen loads its details, so the lesson line is waited for before
        // confirming.
        assertTrue(AppDriver.waitUntil { texts(confirm).contains("调整课次：第2讲") })
        confirm.findViewById<View>(R.id.tv_confirm).performClick()
        // Confirming calls the backend before the success screen starts, hence the larger value
        // passed to nextStarted.
        assertEquals(AdjustClassSuccessActivity::class.java.name, AppDriver.nextStarted(5_000)!!.component!!.className)
    }

    @Test
    fun aLessonIsMovedFromTheMineTab() {
        val main = AppDriver.start(MainActivity::class.java)
        // The change button sits on the Mine tab, which must be selected first and then shown.
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        assertTrue(AppDriver.waitUntil { main.findViewById<View>(R.id.change_tv)?.isShown == true })
        main.findViewById<View>(R.id.change_tv).performClick()
        val list = AppDriver.follow(AppDriver.nextStarted()!!) as AdjustClassListActivity
        // Before any move, the first class row reports three remaining adjustments.
        assertTrue(AppDriver.texts(firstRow(list, R.id.fit_lv)).contains("剩余调课次数：3"))
        moveLessonTwo()
        // Returning to the list is not simulated, so it is told to reload by hand.
        list.refreshUI()
        // One move uses one adjustment: 3 − 1 = 2.
        assertTrue(AppDriver.waitUntil { texts(list).contains("剩余调课次数：2") })
    }

    @Test
    fun aMovedLessonIsCancelledFromTheLogsAndCanBeMovedAgain() {
        moveLessonTwo()
        // An item count of 1 is passed, as the records list is started with one.
        val logs = AppDriver.start(AdjustClassListActivity::class.java, Intent().putExtra(Constants.EXTR_ORDER_ITEM_COUNT, 1))
        assertTrue(AppDriver.waitUntil { texts(logs).contains("调课成功") })
        firstRow(logs, R.id.fit_lv).findViewById<View>(R.id.tv_change_cancel).performClick()
        // Time is advanced so that the cancel's work is handled before the status is checked.
        AppDriver.elapse(1_000)
        assertTrue(AppDriver.waitUntil { texts(logs).contains("已取消") })
        val row = firstRow(logs, R.id.fit_lv)
        // A cancelled log row must no longer offer cancel.
        assertEquals(View.GONE, row.findViewById<View>(R.id.tv_change_cancel).visibility)
        row.findViewById<View>(R.id.tv_change_again).performClick()
        // Moving again starts the choose screen with the same outgoing lesson number, "2".
        assertEquals("2", AppDriver.nextStarted()!!.getStringExtra(Constants.EXTR_OUT_CLASS_NO))
    }
}
