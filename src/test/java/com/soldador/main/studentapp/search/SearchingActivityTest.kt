/*
 * Covers the class search reached from the home tab. openSearch goes from MainActivity through the
 * /main/search route into SearchingActivity, and each test types into its field. Typing fills the
 * suggestion list, tapping a suggestion or sending the keyboard's search action opens
 * NewSearchCourseActivity, and searched keywords are kept as history. That history is read by
 * starting a fresh SearchingActivity. The tests check matching and non-matching keywords, grade
 * ordering of results, and the history's size, order and removal of repeats.
 */
package com.soldador.main.studentapp.search

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.soldador.main.R
import com.soldador.main.studentapp.main.MainActivity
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

/** Searching for classes from the home tab: suggestions, history and the results list. */
@RunWith(RobolectricTestRunner::class)
class SearchingActivityTest {
    @get:Rule
    val backend = StandIn()

    @Before
    fun signIn() {
        // Each test needs a signed-in grade-5 student, since the results are ordered by the
        // student's grade.
        Backend.signedIn(backend.store().addStudent("13800000041", "小搜", 5))
    }

    /** The home tab's search button opens the search screen. */
    private fun openSearch(): SearchingActivity {
        val main = AppDriver.start(MainActivity::class.java)
        // The header is created after the home tab loads, so it is waited for before it is
        // clicked.
        assertTrue(AppDriver.waitUntil { main.findViewById<View>(R.id.header_edit) != null })
        main.findViewById<View>(R.id.header_edit).performClick()
        // The header click goes through the router; the test checks the route was asked, then
        // follows the started intent.
        assertTrue(AppDriver.routeAsked("/main/search"))
        return AppDriver.follow(AppDriver.nextStarted()!!) as SearchingActivity
    }

    /**
     * Only rows attached to the RecyclerView are read, so callers first wait until childCount
     * shows the rows are laid out.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    @Test
    fun aChosenSuggestionShowsItsClassesAndStaysInTheHistory() {
        val search = openSearch()
        search.findViewById<EditText>(R.id.et_search).setText("五年级数学")
        val tips = search.findViewById<RecyclerView>(R.id.rv_search_tips)
        // The list must be shown and hold two suggestions before rows are read, or rows would
        // return too few views.
        assertTrue(AppDriver.waitUntil { tips.visibility == View.VISIBLE && tips.childCount == 2 })
        assertEquals(listOf("五年级数学秋季班", "五年级数学寒假班"), rows(tips).flatMap { AppDriver.texts(it) })

        // Row 1 is the winter class suggestion, so the results should list that class alone.
        rows(tips)[1].findViewById<View>(R.id.ll_con).performClick()
        val results = AppDriver.follow(AppDriver.nextStarted()!!) as NewSearchCourseActivity
        assertTrue(AppDriver.waitUntil { AppDriver.texts(results.window.decorView).contains("五年级数学寒假班") })
        // Neither the autumn class nor any grade-6 class may show, so the suggestion's full name
        // is what was searched.
        assertTrue(AppDriver.texts(results.window.decorView).none { it == "五年级数学秋季班" || it.startsWith("六年级") })

        // the next visit lists the keyword as a history chip, and a tap searches it again
        val again = AppDriver.start(SearchingActivity::class.java)
        val history = again.findViewById<RecyclerView>(R.id.rv_search)
        // Only the keyword from the tapped suggestion is kept, so exactly one chip is expected.
        assertTrue(AppDriver.waitUntil { history.childCount == 1 })
        assertEquals(listOf("五年级数学寒假班"), AppDriver.texts(history))
        history.getChildAt(0).findViewById<View>(R.id.ll_con).performClick()
        // Tapping the chip starts the results screen again without typing.
        assertEquals(NewSearchCourseActivity::class.java.name, AppDriver.nextStarted()?.component?.className)
    }

    @Test
    fun aKeywordThatMatchesNothingHidesTheSuggestionsAndFindsNoClass() {
        val search = openSearch()
        val field = search.findViewById<EditText>(R.id.et_search)
        val tips = search.findViewById<RecyclerView>(R.id.rv_search_tips)
        field.setText("五年级数学")
        assertTrue(AppDriver.waitUntil { tips.visibility == View.VISIBLE })
        // A keyword with no matches must hide suggestions that a matching keyword had just shown.
        field.setText("天文")
        assertTrue(AppDriver.waitUntil { tips.visibility == View.GONE })

        // The keyboard's search action searches the field's text without a suggestion.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = AppDriver.follow(AppDriver.nextStarted()!!) as NewSearchCourseActivity
        val empty = results.findViewById<View>(R.id.con_no_data)
        assertTrue(AppDriver.waitUntil { empty.visibility == View.VISIBLE })
        // The empty view must show the app's own empty-search string, read from resources rather
        // than repeated here.
        assertTrue(AppDriver.texts(empty).contains(results.getString(R.string.main_search_empty)))
    }

    @Test
    fun aSearchedSubjectListsTheStudentsGradeFirst() {
        val field = openSearch().findViewById<EditText>(R.id.et_search)
        field.setText("数学")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val results = AppDriver.follow(AppDriver.nextStarted()!!) as NewSearchCourseActivity
        // Class rows are picked out by texts ending in the class suffix, so other texts on the
        // screen are ignored.
        fun classes() = AppDriver.texts(results.window.decorView).filter { it.endsWith("班") }
        assertTrue(AppDriver.waitUntil { classes().isNotEmpty() })
        // The student is in grade 5, so the grade-5 maths classes come first, autumn before
        // winter.
        assertEquals(listOf("五年级数学秋季班", "五年级数学寒假班"), classes().take(2))
    }

    @Test
    fun theHistoryKeepsTheTenLatestKeywordsNewestFirstWithoutRepeats() {
        val search = openSearch()
        val field = search.findViewById<EditText>(R.id.et_search)
        // Searches 词1 to 词11 in turn, 11 distinct keywords, then 词3 again, 12 searches in all.
        for (word in (1..11).map { "词$it" } + "词3") {
            field.setText(word)
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            Thread.sleep(5) // a later search has a later time
        }
        val again = AppDriver.start(SearchingActivity::class.java)
        val history = again.findViewById<RecyclerView>(R.id.rv_search)
        // Eleven distinct keywords were searched but only ten chips may show, so the oldest one is
        // dropped.
        assertTrue(AppDriver.waitUntil { history.childCount == 10 })
        // Worked order: the repeated 词3 moves to the front instead of appearing twice, 词11 down to
        // 词4 follow, then 词2, and 词1, the oldest, is the one dropped.
        assertEquals(listOf("词3", "词11", "词10", "词9", "词8", "词7", "词6", "词5", "词4", "词2"), AppDriver.texts(history))
    }
}
