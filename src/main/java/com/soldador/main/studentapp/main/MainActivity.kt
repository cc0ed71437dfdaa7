/*
 * The app's main screen: a bottom bar with three tabs, Home (HomeFragment), Study (StudyFragment)
 * and Mine (UserCenterFragment). Pages are created on first selection and then only hidden and
 * shown; a hidden page is held at STARTED, so its onResume runs again each time its tab is chosen.
 * Extras pick the tab: "index" ("0".."2"), EXTR_MAIN_THR (push) the Study tab, EXTR_MAIN_FOR
 * (student card verified) the Mine tab; with none the current tab stays. The activity checks the
 * app version, loads the advert labels once and the unread message counts on every resume, and
 * shows the message total (or the Mine page's point) as a badge on the Mine tab.
 */
package com.soldador.main.studentapp.main

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.soldador.base.BXConfig
import com.soldador.base.entity.MessageEvent
import com.soldador.base.global.Constants
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.mvp.GSBaseOrdinaryActivity
import com.soldador.main.R
import com.soldador.main.studentapp.mine.UserCenterFragment
import com.soldador.main.studentapp.study.StudyFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import q.rorbin.badgeview.QBadgeView

@Route(path = "/main/main")
class MainActivity : GSBaseOrdinaryActivity(), View.OnClickListener {

    companion object {
        const val TAB_HOME = 0
        const val TAB_STUDY = 1
        const val TAB_MINE = 2
        private const val KEY_TAB = "main_tab"
        private val FRAGMENT_TAGS = arrayOf("main_home", "main_study", "main_mine")
    }

    private val presenter by lazy {
        ViewModelProvider(this).get(MainPresenter::class.java)
    }

    private val fragments = arrayOfNulls<Fragment>(3)

    /**
     * 当前选中的 tab，-1 表示尚未选过
     */
    private var currentTab = -1

    private val tabViews by lazy {
        arrayOf<View>(tv_tab_home, tv_tab_study, tv_tab_mine)
    }

    /**
     * "我的" tab 上的消息数 / 红点
     */
    private val mineBadge by lazy {
        QBadgeView(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView() {
        tabViews.forEach { it.setOnClickListener(this) }
        mineBadge.setBadgeGravity(Gravity.END or Gravity.TOP)
                .setGravityOffset(20f, 2f, true)
                .setBadgeTextSize(10f, true)
                .setBadgePadding(4f, true)
                .setBadgeBackground(getCompatDrawable(R.drawable.point_bg))
                .setShowShadow(false)
        // Pages restored by the fragment manager after a re-creation are reused, not added twice.
        FRAGMENT_TAGS.forEachIndexed { i, tag ->
            fragments[i] = supportFragmentManager.findFragmentByTag(tag)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tab = savedInstanceState?.getInt(KEY_TAB, TAB_HOME) ?: (tabFromIntent(intent) ?: TAB_HOME)
        selectTab(tab)

        EventBus.getDefault().register(this)
        presenter.messageCount.observe(this, {
            GSLog.d(TAG, "messageCount--->$it")
            refreshMessageBadge()
        })
        presenter.requestAdvertiseLabel()
        // 检查最低可用版本，过低时打开升级页（首页据 isNetUpdate 不再弹其他弹窗）
        BXConfig.getVersionInfo(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        tabFromIntent(intent)?.let { selectTab(it) }
    }

    override fun onResume() {
        super.onResume()
        loadMessageCount()
        updateMinePoint()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_TAB, currentTab)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The tab an intent asks for, or null when it names none.
     */
    private fun tabFromIntent(intent: Intent?): Int? {
        intent ?: return null
        val index = intent.getStringExtra("index")?.toIntOrNull()
        return when {
            index != null && index in TAB_HOME..TAB_MINE -> index
            intent.getBooleanExtra(Constants.EXTR_MAIN_FOR, false) -> TAB_MINE
            intent.getBooleanExtra(Constants.EXTR_MAIN_THR, false) -> TAB_STUDY
            else -> null
        }
    }

    private fun createFragment(index: Int): Fragment = when (index) {
        TAB_STUDY -> StudyFragment()
        TAB_MINE -> UserCenterFragment()
        else -> HomeFragment()
    }

    /**
     * Shows the page of index (creating it the first time) and hides the others; only the shown
     * page may reach RESUMED.
     */
    fun selectTab(index: Int) {
        if (index == currentTab) {
            return
        }
        val ft = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, fragment ->
            if (i != index && fragment != null) {
                ft.hide(fragment)
                ft.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            }
        }
        val target = fragments[index]
        if (target == null) {
            val fragment = createFragment(index)
            fragments[index] = fragment
            ft.add(R.id.fl_main_content, fragment, FRAGMENT_TAGS[index])
        } else {
            ft.show(target)
            ft.setMaxLifecycle(target, Lifecycle.State.RESUMED)
        }
        ft.commitAllowingStateLoss()

        tabViews.forEachIndexed { i, view -> view.isSelected = i == index }
        currentTab = index
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_tab_home -> selectTab(TAB_HOME)
            R.id.tv_tab_study -> selectTab(TAB_STUDY)
            R.id.tv_tab_mine -> selectTab(TAB_MINE)
        }
    }

    private fun isLoggedIn(): Boolean = !TextUtils.isEmpty(Variables.gsStudentInfo?.code)

    /**
     * 系统通知("0")与课堂消息("1")的未读数，未登录不取
     */
    private fun loadMessageCount() {
        if (isLoggedIn()) {
            presenter.requestMessageCount("0")
            presenter.requestMessageCount("1")
        }
    }

    /**
     * Lets the Mine page redraw its message badge, then the tab badge.
     */
    private fun refreshMessageBadge() {
        EventBus.getDefault().post(MessageEvent("mine_num"))
        updateMinePoint()
    }

    /**
     * Mine tab: the unread total when there is one, else a plain point when the Mine page has
     * something new (Constants.is_has_point), else nothing; always nothing when logged out.
     */
    private fun updateMinePoint() {
        val total = Variables.sysMsg + Variables.serMsg + Variables.classMsg
        if (!isLoggedIn()) {
            mineBadge.hide(false)
        } else if (total > 0) {
            mineBadge.setBadgeNumber(total).bindTarget(tv_tab_mine)
        } else if (Constants.is_has_point) {
            // 负数只显示圆点
            mineBadge.setBadgeNumber(-1).bindTarget(tv_tab_mine)
        } else {
            mineBadge.hide(false)
        }
    }

    /**
     * "http": a push arrived, so the counts are loaded again; "update": a message was read or
     * deleted; "mine": the Mine page loaded its counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        when (event.message) {
            "http" -> loadMessageCount()
            "update", "mine" -> refreshMessageBadge()
        }
    }
}
