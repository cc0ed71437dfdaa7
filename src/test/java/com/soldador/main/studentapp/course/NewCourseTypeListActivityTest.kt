/*
 * Walks from the Recommend tab's "more" link to the class-type list as a grade-8 student. It
 * checks the unfiltered count and names, then applies a subject filter through the filter panel
 * and checks the shorter list and the filter title. Finally it opens one type's classes. Rows are
 * read by drawing them through the list adapter, skipping its first position.
 */
package com.soldador.main.studentapp.course

import android.view.View
import android.widget.ListView
import com.soldador.main.R
import com.soldador.main.studentapp.main.HomeFragment
import com.soldador.main.studentapp.main.MainActivity
import com.soldador.main.studentapp.main.RecommendFragment
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.testsupport.StandIn
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The class-type list (/main/classTypeList) that the Recommend tab's "more" opens. */
@RunWith(RobolectricTestRunner::class)
class NewCourseTypeListActivityTest {
    @get:Rule
    val backend = StandIn()

    /**
     * Position 0 of the adapter is not a type row, so rows 1..count-1 are read and each one's
     * first text is its name.
     */
    private fun names(list: ListView) =
        (0 until list.adapter.count - 1).map { AppDriver.texts(list.adapter.getView(it + 1, null, list)).first() }

    @Test
    fun theLongTermTypesOfTheGradeFilteredBySubjectOpenTheirClasses() {
        // A grade-8 student, since the types listed follow the signed-in student's grade.
        Backend.signedIn(backend.store().addStudent("13800000091", "小类", 8))
        val main = AppDriver.start(MainActivity::class.java)
        assertTrue(AppDriver.waitUntil { main.supportFragmentManager.fragments.any { it is HomeFragment && it.isVisible } })
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        lateinit var more: View
        // The "more" link shows only once the Recommend page has loaded its long-term types.
        assertTrue(AppDriver.waitUntil {
            val page = home.childFragmentManager.fragments.filterIsInstance<RecommendFragment>().firstOrNull()?.view
            more = page?.findViewById(R.id.tv_long_more) ?: return@waitUntil false
            more.visibility == View.VISIBLE
        })
        more.performClick()
        val types = AppDriver.follow(AppDriver.nextStarted()!!) as NewCourseTypeListActivity
        val list = types.findViewById<com.soldador.base.ui.refresh.PullToRefreshListView>(R.id.course_ptrslv).refreshableView
        // Four types before filtering; the second one is the autumn class checked next.
        assertTrue(AppDriver.waitUntil { list.adapter.count - 1 == 4 })
        assertTrue(names(list)[1].contains("初二数学秋季班"))

        types.findViewById<View>(R.id.ll_filter).performClick()
        AppDriver.elapse(50) // the bound buttons take one tap at a time
        // The subject tag is picked by its one text rather than by its position.
        val subjects = types.findViewById<TagFlowLayout>(R.id.filter_subject_fl)
        (0 until subjects.childCount).map { subjects.getChildAt(it) }.first { AppDriver.texts(it) == listOf("数学") }.performClick()
        types.findViewById<View>(R.id.filter_check_btn).performClick()
        // With the math filter applied, one type remains, and the title counts one active filter.
        assertTrue(AppDriver.waitUntil { list.adapter.count - 1 == 1 })
        assertEquals("筛选(1)", AppDriver.texts(types.findViewById(R.id.tv_filter_title)).single())

        list.adapter.getView(1, null, list).findViewById<View>(R.id.list_main).performClick()
        val started = AppDriver.nextStarted()!!
        assertEquals(NewCourseListActivity::class.java.name, started.component?.className)
        // The type's code travels as ClassTypeCode to the class list.
        assertEquals("C8-2-0", started.getStringExtra("ClassTypeCode"))
    }
}
