/*
 * Exercises the diagnosis screen, reached through the ARouter route /main/diagnosisList, for a
 * grade-8 student. The first test waits for the subject tabs and the all-subjects page, checks the
 * first paper row, and taps its check button to see the exam link it starts. It then switches to
 * the results tab to read a result seeded in the shop. The second test builds the screen with
 * Robolectric, recreates it, and checks that the results fragment's choose-class button returns
 * the pager to page 0. Each test signs in its own student, since there is no @Before.
 */
package com.soldador.main.studentapp.zhenduan

import android.view.View
import android.widget.RadioButton
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.soldador.main.R
import com.soldador.server.Shop
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The diagnosis: papers of the student's grade by subject, a paper's exam, the student's results. */
@RunWith(RobolectricTestRunner::class)
class ZDMainActivityTest {
    @get:Rule
    val backend = StandIn()

    @Test
    fun papersOfTheGradeOpenTheirExamAndMyResultsTheirReport() {
        val student = backend.store().addStudent("13800000110", "小诊", 8)
        Backend.signedIn(student)
        val shop = backend.store().shop
        // A seeded result for paper C8-3-0 at 85% accuracy; the results tab shows its answer time
        // and its diagnosed class.
        shop.results(student.code) += Shop.Result().apply { paper = shop.klass("C8-3-0"); answerDate = "2026-12-01 10:30:00"; accuracyRate = 85 }

        // navigation starts an intent that nextStarted picks up and follow turns into a running
        // screen.
        ARouter.getInstance().build("/main/diagnosisList").withInt("extr_order_item_count", 0).navigation()
        val screen = AppDriver.follow(AppDriver.nextStarted()!!) as ZDMainActivity
        val tabs = screen.findViewById<TabLayout>(R.id.tl_subject)
        // Five tabs: 全部 plus one for each subject of the grade's four papers.
        assertTrue(AppDriver.waitUntil { tabs.tabCount == 5 })
        assertEquals(listOf("全部", "语文", "数学", "英语", "物理"), (0 until 5).map { tabs.getTabAt(it)!!.text.toString() })

        // the "all" page: the grade's four papers, the tip above the first
        val all = screen.findViewById<View>(R.id.vp_subject_fragments)
        // A local function, because the pager's RecyclerView exists only once its page is built
        // and may be null until then.
        fun rows() = all.findViewById<RecyclerView>(R.id.rv_list)
        // itemCount counts the adapter's data, while childCount > 0 also requires laid-out rows
        // before getChildAt(0) is used.
        assertTrue(AppDriver.waitUntil { rows()?.adapter?.itemCount == 4 && rows().childCount > 0 })
        // Joined with "|" so that a failing assert shows every text of the row.
        val first = AppDriver.texts(rows().getChildAt(0)).joinToString("|")
        assertTrue(first, first.contains("共4份初二入学诊断") && first.contains("初二语文入学诊断") && first.contains("达标可报：初二语文秋季班"))
        rows().getChildAt(0).findViewById<View>(R.id.zd_check_tv).performClick()
        // The exam opens as a web page whose url ends with the paper's exam id.
        assertTrue(AppDriver.nextStarted()!!.getStringExtra("url")!!.endsWith("examBefore.html?isMinApp=true&examId=P-T8-1-0"))

        // my results
        screen.findViewById<RadioButton>(R.id.rb_beike_tab).performClick()
        val mine = screen.findViewById<View>(R.id.main_vp)
        assertTrue(AppDriver.waitUntil { AppDriver.texts(mine).contains("正确率：85%") })
        // The stored answer time is shown without its year or seconds.
        assertTrue(AppDriver.texts(mine).containsAll(listOf("12月01日 10:30", "诊断结果：初二英语秋季班")))
    }

    @Test
    fun onARecreatedScreenChooseClassGoesBackToThePapers() {
        Backend.signedIn(backend.store().addStudent("13800000111", "小新", 8))
        ARouter.getInstance().build("/main/diagnosisList").withInt("extr_order_item_count", 1).navigation()
        // recreate() rebuilds the activity as after a configuration change, so the fragments found
        // are the restored ones.
        val screen = Robolectric.buildActivity(ZDMainActivity::class.java, AppDriver.nextStarted()!!).setup().recreate().get()
        // Exactly one MyZDFragment must survive the recreation.
        val mine = screen.supportFragmentManager.fragments.filterIsInstance<MyZDFragment>().single()
        mine.requireView().findViewById<View>(R.id.tv_choose_class).performClick()
        AppDriver.elapse(10) // ButterKnife takes one click at a time
        // Page 0 of main_vp holds the papers.
        assertEquals(0, screen.findViewById<ViewPager>(R.id.main_vp).currentItem)
    }
}
