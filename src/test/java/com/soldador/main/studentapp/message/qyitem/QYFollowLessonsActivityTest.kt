/*
 * Checks the chat's "my follows" quick action. openFromTheChat seeds two followed classes, clicks
 * the registered QYFollowLessons action from a running MainActivity and returns the intent it
 * starts. Each test then launches that intent its own way. One test sends a picked class as a
 * card. The other pauses and resumes the page and checks that the list, fetched again, still holds
 * each class once.
 */
package com.soldador.main.studentapp.message.qyitem

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.msg.MessageService
import com.soldador.base.utils.qiyu.QYFollowLessons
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The chat's quick action "my follows": followed classes go to the chat as product cards. */
@RunWith(RobolectricTestRunner::class)
class QYFollowLessonsActivityTest {
    @get:Rule
    val backend = StandIn()

    /** Opens the page as the chat's action does, for a student who follows two classes. */
    private fun openFromTheChat(): Intent {
        val student = backend.store().addStudent("13800000039", "小明", 5)
        Backend.signedIn(student)
        backend.store().shop.followed(student.code).addAll(listOf("C5-1-0", "C5-3-1"))
        val chat = AppDriver.start(MainActivity::class.java)
        val action = Unicorn.options.inputPanelOptions.actionPanelOptions.actionListProvider.actionList.first { it is QYFollowLessons }
        action.activity = chat
        action.onClick()
        // Returns the intent rather than an activity, so a caller can build the activity with a
        // controller and drive its lifecycle.
        return AppDriver.nextStarted()!!
    }

    @Test
    fun pickedFollowedClassesAreSentAsCards() {
        val page = AppDriver.follow(openFromTheChat())
        val list = page.findViewById<ListView>(R.id.lv_concern)
        assertTrue(AppDriver.waitUntil { list.adapter.count == 2 })
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        list.getChildAt(1).findViewById<CheckBox>(R.id.cb_follow).performClick()
        MessageService.SENT.clear()
        page.findViewById<View>(R.id.btn_delete).performClick()
        assertEquals(1, MessageService.SENT.size)
        // The title is the store's name for the second followed code, C5-3-1.
        assertEquals("五年级英语寒假班", MessageService.SENT[0].title)
        assertTrue(MessageService.SENT[0].url.endsWith("classCode=C5-3-1"))
    }

    @Test
    fun comingBackToThePageListsEachClassOnce() {
        // Built through Robolectric's controller, unlike in the other test, so that pause and
        // resume can be called on it.
        val page = Robolectric.buildActivity(QYFollowLessonsActivity::class.java, openFromTheChat()).setup()
        val list = page.get().findViewById<ListView>(R.id.lv_concern)
        assertTrue(AppDriver.waitUntil { list.adapter.count == 2 })
        page.pause().resume()
        // Two recorded requests to the FollowedClasses path prove that the resume fetched the list
        // again.
        assertTrue(AppDriver.waitUntil { backend.recorded().count { it.path.contains("FollowedClasses") } == 2 })
        // Watches for 2 seconds that the count never leaves 2. A reload that appended to the old
        // rows would show 4.
        assertFalse(AppDriver.waitUntil(2_000) { list.adapter.count != 2 })
    }
}
