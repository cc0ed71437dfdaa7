package com.soldador.user.ui.account

import android.content.Intent
import android.widget.ListView
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.ui.refresh.PullToRefreshListView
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

/** The account balance (USR-16): the balance and its records, newest first. */
@RunWith(RobolectricTestRunner::class)
class BalanceDetailActivityTest {
    @get:Rule
    val backend = StandIn()

    @Test
    fun theBalanceScreenListsTheRecordsOfTheAccount() {
        val student = backend.store().addStudent("13800000101", "小余", 5)
        Backend.signedIn(student)
        val account = backend.store().shop.account(student.code)
        account.balanceRecords += Shop.Record().apply { name = "订单D1抵扣"; amount = -200 }
        account.balanceRecords += Shop.Record().apply { name = "退费转入"; amount = 700 }

        ARouter.getInstance().build("/user/balance").withString("data", "500").navigation()
        val screen = AppDriver.follow(AppDriver.nextStarted()!!) as BalanceDetailActivity
        val list: ListView = screen.findViewById<PullToRefreshListView>(R.id.pull_refresh_listview).refreshableView
        assertTrue(AppDriver.waitUntil { list.adapter.count >= 2 && AppDriver.texts(screen.window.decorView).contains("+700") })
        val texts = AppDriver.texts(screen.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("500", "订单D1抵扣", "-200", "退费转入")))
    }
}
