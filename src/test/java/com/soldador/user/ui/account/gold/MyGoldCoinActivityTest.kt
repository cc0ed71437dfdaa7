package com.soldador.user.ui.account.gold

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.soldador.server.Shop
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

/** The gold coins: the total, the records a page at a time, the rules page. */
@RunWith(RobolectricTestRunner::class)
class MyGoldCoinActivityTest {
    @get:Rule
    val backend = StandIn()

    @Test
    fun theTotalAndTheRecordsPageByPageAndTheRules() {
        val student = backend.store().addStudent("13800000130", "小金", 5)
        Backend.signedIn(student)
        val account = backend.store().shop.account(student.code)
        account.goldCoins = 88
        // Record i has amount i, so the first row reads 完成作业1 and +1.
        for (i in 1..25) account.goldRecords += Shop.Record().apply { name = "完成作业$i"; amount = i }

        ARouter.getInstance().build("/user/goldList").navigation()
        val screen = AppDriver.follow(AppDriver.nextStarted()!!) as MyGoldCoinActivity
        val rows = screen.findViewById<RecyclerView>(R.id.rv_gold_detail)
        // The first page holds 20 of the 25 records.
        assertTrue(AppDriver.waitUntil { rows.adapter!!.itemCount == 20 })
        assertEquals("88", screen.findViewById<TextView>(R.id.tv_gold_num).text.toString())
        assertTrue(AppDriver.waitUntil { rows.childCount > 0 })
        assertTrue(AppDriver.texts(rows.getChildAt(0)).containsAll(listOf("完成作业1", "+1")))

        // pulling up past the end of the list: the layout's load-more listener
        val more = screen.findViewById<SmartRefreshLayout>(R.id.srl_gold_detail)
        (SmartRefreshLayout::class.java.getDeclaredField("mLoadMoreListener").apply { isAccessible = true }.get(more) as OnLoadMoreListener).onLoadMore(more)
        // The second load adds the remaining 25 − 20 = 5 records.
        assertTrue(AppDriver.waitUntil { rows.adapter!!.itemCount == 25 })

        screen.findViewById<View>(R.id.tv_how_get).performClick()
        assertEquals(GoldDetailActivity::class.java.name, AppDriver.nextStarted()!!.component!!.className)
    }
}
