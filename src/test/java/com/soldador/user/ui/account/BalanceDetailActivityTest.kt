/*
 * Opens the balance screen the way a user does, from the main screen's Mine tab, after giving the
 * signed-in student a balance of 500 and two records in the backend shop. It waits until the tab's
 * wallet grid has its entries filled, taps the first entry and follows the screen it starts. It
 * then checks that the list shows the balance and both records with their signed amounts.
 */
package com.soldador.user.ui.account

import android.view.View
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.soldador.base.entity.MineModuleActionInfo
import com.soldador.base.ui.refresh.PullToRefreshListView
import com.soldador.main.studentapp.adapter.MineActionAdapter
import com.soldador.main.studentapp.main.MainActivity
import com.soldador.server.Shop
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.testsupport.StandIn
import com.soldador.user.R
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The account balance, from 我的 -> 账户余额: the balance and its records, newest first. */
@RunWith(RobolectricTestRunner::class)
class BalanceDetailActivityTest {
    @get:Rule
    val backend = StandIn()

    @Test
    fun theBalanceScreenListsTheRecordsOfTheAccount() {
        val student = backend.store().addStudent("13800000101", "小余", 5)
        Backend.signedIn(student)
        val account = backend.store().shop.account(student.code)
        account.balance = 500
        account.balanceRecords += Shop.Record().apply { name = "订单D1抵扣"; amount = -200 }
        account.balanceRecords += Shop.Record().apply { name = "退费转入"; amount = 700 }

        val main = AppDriver.start(MainActivity::class.java)
        main.findViewById<View>(com.soldador.main.R.id.tv_tab_mine).performClick()
        lateinit var wallet: RecyclerView
        assertTrue(AppDriver.waitUntil { // the wallet's entries get their extras with the mine tab's counts (G08)
            // The module list's second row holds the wallet grid; returning false keeps waiting
            // while it is not yet laid out.
            wallet = main.findViewById<RecyclerView>(com.soldador.main.R.id.rv_moduleList).getChildAt(1)
                ?.findViewById(com.soldador.main.R.id.rv_moduleAction) ?: return@waitUntil false
            entries(wallet)[1].param != null
        })
        wallet.getChildAt(0).performClick() // 账户余额
        val screen = AppDriver.follow(AppDriver.nextStarted()!!) as BalanceDetailActivity
        // refreshableView is the ListView inside the pull-to-refresh wrapper, and it holds the
        // adapter.
        val list: ListView = screen.findViewById<PullToRefreshListView>(R.id.pull_refresh_listview).refreshableView
        // Both records must be loaded, and the positive amount is expected with its sign, as
        // "+700".
        assertTrue(AppDriver.waitUntil { list.adapter.count >= 2 && AppDriver.texts(screen.window.decorView).contains("+700") })
        val texts = AppDriver.texts(screen.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("500", "订单D1抵扣", "-200", "退费转入")))
    }

    /**
     * Reads the adapter's private actionList by reflection, so renaming that field breaks this
     * helper.
     */
    @Suppress("UNCHECKED_CAST")
    private fun entries(grid: RecyclerView) = MineActionAdapter::class.java.getDeclaredField("actionList")
        .apply { isAccessible = true }.get(grid.adapter) as List<MineModuleActionInfo>
}
