/*
 * Checks the chat's "cart classes" quick action with four classes in the cart. The test opens the
 * page through the registered QYShopping action, ticks every class checkbox in the expandable list
 * and expects the fourth tick to be refused. Pressing send must then post exactly three cards and
 * finish the page.
 */
package com.soldador.main.studentapp.message.qyitem

import android.view.View
import android.widget.CheckBox
import android.widget.ExpandableListView
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.msg.MessageService
import com.soldador.base.utils.qiyu.QYShopping
import com.soldador.main.R
import com.soldador.main.studentapp.main.MainActivity
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The chat's quick action "cart classes": up to three classes of the cart go to the chat as product cards. */
@RunWith(RobolectricTestRunner::class)
class QYShoppingActivityTest {
    @get:Rule
    val backend = StandIn()

    @Test
    fun threeCartClassesAtMostAreSentAsCards() {
        val student = backend.store().addStudent("13800000040", "小明", 5)
        Backend.signedIn(student)
        backend.store().shop.cart(student.code).addAll(listOf("C5-1-0", "C5-2-0", "C5-3-0", "C5-1-1"))
        val chat = AppDriver.start(MainActivity::class.java)
        val action = Unicorn.options.inputPanelOptions.actionPanelOptions.actionListProvider.actionList.first { it is QYShopping }
        action.activity = chat
        action.onClick()
        val page = AppDriver.follow(AppDriver.nextStarted()!!)
        val list = page.findViewById<ExpandableListView>(R.id.expan_lv)
        // Waits until at least one group is loaded. The elvis applies before the comparison, so a
        // null adapter counts as zero groups.
        assertTrue(AppDriver.waitUntil { list.expandableListAdapter?.groupCount ?: 0 > 0 })
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        // Collects the cb_class box from each laid-out row. Rows without one drop out through
        // mapNotNull, leaving one box per class.
        val ticks = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<CheckBox>(R.id.cb_class) }
        assertEquals(4, ticks.size)
        // The boxes are clicked in order, so the first three are accepted and ticks[3] is the one
        // the limit must refuse.
        ticks.forEach { it.performClick() }
        assertFalse(ticks[3].isChecked) // a fourth is refused
        MessageService.SENT.clear()
        page.findViewById<View>(R.id.btn_delete).performClick()
        assertEquals(3, MessageService.SENT.size)
        assertTrue(MessageService.SENT.all { it.url.contains("classCode=C5-") })
        // Sending also closes the page.
        assertTrue(page.isFinishing)
    }
}
