/*
 * Shows a two-page pager with a tab strip: one page for classes the student can adjust into and
 * one for adjustment records. Intent extras choose the starting page and whether leaving opens
 * MainActivity. onNewIntent reads both extras again, so a reused instance switches to the newly
 * requested page. The title back arrow and the Back key both leave through go2main. refreshUI
 * finds the fragments through the adapter's position map, so it only reaches pages that have
 * already been instantiated.
 */
package com.soldador.main.studentapp.service.adjustclass

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.soldador.base.global.Constants
import com.soldador.base.mvc.BaseFragment
import com.soldador.base.mvp.GSBaseOrdinaryActivity
import com.soldador.base.utils.StatusBarUtil
import com.soldador.main.R
import com.soldador.main.studentapp.main.MainActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.activity_move_class.*

@Route(path = "/main/adjustClassList")
class AdjustClassListActivity : GSBaseOrdinaryActivity() {
    private var mAdapter: ViewPagerAdapter? = null
    var fragments = ArrayList<BaseFragment>()
    // When true, leaving the screen starts MainActivity before finishing. Every read falls back to
    // true when the extra is absent.
    private var isGoToMain = true

    override fun setStatusBarColor() {
        super.setStatusBarColor()
        StatusBarUtil.setColor(this, getCompatColor(R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_move_class
    }

    private fun initData() {
        val intent = intent
        // The page index comes from the intent and defaults to 0. With the two tabs, 0 is the
        // adjustable-classes page and 1 is the records page.
        val type = intent.getIntExtra(Constants.EXTR_ORDER_ITEM_COUNT, 0)
        isGoToMain = intent.getBooleanExtra(Constants.GOTO_MAIN, true)
        list_vp.currentItem = type
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val type = intent.getIntExtra(Constants.EXTR_ORDER_ITEM_COUNT, 0)
        isGoToMain = intent.getBooleanExtra(Constants.GOTO_MAIN, true)
        list_vp.setCurrentItem(type)
    }

    override fun initView() {
        initTitle()
        onViewClicked()
        initViewPager()
        // The tab is picked once the pager has its pages (a pager without an adapter ignores it).
        initData()
    }

    private fun initTitle() {
        tv_title_text.text = "调课"
        tv_title_right.visibility = View.VISIBLE
        tv_title_right.text = "调课规则"
    }

    fun onViewClicked() {
        iv_title_left.setOnClickListener { go2main() }
        tv_title_right.setOnClickListener { showBottomDialog() }
    }

    private fun initViewPager() {
        // The order of these adds must match CONTENT: index 0 pairs with the first title and index
        // 1 with the second.
        fragments.add(AdjustClassAbleFragment.createInstance(this))
        fragments.add(AdjustClassLogsFragment.createInstance(this))
        mAdapter = ViewPagerAdapter(supportFragmentManager)
        // With only two pages, a limit of 2 keeps both fragments alive once created. This lets
        // refreshUI reach the page that is not currently visible.
        list_vp.offscreenPageLimit = 2
        list_vp.adapter = mAdapter
        pager_tabstrip.setViewPager(list_vp)
    }

    private fun showBottomDialog() {
        val dialog = BottomSheetDialog(this)
        val contentView = View.inflate(this, R.layout.dialog_adjust_rule_layout, null)
        contentView.findViewById<Button>(R.id.btn_gotIt).setOnClickListener{
            dialog.dismiss()
        }
        contentView.findViewById<TextView>(R.id.tv_content).text = "• 调课指临时调到其他同学年、同学期、同年级、同学科、同班型下的班级上一次课。\n" +
                "• 调课需满足当前课次与调入课次相同，且班级有名额方可调课成功。\n" +
                "• 6次课（含）以上为长线课程，3次调课；5次课（含）以下短线课程，可办理1次调课。\n" +
                "• 调课后，可在原班级调出课次未开课前取消调课。\n" +
                "• 调课后，可在调入班级课次开课前继续调课到其他班级。"
        contentView.findViewById<ImageView>(R.id.close_iv).setOnClickListener {
            dialog.dismiss()
        }

        dialog.setContentView(contentView)
        // Make the bottom sheet container transparent so the layout's own background shows
        val bottomSheet = dialog.delegate.findViewById<View>(R.id.design_bottom_sheet)
        bottomSheet?.setBackgroundColor(getCompatColor(android.R.color.transparent))

        // Showing a dialog on an activity that is finishing or destroyed can fail with a bad
        // window token, so show is skipped in that case.
        if (!isFinishing && !isDestroyed) {
            dialog.show()
        }
    }

    private inner class ViewPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
        /**
         * Stores the instance that instantiateItem actually returns for each position. That
         * instance may be a fragment restored by the FragmentManager rather than the one built by
         * getItem.
         */
        private val map = mutableMapOf<Int, Fragment>()

        override fun getPageTitle(position: Int): CharSequence {
            return CONTENT[position % CONTENT.size]
        }

        override fun getItem(position: Int): Fragment {
            // The modulo keeps the index inside the list. getCount is CONTENT.size, which is 2, so
            // position 1 maps to fragments[1].
            return fragments[position % fragments.size]
        }

        override fun getCount(): Int {
            return CONTENT.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            map[position] = fragment
            return fragment
        }

        fun getPositionFragment(index: Int): Fragment? {
            return map[index]

        }

        override fun getItemPosition(obj: Any): Int {
            // Returning POSITION_NONE makes every page count as changed on notifyDataSetChanged.
            // instantiateItem then runs again and updates the map.
            return POSITION_NONE
        }
    }

    fun refreshUI(){
        // The safe cast gives null for a page that has not been instantiated yet, and that page's
        // refresh is then skipped.
        val fragment1 = mAdapter?.getPositionFragment(0) as AdjustClassAbleFragment?
        fragment1?.refreshUI()
        val fragment2 = mAdapter?.getPositionFragment(1) as AdjustClassLogsFragment?
        fragment2?.refreshUI()
    }

    companion object {
        private val CONTENT = arrayOf("可调班级", "调课记录")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed here so it leaves through go2main, not through the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            go2main()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun go2main() {
        if (isGoToMain) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        // finish runs whether or not MainActivity was started.
        finish()
    }
}
