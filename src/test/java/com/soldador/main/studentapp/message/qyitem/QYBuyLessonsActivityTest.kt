/*
 * Checks the chat's "my classes" quick action from start to finish. The test finds the
 * QYBuyLessons entry in the configured Unicorn action list, binds it to a running MainActivity,
 * clicks it and follows the screen it starts. Ticking one of the two enrolled classes and pressing
 * the send button must put exactly one card into MessageService.SENT, and that card's URL must
 * name the ticked class.
 */
package com.soldador.main.studentapp.message.qyitem

import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.msg.MessageService
import com.soldador.base.utils.qiyu.QYBuyLessons
import com.soldador.main.R
import com.soldador.main.studentapp.main.MainActivity
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The chat's quick action "my classes": enrolled classes go to the chat as product cards. */
@RunWith(RobolectricTestRunner::class)
class QYBuyLessonsActivityTest {
    @get:Rule
    val backend = StandIn()

    @Test
    fun pickedEnrolledClassesAreSentAsCards() {
        val student = backend.store().addStudent("13800000038", "小明", 5)
        Backend.signedIn(student)
        backend.store().shop.enrolled(student.code).addAll(listOf("C5-1-0", "C5-2-0"))
        val chat = AppDriver.start(MainActivity::class.java)
        // The action is taken from the configured Unicorn options rather than built here, so the
        // registered instance is the one exercised.
        val action = Unicorn.options.inputPanelOptions.actionPanelOptions.actionListProvider.actionList.first { it is QYBuyLessons }
        action.activity = chat
        action.onClick()
        val page = AppDriver.follow(AppDriver.nextStarted()!!)
        val list = page.findViewById<ListView>(R.id.lv_concern)
        assertTrue(AppDriver.waitUntil { list.adapter.count == 2 })
        // Lays the list out by hand so that getChildAt returns row views; an unlaid ListView has
        // no children.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        list.getChildAt(1).findViewById<CheckBox>(R.id.cb_follow).performClick()
        // SENT is cleared just before sending, so the size check counts only this press.
        MessageService.SENT.clear()
        page.findViewById<View>(R.id.btn_delete).performClick()
        assertEquals(1, MessageService.SENT.size)
        // Row 1 is the second enrolled code, so the card's URL must end with it.
        assertTrue(MessageService.SENT[0].url.endsWith("classCode=C5-2-0"))
    }
}
