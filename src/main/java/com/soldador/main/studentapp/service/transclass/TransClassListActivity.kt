/*
 * Shows a titled screen whose ViewPager holds two fragments, TransClassAbleFragment and
 * TransClassRecordFragment, tied to a PagerSlidingTabStrip and opened on the tab index passed in
 * the intent. The title's back icon finishes the activity, and its right-hand text opens a bottom
 * sheet of rules text. The inner adapter records each fragment it attaches, so refreshUI, which
 * the fragments call back into, can reload both pages together. initViewPager must have run before
 * refreshUI can reach anything; until then those calls do nothing.
 */
package com.soldador.main.studentapp.service.transclass

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.soldador.base.global.Constants
import com.soldador.base.mvc.BaseFragment
import com.soldador.base.mvp.GSBaseOrdinaryActivity
import com.soldador.base.ui.widget.PagerSlidingTabStrip
import com.soldador.base.utils.StatusBarUtil
import com.soldador.main.R
import com.google.android.material.bottomsheet.BottomSheetDialog

@Route(path = "/main/transClassList")
class TransClassListActivity : GSBaseOrdinaryActivity() {

    /**
     * Created in initViewPager and null before that, so refreshUI does nothing when it is called
     * earlier.
     */
    private var mAdapter: ViewPagerAdapter? = null
    /**
     * Page order matters: indexes 0 and 1 must match the two CONTENT titles and the casts in
     * refreshUI.
     */
    var fragments = ArrayList<BaseFragment>()

    override fun setStatusBarColor(){
        super.setStatusBarColor()
        val color = getCompatColor(R.color.white)
        StatusBarUtil.setColor(this, color, 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_move_class

    override fun initView() {
        initTitle()
        onViewClicked()
        initViewPager()
    }

    private fun initTitle() {
        findViewById<TextView>(R.id.tv_title_text).text = "转班"
        findViewById<TextView>(R.id.tv_title_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title_right).text = "转班规则"
    }

    fun onViewClicked() {
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title_right).setOnClickListener {
            showBottomDialog()
        }
    }

    private fun initViewPager() {
        fragments.add(0, TransClassAbleFragment.createInstance(this))
        fragments.add(1, TransClassRecordFragment.createInstance(this))
        mAdapter = ViewPagerAdapter(supportFragmentManager)
        // A limit of 2 keeps both pages alive off screen, so switching tabs does not recreate
        // either list.
        findViewById<ViewPager>(R.id.list_vp).offscreenPageLimit = 2
        findViewById<ViewPager>(R.id.list_vp).adapter = mAdapter
        findViewById<PagerSlidingTabStrip>(R.id.pager_tabstrip).setViewPager(findViewById<ViewPager>(R.id.list_vp))
        // The extra picks the starting tab. When it is missing the value is 0, the first tab, and
        // a value of 1 opens the second tab.
        val i: Int = intent.getIntExtra(Constants.EXTR_ORDER_ITEM_COUNT, 0)
        findViewById<ViewPager>(R.id.list_vp).currentItem = i
    }

    /**
     * When the activity is reused, the new intent's extra switches the tab instead of rebuilding
     * the pager.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val i: Int = intent.getIntExtra(Constants.EXTR_ORDER_ITEM_COUNT, 0)
        findViewById<ViewPager>(R.id.list_vp).currentItem = i
    }

    private fun showBottomDialog() {

        val dialog = BottomSheetDialog(this)
        val cs = View.inflate(this, R.layout.dialog_adjust_rule_layout, null)
        cs.findViewById<Button>(R.id.btn_gotIt).setOnClickListener { dialog.dismiss() }
        cs.findViewById<TextView>(R.id.tv_title).text = "转班规则"
        cs.findViewById<TextView>(R.id.tv_content).text = "• 转班指将在读班级更换到其他同学年、同学期、同学部、同学科、总课次和剩余课次相同的班级上课。\n" +
                "• 转班需满足原班级与转入班级的总课次和剩余课次相同，且班级有名额方可转班成功。\n" +
                "• 转班时，可能会因原班与转入班级所享受的优惠不同，需要补缴差价方能成功转班。\n" +
                "• 转班时，当转入班不在原班享用的优惠范围内，则无法转班。\n" +
                "• 寒、暑期间的课程如跨期转班，请前往校区前台办理转班手续。\n" +
                "• 6次课（含）以上为长线课程，可办理2次转班；5次课（含）以下短线课程，可办理1次转班课。"
        cs.findViewById<ImageView>(R.id.close_iv).setOnClickListener { dialog.dismiss() }

        dialog.setContentView(cs)
        //需要将此背景设置为透明，此时dialog的背景为默认的
        dialog.delegate.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundColor(getCompatColor( android.R.color.transparent))
        // Showing a dialog on the window of a finishing or destroyed activity can throw, so the
        // sheet is shown only while the activity is alive.
        if (!isFinishing && !isDestroyed) {
            dialog.show()
        }
    }

    /**
     * Reloads both pages from their first page. A page that is not yet attached has no map entry,
     * so the nullable cast gives null and that page is skipped.
     */
    fun refreshUI() {
        (mAdapter?.getPositionFragment(0) as TransClassAbleFragment?)?.refreshUI()
        (mAdapter?.getPositionFragment(1) as TransClassRecordFragment?)?.refreshUI()
    }

    private inner class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getPageTitle(position: Int): CharSequence {
            // The modulo keeps any position inside the two titles.
            return CONTENT[position % CONTENT.size]
        }

        override fun getCount(): Int {
            return CONTENT.size
        }

        override fun getItemPosition(`object`: Any): Int {
            // Returning POSITION_NONE makes the pager treat every page as changed whenever the
            // adapter is notified, so it rebuilds them.
            return PagerAdapter.POSITION_NONE
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position % fragments.size]
        }

        /**
         * Maps each position to the fragment actually attached there; instantiateItem fills it.
         */
        private  val map: MutableMap<Int, Fragment> = HashMap()

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The base class may hand back a fragment that the FragmentManager already holds under
            // this position's tag, without calling getItem, so the returned instance is the one
            // recorded.
            val fragment = super.instantiateItem(container, position) as Fragment
            map[position] = fragment
            return fragment
        }

        fun getPositionFragment(index: Int) : Fragment? {
            return map[index]
        }
    }

    companion object {
        private val CONTENT = arrayOf("可转班级", "转班记录")
    }

}
