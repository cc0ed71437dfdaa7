/*
 * Drives the message centre through the app's screens against the inbox held by the StandIn rule's
 * store. Each test sends messages into that inbox, opens the centre or a list screen, and then
 * checks both the views and what the inbox holds afterwards. The @Before sign-in must run before
 * any screen starts, because every send and query below is keyed by that student's code. The bell
 * test reaches the centre from the Mine tab, and the notice test starts the centre directly. The
 * badge test renders the Mine tab into a bitmap and reads one pixel from it.
 */
package com.soldador.main.studentapp.message

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.soldador.base.global.Variables
import com.soldador.main.R
import com.soldador.main.studentapp.main.MainActivity
import com.soldador.server.AccountEndpoints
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
import org.robolectric.annotation.GraphicsMode

/** The message centre (/main/messageList) and the messages of one kind. */
@RunWith(RobolectricTestRunner::class)
class MessageListActivityTest {
    @get:Rule
    val backend = StandIn()
    private lateinit var student: Store.Student

    @Before
    fun signIn() {
        // The student's code is the key for every inbox send and query in these tests.
        student = backend.store().addStudent("13800000036", "小明", 5)
        Backend.signedIn(student)
    }

    @Test
    fun theBellOpensTheCentreWhoseMessagesAreReadAndDeleted() {
        val inbox = AccountEndpoints.inbox(backend.store())
        // Two kind "1" messages are sent; the second carries a button label, a target and a true
        // last flag. Both must be counted under class_count_tv as "2".
        inbox.send(student.code, "1", "上课提醒", "明天上课", "C5-1-0", null, null, false)
        inbox.send(student.code, "1", "调课通知", "已调课", "C5-2-0", "查看", "refundVC", true)
        val main = AppDriver.start(MainActivity::class.java)
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        // The click waits until the Mine tab has the second right title icon in place; clicking
        // earlier would find null.
        AppDriver.waitUntil { main.findViewById<View>(R.id.iv_title_right_sec) != null }
        main.findViewById<View>(R.id.iv_title_right_sec).performClick()
        val centre = AppDriver.follow(AppDriver.nextStarted()!!)
        assertTrue(AppDriver.waitUntil { centre.findViewById<TextView>(R.id.class_count_tv).text == "2" })
        // No kind "0" message was sent, so the system count is hidden rather than showing zero.
        assertEquals(View.GONE, centre.findViewById<View>(R.id.sys_count_tv).visibility)

        centre.findViewById<View>(R.id.class_msg_ll).performClick()
        val list = AppDriver.follow(AppDriver.nextStarted()!!)
        val lv = list.findViewById<ListView>(R.id.lv_msg)
        // The list is polled until both rows are present. The text check then expects the screen
        // title and both message titles.
        assertTrue(AppDriver.waitUntil { lv.adapter.count == 2 })
        assertTrue(AppDriver.texts(list.window.decorView).containsAll(listOf("课堂消息", "调课通知", "上课提醒")))
        // shown messages are marked read: the centre loses its count
        assertTrue(AppDriver.waitUntil { inbox.of(student.code, "1").none { it["isRead"] == false } })
        // Starting the centre again makes it fetch its counts anew. With every message now read,
        // the class count must be hidden.
        val again = AppDriver.start(MessageListActivity::class.java)
        assertTrue(AppDriver.waitUntil { again.findViewById<View>(R.id.class_count_tv).visibility == View.GONE })

        // a long press deletes the message, here and on the server
        lv.getChildAt(0).findViewById<View>(R.id.item_con).performLongClick()
        // Only the confirm dialog's right button carries out the delete.
        AppDriver.dialogWith(R.id.btn_dialog_right)!!.findViewById<View>(R.id.btn_dialog_right).performClick()
        // Deleting child 0 leaves only the first-sent title, so row 0 held the later message,
        // 调课通知.
        assertTrue(AppDriver.waitUntil { inbox.of(student.code, "1").map { it["title"] } == listOf("上课提醒") })
        assertEquals(1, lv.adapter.count)
    }

    @Test
    fun systemNoticesWithoutAClassAreListedOpenedReadAndDeleted() {
        val inbox = AccountEndpoints.inbox(backend.store())
        inbox.send(student.code, "0", "开学通知", "欢迎新同学", null, "去看看", "couponVC", true)
        AppDriver.start(MessageListActivity::class.java).findViewById<View>(R.id.sys_msg_ll).performClick()
        val list = AppDriver.follow(AppDriver.nextStarted()!!)
        val lv = list.findViewById<ListView>(R.id.lv_msg)
        assertTrue(AppDriver.waitUntil { lv.adapter.count == 1 })
        assertTrue(AppDriver.texts(list.window.decorView).containsAll(listOf("系统通知", "开学通知", "欢迎新同学")))
        assertTrue(AppDriver.waitUntil { inbox.of(student.code, "0").none { it["isRead"] == false } })
        lv.getChildAt(0).findViewById<View>(R.id.btn_go).performClick()
        assertTrue(AppDriver.routeAsked("/user/myCoupon"))
        lv.getChildAt(0).findViewById<View>(R.id.item_con).performLongClick()
        AppDriver.dialogWith(R.id.btn_dialog_right)!!.findViewById<View>(R.id.btn_dialog_right).performClick()
        assertTrue(AppDriver.waitUntil { inbox.of(student.code, "0").isEmpty() })
    }

    /** The badge stand-in draws its count: the Mine tab shows a red circle at its top right. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theMineTabsBadgeShowsTheUnreadCount() {
        // One unread kind "0" message, which the app should count into Variables.sysMsg as 1.
        AccountEndpoints.inbox(backend.store()).send(student.code, "0", "系统通知", "欢迎", null, null, null, false)
        val main = AppDriver.start(MainActivity::class.java)
        val tab = main.findViewById<View>(R.id.tv_tab_mine)
        assertTrue(AppDriver.waitUntil { Variables.sysMsg == 1 })
        // Advances the app clock 100 ms after the count lands, before the tab is drawn into the
        // bitmap.
        AppDriver.elapse(100)
        val bitmap = Bitmap.createBitmap(tab.width, tab.height, Bitmap.Config.ARGB_8888)
        tab.draw(Canvas(bitmap))
        // The pixel 6 px in from the top-right corner must be strongly red: its red value above
        // 200 and its green value below 120, which rules out white or orange.
        val corner = bitmap.getPixel(tab.width - 6, 6)
        assertTrue(Color.red(corner) > 200 && Color.green(corner) < 120)
    }
}
