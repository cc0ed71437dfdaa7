/*
 * Tests the service centre and its feedback page. The Mine tab's 客服中心 tile opens the centre, whose
 * buttons start web pages, and a feedback with a chosen question type becomes a worksheet in
 * AccountEndpoints. withText finds a view by its label in the view tree. pickReason opens the
 * question types, picks a subtype and returns it to the feedback page as an activity result. The
 * picture tests lay the grid out by hand and pick files through Album.last, checking the grid's
 * cap and that an uploaded picture can be read back from storage.
 */
package com.soldador.main.studentapp.mine.second

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldador.base.BXConfig
import com.soldador.base.global.Constants
import com.soldador.main.R
import com.soldador.main.studentapp.main.MainActivity
import com.soldador.server.AccountEndpoints
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.testsupport.StandIn
import com.yanzhenjie.album.Album
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The service centre from the Mine tab, and a feedback with its question type. */
@RunWith(RobolectricTestRunner::class)
class ServiceCenterActivityTest {
    @get:Rule
    val backend = StandIn()

    @Before
    fun signIn() {
        // Every test in this class runs signed in as this student.
        Backend.signedIn(backend.store().addStudent("13800000042", "小明", 5))
    }

    /** The view showing this text, as a user finds it. */
    private fun View.withText(text: String): View? = when {
        // Depth-first: the view itself is tested before its children, and the first match found is
        // returned.
        this is TextView && this.text == text -> this
        // Children are searched lazily in order, so the search stops at the first child subtree
        // that holds a match.
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
        else -> null
    }

    /** Opens the question types from the feedback, picks the first subtype of the first type and brings it back. */
    private fun pickReason(feedback: Activity) {
        feedback.findViewById<View>(R.id.reason_tv).performClick()
        val asked = AppDriver.nextStarted()!!
        val reasons = AppDriver.follow(asked)
        val list = reasons.findViewById<ExpandableListView>(R.id.exlist_lol)
        // Waits for both question types to load before expanding one.
        assertTrue(AppDriver.waitUntil { list.expandableListAdapter?.groupCount == 2 })
        list.expandGroup(0)
        // Once group 0 is expanded, flat position 1 is that group's first child, because position
        // 0 is the group header.
        list.performItemClick(null, 1, 0)
        val result = shadowOf(reasons)
        // The result set by the types page is delivered to the feedback page as if for the intent
        // that started it.
        shadowOf(feedback).receiveResult(asked, result.resultCode, result.resultIntent)
    }

    @Test
    fun theServiceCentreOpensTopicsChatAndAFeedbackThatBecomesAWorksheet() {
        val main = AppDriver.start(MainActivity::class.java)
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        assertTrue(AppDriver.waitUntil { main.window.decorView.withText("客服中心") != null })
        var tile = main.window.decorView.withText("客服中心")!!
        // Climbs from the label up to the RecyclerView's item view, which takes the click. If no
        // RecyclerView is above the label, the climb reaches the window root and the cast throws.
        while (tile.parent !is RecyclerView) tile = tile.parent as View
        tile.performClick()
        val centre = AppDriver.follow(AppDriver.nextStarted()!!)

        centre.findViewById<View>(R.id.zb_tv).performClick()
        // The url extra must be present, or the !! fails, and it must end with btnType=2.
        assertTrue(AppDriver.nextStarted()!!.getStringExtra("url")!!.endsWith("serviceCenter.html?btnType=2"))
        centre.findViewById<View>(R.id.zx_tv).performClick()
        // the build's chat is the web page at its chat address (chat_type 2)
        assertEquals(BXConfig.CHAT_URL, AppDriver.nextStarted()!!.getStringExtra("url"))

        centre.findViewById<View>(R.id.fk_tv).performClick()
        val feedback = AppDriver.follow(AppDriver.nextStarted()!!)
        pickReason(feedback)
        // The chosen subtype's name is what the feedback page shows.
        assertEquals("上课体验", feedback.findViewById<TextView>(R.id.reason_tv).text)
        val submit = feedback.findViewById<Button>(R.id.submit_btn)
        feedback.findViewById<EditText>(R.id.feedback_edit).setText("   ")
        assertFalse(submit.isEnabled) // an empty text is not sent
        feedback.findViewById<EditText>(R.id.feedback_edit).setText("老师讲得很好")
        // Any non-blank text enables submit.
        assertTrue(submit.isEnabled)
        submit.performClick()
        val sheets = AccountEndpoints.worksheets(backend.store())
        assertTrue(AppDriver.waitUntil { sheets.size == 1 })
        assertEquals("老师讲得很好", sheets[0]["Content"])
        // The type id is compared through toString, so it passes whether it is stored as a number
        // or as a string.
        assertEquals("11", sheets[0]["WorksheetTypeId"].toString())
        // The title joins the type and the subtype with a slash.
        assertEquals("课程问题/上课体验", sheets[0]["Title"])
        // A dialog with a right-hand button follows a successful send.
        assertTrue(AppDriver.dialogWith(R.id.btn_dialog_right) != null)
    }

