/*
 * Hosts four order-list tabs in a ViewPager, each a MyOrderFragment created with the status string
 * for its tab. The starting tab comes from an intent extra. When the activity is reused,
 * onNewIntent switches to the tab in the new intent and reports a page event. Both the title-bar
 * back icon and the hardware back key go through go2main. That either opens the main route or
 * finishes this screen, depending on the GOTO_MAIN extra.
 */
package com.soldador.main.studentapp.mine.order

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.global.Constants
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.ui.widget.PagerSlidingTabStrip
import com.soldador.main.R
import com.soldador.main.studentapp.adapter.PageAdapter

@com.alibaba.android.arouter.facade.annotation.Route(path = "/main/orderList")
class MyOrderListActivity : BaseActivity() {
    /**
     * Defaults to true, so back leads to the main screen unless the caller passes GOTO_MAIN as
     * false.
     */
    private var isGoToMain: Boolean = true

    /**
     * Tab titles, by index; they must stay in the same order as the fragments added in
     * initViewPager.
     */
    private val CONTENT = listOf("全部", "待付款", "已付款", "已退费")
    private val fragmentList = ArrayList<Fragment>()
    /**
     * Lazy, so the adapter is only built once the fragments have been added to fragmentList.
     */
    private val pageAdapter: PageAdapter by lazy {
        PageAdapter(supportFragmentManager, CONTENT, fragmentList)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_order_list)
        initView()
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title_text).text = "我的订单"
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener { go2main() }
        initViewPager()
    }

    private fun initViewPager() {
        // Status strings "0" to "3" match the tab positions, so tab index and status string are
        // the same number.
        fragmentList.add(MyOrderFragment.createInstance("0"))
        fragmentList.add(MyOrderFragment.createInstance("1"))
        fragmentList.add(MyOrderFragment.createInstance("2"))
        fragmentList.add(MyOrderFragment.createInstance("3"))
        // Keeps all four pages' fragments alive, so switching tabs does not recreate them.
        findViewById<ViewPager>(R.id.list_vp).offscreenPageLimit = 4
        findViewById<ViewPager>(R.id.list_vp).adapter = pageAdapter
        findViewById<PagerSlidingTabStrip>(R.id.pager_tabstrip).setViewPager(findViewById<ViewPager>(R.id.list_vp))
        // Index of the tab to open first; an intent without this extra opens the first tab.
        val entry = intent.getIntExtra(Constants.EXTR_ORDER_ITEM_COUNT,0 )
        this.isGoToMain = intent.getBooleanExtra(Constants.GOTO_MAIN, true)
        findViewById<ViewPager>(R.id.list_vp).currentItem = entry
    }

    /**
     * Runs when an existing instance is brought forward with a new intent. It re-reads both extras
     * so the tab and the back behaviour follow the latest caller.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val entry = intent.getIntExtra(Constants.EXTR_ORDER_ITEM_COUNT,0 )
        this.isGoToMain = intent.getBooleanExtra(Constants.GOTO_MAIN, true)
        findViewById<ViewPager>(R.id.list_vp).currentItem = entry

        val map = HashMap<String, String>()
        // Both the tab and refer fields carry the tab index as a string, e.g. entry 2 sends "2"
        // for each.
        map["tab"] = entry.toString() + ""
        map["refer"] = entry.toString() + ""
        BIServiceImpl.getInstance().collectPage("my_order", 94, map)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            // Consumes the back key so the default finish does not run, and go2main decides what
            // happens instead.
            KeyEvent.KEYCODE_BACK -> {
                go2main()
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    private fun go2main () {
        if(isGoToMain) {
            // This path does not finish the activity; it only navigates to the main route.
            ARouter.getInstance().build("/main/main").navigation()
        } else {
            finish()
        }
    }
}
