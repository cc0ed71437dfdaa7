/*
 * Has a student follow three classes, marks one of them ended, and drives the followed-classes
 * screen from the Mine tab. It checks that the ended class is in the expired list and the other
 * two are in the valid list. It then unfollows the first valid class, clears the expired ones and
 * opens the class that remains. Each change is checked on the backend shop's followed list, and
 * the final step checks that the started intent names the course detail screen and the class code.
 */
package com.soldador.user.ui.account

import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.soldador.base.global.Constants
import com.soldador.main.studentapp.main.MainActivity
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.testsupport.StandIn
import com.soldador.user.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Followed classes from the Mine tab: unfollow the chosen ones, clear the expired, open one. */
@RunWith(RobolectricTestRunner::class)
class MyFollowedClassActivityTest {
    @get:Rule
    val backend = StandIn()

    /** The view showing this text, or the nearest of its parents that takes clicks. */
    private fun clickable(root: View, text: String): View? {
        // A depth-first search for the first TextView whose text equals the given text exactly.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
        else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var v = find(root)
        // Climbs the parents until one has a click listener; null when none does, so the wait
        // above keeps going.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        return v
    }

    @Test
    fun theMineTabOpensTheFollowedClassesToUnfollowClearAndOpenOne() {
        val student = backend.store().addStudent("13800000092", "小关", 5)
        Backend.signedIn(student)
        val shop = backend.store().shop
        shop.followed(student.code).addAll(listOf("C5-1-0", "C5-2-0", "C5-3-0"))
        // The ended class is expected in the expired list, which makes the counts 2 valid and 1
        // expired below.
        shop.klass("C5-3-0").ended = true

        val main = AppDriver.start(MainActivity::class.java)
        main.findViewById<View>(com.soldador.main.R.id.tv_tab_mine).performClick()
        assertTrue(AppDriver.waitUntil { clickable(main.window.decorView, "关注班级") != null })
        clickable(main.window.decorView, "关注班级")!!.performClick()
        val followed = AppDriver.follow(AppDriver.nextStarted()!!) as MyFollowedClassActivity
        val valid = followed.findViewById<ListView>(R.id.expan_lv)
        val expired = followed.findViewById<ListView>(R.id.lv_clean)
        assertTrue(AppDriver.waitUntil { valid.adapter.count == 2 && expired.adapter.count == 1 })
        assertTrue(AppDriver.waitUntil { AppDriver.latestDialog() == null }) // the wait ends with the list
        // getView(0, null, valid) builds a fresh row from the adapter instead of reading a child
        // on screen.
        assertTrue(AppDriver.texts(valid.adapter.getView(0, null, valid)).any { it.contains("五年级语文秋季班") })

        // The title's right button is pressed before a row's checkbox is chosen and the delete
        // button is pressed.
        followed.findViewById<View>(R.id.tv_title_right).performClick()
        valid.adapter.getView(0, null, valid).findViewById<View>(R.id.cb_class).performClick()
        followed.findViewById<View>(R.id.btn_delete).performClick()
        // The first valid row is C5-1-0, so only it leaves the followed list, and the order of the
        // rest is kept.
        assertTrue(AppDriver.waitUntil { shop.followed(student.code) == listOf("C5-2-0", "C5-3-0") })
        followed.findViewById<View>(R.id.tv_clean).performClick()
        // Clearing removes the expired C5-3-0.
        assertTrue(AppDriver.waitUntil { shop.followed(student.code) == listOf("C5-2-0") })
        assertTrue(AppDriver.waitUntil { valid.adapter.count == 1 && expired.adapter.count == 0 })

        // Only C5-2-0 remains, so its row opens the detail screen checked below.
        valid.adapter.getView(0, null, valid).findViewById<View>(R.id.list_main).performClick()
        val detail = AppDriver.nextStarted()!!
        assertEquals("com.soldador.main.studentapp.course.CourseDetailActivity", detail.component?.className)
        assertEquals("C5-2-0", detail.getStringExtra(Constants.EXTR_COURSE_ID))
    }
}