    @Test
    fun picturesPickedForAFeedbackFillItsGridUpToFive() {
        val feedback = AppDriver.start(NewFeedBackActivity::class.java)
        val grid = feedback.findViewById<RecyclerView>(R.id.rv_answers_fb)
        shadowOf(feedback.application).grantPermissions(android.Manifest.permission.CAMERA)
        // A RecyclerView has no view holders until it is laid out, so it is measured and laid out
        // by hand at 1000 by 400.
        grid.measure(0, 0); grid.layout(0, 0, 1000, 400)
        // While the grid is empty, position 0 is the add tile.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_img).performClick()
        // Six paths are offered, one more than the grid holds.
        Album.last!!.pick("/a.jpg", "/b.jpg", "/c.jpg", "/d.jpg", "/e.jpg", "/f.jpg")
        assertEquals(5, grid.adapter!!.itemCount) // five pictures, no add tile
    }

    @Test
    fun aFeedbackWithAPictureSendsThePictureToTheStorageAndItsAddressWithTheWorksheet() {
        val picture = java.io.File.createTempFile("feedback", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3, -1)) }
        val feedback = AppDriver.start(NewFeedBackActivity::class.java)
        val grid = feedback.findViewById<RecyclerView>(R.id.rv_answers_fb)
        // The permission is granted before the add tile is tapped, since a grant made after the
        // tap cannot change how the tap was handled.
        shadowOf(feedback.application).grantPermissions(android.Manifest.permission.CAMERA)
        grid.measure(0, 0); grid.layout(0, 0, 1000, 400)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_img).performClick()
        Album.last!!.pick(picture.path)
        pickReason(feedback)
        feedback.findViewById<EditText>(R.id.feedback_edit).setText("图片里是问题")
        feedback.findViewById<Button>(R.id.submit_btn).performClick()
        val sheets = AccountEndpoints.worksheets(backend.store())
        assertTrue(AppDriver.waitUntil { sheets.size == 1 })
        // Exactly one file address must be sent with the worksheet.
        val address = (sheets[0]["ContentFiles"] as List<*>).single().toString()
        // the SDK names the object by its host without the port (a real server's is the default one)
        val key = java.net.URL(address).path
        // The object's key sits under /worksheet/ and keeps the .jpg extension.
        assertTrue(key.startsWith("/worksheet/") && key.endsWith(".jpg"))
        // The key, without its leading slash, is joined to Constants.GSHttpBase, and the bytes
        // read back must equal the file's, including the -1 byte.
        val stored = java.net.URL(Constants.GSHttpBase + key.removePrefix("/")).readBytes()
        assertTrue(stored.contentEquals(picture.readBytes()))
    }
}
