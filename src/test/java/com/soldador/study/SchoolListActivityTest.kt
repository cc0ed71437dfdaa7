/*
 * Starts SchoolListActivity directly and checks the district filter. The list first holds three
 * campuses, and the district list opens from tv_area. Choosing 海淀区 narrows the list to one campus
 * and closes the district list. Tapping that campus starts a page whose url extra ends with its
 * school code.
 */
package com.soldador.study

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldador.study.R
import com.soldador.study.ui.map.SchoolListActivity
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The campuses by district (nothing in the app opens the list yet, so the test does): a district's campuses, a campus's page. */
@RunWith(RobolectricTestRunner::class)
class SchoolListActivityTest {
    @get:Rule
    val backend = StandIn()

    @Test
    fun aDistrictShowsItsCampusesAndACampusOpensItsPage() {
        val screen = AppDriver.start(SchoolListActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recy_view)
        assertTrue(AppDriver.waitUntil { list.adapter!!.itemCount == 3 })
        screen.findViewById<View>(R.id.tv_area).performClick()
        val districts = screen.findViewById<RecyclerView>(R.id.rl_regionalism)
        assertEquals(View.VISIBLE, districts.visibility)
        // The condition never holds, so this wait simply lets 1.5 seconds pass. That clears the
        // one-tap-per-second limit counted from the area tap.
        AppDriver.waitUntil(1_500) { false } // the filter takes one tap a second
        StudyTab.row(districts, "海淀区")!!.performClick()
        assertTrue(AppDriver.waitUntil { list.adapter!!.itemCount == 1 && districts.visibility == View.GONE })
        assertEquals("海淀区", screen.findViewById<TextView>(R.id.tv_area).text.toString())
        StudyTab.row(list, "中关村校区")!!.performClick()
        val url = AppDriver.nextStarted()!!.getStringExtra("url")!!
        assertTrue(url, url.endsWith("schoolPage.html?schoolCode=A03"))
    }
}
