/*
 * Drives the main screen's tabs, the Home tab's grade and subject tabs, its subject pages and the
 * recommended page, as a grade-8 student against the StandIn store. Tests start MainActivity
 * through AppDriver, or build it directly when they need to control pause and resume. They then
 * poll for the visible fragment, the tab titles, badges read by reflection, and recommended rows
 * drawn from their adapters. Message counters and a point flag live in shared static fields, so
 * setUp resets them before each test.
 */
package com.soldador.main.studentapp.main

import android.content.Intent
import android.view.View
import android.widget.GridView
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.soldador.base.global.Constants
import com.soldador.base.global.Variables
import com.soldador.base.web.gobal.WebVariables
import com.soldador.main.R
import com.soldador.main.studentapp.mine.UserCenterFragment
import com.soldador.main.studentapp.study.StudyFragment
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import q.rorbin.badgeview.QBadgeView

/** The main screen, its Home tab and the Home tab's recommended page. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val backend = StandIn()
    private lateinit var student: Store.Student

    @Before
    fun setUp() {
        // The code of this grade-8 student keys the store's unread counts and cart below.
        student = backend.store().addStudent("13800000030", "小明", 8)
        Backend.signedIn(student)
        // These are static, so counts from an earlier test would otherwise carry over.
        Variables.sysMsg = 0; Variables.classMsg = 0; Variables.serMsg = 0
        Constants.is_has_point = false
    }

    @Test
    fun unreadMessagesBadgeTheMineTabAndTheTabsSwitchPages() {
        // Unread counts are keyed by student code plus "/0" and "/1"; the mine badge shows their
        // sum, 2 + 3 = 5.
        backend.store().unreadMessages[student.code + "/0"] = 2
        backend.store().unreadMessages[student.code + "/1"] = 3
        // Old labels are set first, so that their replacement by the served ones can be seen.
        WebVariables.advertiseLab = mapOf("old" to listOf("ad"))
        val main = AppDriver.start(MainActivity::class.java)
        assertTrue(AppDriver.waitUntil { badge(main, "mineBadge").let { it.shown && it.badgeNumber == 5 } })
        // The same counts are copied into sysMsg and classMsg.
        assertEquals(2, Variables.sysMsg)
        assertEquals(3, Variables.classMsg)
        assertTrue(WebVariables.advertiseLab.isEmpty()) // the served labels replaced the old ones
        // Home is the page shown when the screen opens.
        assertTrue(shownPage(main) is HomeFragment)

        main.findViewById<View>(R.id.tv_tab_study).performClick()
        assertTrue(AppDriver.waitUntil { shownPage(main) is StudyFragment })
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        assertTrue(AppDriver.waitUntil { shownPage(main) is UserCenterFragment })
        main.findViewById<View>(R.id.tv_tab_home).performClick()
        assertTrue(AppDriver.waitUntil { shownPage(main) is HomeFragment })
    }

    @Test
    fun homeShowsTheGradesSubjectsAndCartAndAChosenGradeReloadsThem() {
        // Two classes in the cart give a shopping badge of 2.
        backend.store().shop.cart(student.code).addAll(listOf("C8-1-0", "C8-2-0"))
        val home = homeOf(AppDriver.start(MainActivity::class.java))
        val tabs = home.requireView().findViewById<TabLayout>(R.id.tl_subject)
        // For grade 8 the subject tabs are 推荐 plus four subjects.
        assertTrue(AppDriver.waitUntil { titles(tabs) == listOf("推荐", "语文", "数学", "英语", "物理") })
        assertTrue(AppDriver.waitUntil { badge(home, "shoppingBadge").badgeNumber == 2 })

        tabs.getTabAt(2)!!.select() // 数学, which grade 3 has too
        home.requireView().findViewById<View>(R.id.tv_grade).performClick()
        // The grade picker is a dialog whose grid rows are drawn through the adapter and matched
        // by their text.
        val grades = AppDriver.dialogWith(R.id.gv_pre)!!.findViewById<GridView>(R.id.gv_pre)
        val third = (0 until grades.adapter.count).first { AppDriver.texts(row(grades, it)) == listOf("三年级") }
        row(grades, third).findViewById<View>(R.id.tv_item_name).performClick()
        // The grade-3 tabs lack 物理, so the list shrinks by one.
        assertTrue(AppDriver.waitUntil { titles(tabs) == listOf("推荐", "语文", "数学", "英语") })
        assertEquals("三年级", home.requireView().findViewById<android.widget.TextView>(R.id.tv_grade).text.toString())
        assertEquals("数学", tabs.getTabAt(tabs.selectedTabPosition)!!.text) // the chosen subject stays open
        // Reloading for grade 3 is shown by the first recommended class naming that grade.
        assertTrue(AppDriver.waitUntil { recommendedNames(home).firstOrNull()?.contains("三年级") == true })
    }

    @Test
    fun aSubjectPageListsItsClassTypesAndOneOpensItsClasses() {
        val home = homeOf(AppDriver.start(MainActivity::class.java))
        val tabs = home.requireView().findViewById<TabLayout>(R.id.tl_subject)
        assertTrue(AppDriver.waitUntil { titles(tabs).size == 5 })
        tabs.getTabAt(2)!!.select() // 数学
        // Looked up again on each call, since the subject page and its list are created after the
        // tab is selected; "2" is the argument of the 数学 page.
        fun types() = home.childFragmentManager.fragments.filterIsInstance<SubjectFragment>()
            .firstOrNull { it.arguments?.getSerializable("subject") == "2" }?.view?.findViewById<ListView>(R.id.lv_subject_types)
        assertTrue(AppDriver.waitUntil { (types()?.adapter?.count ?: 0) > 0 })
        val rows = (0 until types()!!.adapter.count).map { row(types()!!, it) }
        // Exactly one type row, and it names the winter class.
        assertEquals(listOf(true), rows.map { AppDriver.texts(it).any { text -> text.endsWith("初二数学寒假班") } })

        rows[0].findViewById<View>(R.id.ll_type_item).performClick()
        val classes = AppDriver.follow(AppDriver.nextStarted()!!)
        assertTrue(AppDriver.waitUntil { AppDriver.texts(classes.window.decorView).contains("初二数学寒假班") })
    }

    @Test
    fun afterSwitchingToAnotherStudentHomeFollowsTheirGrade() {
        // Built directly, not through AppDriver, so the test can pause and resume it itself.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val tabs = homeOf(main.get()).requireView().findViewById<TabLayout>(R.id.tl_subject)
        assertTrue(AppDriver.waitUntil { titles(tabs).size == 5 })
        // While paused, the signed-in student changes to a grade-3 student with the same phone,
        // and the refresh flag is set.
        main.pause() // the student list is opened; the student switch leaves the flag set
        Backend.signedIn(backend.store().addStudent(student.phone, "小红", 3))
        Constants.ChangeStuNeedRefresh = true
        main.resume()
        // On resume, Home reloads with the grade-3 subjects.
        assertTrue(AppDriver.waitUntil { titles(tabs) == listOf("推荐", "语文", "数学", "英语") })
    }

    @Test
    fun withoutTheServerHomeShowsTheSubjectsAndClassesLastLoaded() {
        // The first start loads the subjects and four classes while the server still runs.
        val first = homeOf(AppDriver.start(MainActivity::class.java))
        assertTrue(AppDriver.waitUntil { recommendedNames(first).size == 4 })
        // With the server stopped, the second start can show only what the first one kept.
        backend.server.stop()
        val home = homeOf(AppDriver.start(MainActivity::class.java))
        val tabs = home.requireView().findViewById<TabLayout>(R.id.tl_subject)
        assertTrue(AppDriver.waitUntil { titles(tabs) == listOf("推荐", "语文", "数学", "英语", "物理") })
        assertTrue(AppDriver.waitUntil { recommendedNames(home).size == 4 })
    }

    @Test
    fun aPushOpensTheStudyTab() {
        // The push extra makes the main screen open on the Study tab instead of Home.
        val push = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra(Constants.EXTR_MAIN_THR, true)
        val main = AppDriver.start(MainActivity::class.java, push)
        assertTrue(AppDriver.waitUntil { shownPage(main) is StudyFragment })
        assertTrue(main.findViewById<View>(R.id.tv_tab_study).isSelected)
    }

    @Test
    fun recommendedPageShowsTheGradesClassesAndOpensAClass() {
        val home = homeOf(AppDriver.start(MainActivity::class.java))
        // Four recommended classes for grade 8, the Chinese autumn class first.
        assertTrue(AppDriver.waitUntil { recommendedNames(home).size == 4 })
        assertTrue(recommendedNames(home)[0].contains("初二语文秋季班"))
        val page = home.childFragmentManager.fragments.filterIsInstance<RecommendFragment>().single().requireView()
        val recommended = page.findViewById<ListView>(R.id.lv_recom)
        // the long- and short-term class types come in answers of their own
        assertTrue(AppDriver.waitUntil { listOf(R.id.lv_long, R.id.lv_short).all { (page.findViewById<android.widget.AdapterView<*>>(it).adapter?.count ?: 0) > 0 } })
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.lv_long).visibility)
        assertTrue(AppDriver.texts(row(page.findViewById(R.id.lv_long), 0)).any { it.contains("初二语文秋季班") })
        assertTrue(AppDriver.texts(row(page.findViewById(R.id.lv_short), 0)).any { it.contains("初二语文寒假班") })
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tv_long_more).visibility) // 4 types, 3 shown

        row(recommended, 1).findViewById<View>(R.id.list_main).performClick()
        // Clicking a recommended class asks for the class-detail route.
        assertTrue(AppDriver.waitUntil { AppDriver.routeAsked("/main/chooseCourseDetail") })
    }

    /**
     * Null unless exactly one fragment is visible, so a switch that is still in progress does not
     * count.
     */
    private fun shownPage(main: MainActivity): Fragment? = main.supportFragmentManager.fragments.singleOrNull { it.isVisible }

    private fun homeOf(main: MainActivity): HomeFragment {
        // The wait's result is ignored; the cast below fails if Home never showed.
        AppDriver.waitUntil { shownPage(main) is HomeFragment }
        return shownPage(main) as HomeFragment
    }

    /** The class names in the recommended list of the Home tab's first page. */
    private fun recommendedNames(home: HomeFragment): List<String> {
        // Empty until the Recommend page and its list exist, so callers can poll on it.
        val list = home.childFragmentManager.fragments.filterIsInstance<RecommendFragment>().firstOrNull()
            ?.view?.findViewById<ListView>(R.id.lv_recom) ?: return emptyList()
        // Each row's first text is taken as its class name.
        return (0 until list.adapter.count).map { AppDriver.texts(row(list, it)).first() }
    }

    /**
     * Tab texts in tab order.
     */
    private fun titles(tabs: TabLayout) = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }

    /** A row of a list or grid as its adapter draws it. */
    private fun row(list: android.widget.AdapterView<*>, position: Int): View = list.adapter.getView(position, null, list)

    /** A screen's badge, which the badge library keeps outside the view tree. */
    private fun badge(owner: Any, name: String): QBadgeView =
        (owner.javaClass.getDeclaredField("$name\$delegate").apply { isAccessible = true }.get(owner) as Lazy<*>).value as QBadgeView
}
