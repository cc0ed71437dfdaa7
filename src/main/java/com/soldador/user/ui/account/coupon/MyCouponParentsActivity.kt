/*
 * Shows the user's coupons in three swipeable tabs, one MyCouponFragment per tab, under a title
 * bar with a back icon and an exchange action. onCreate sets the layout before initView, because
 * the title and pager views come from that layout. initViewPager fills the fragment list before it
 * builds the adapter, and the adapter reads both the list and the titles by position.
 */
package com.soldador.user.ui.account.coupon

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.alibaba.android.arouter.facade.annotation.Route

import com.soldador.base.global.Constants
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.mvc.BaseFragment
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.BaseUtils
import com.soldador.user.R
import kotlinx.android.synthetic.main.activity_my_coupon_detail.*

@Route(path = "/user/myCoupon")
open class MyCouponParentsActivity : BaseActivity() {

    // Tab titles are read at the same position as list, so both must keep three entries in the
    // same order.
    var titles = arrayOf("未使用", "已使用","已过期")
    var list: MutableList<BaseFragment> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_coupon_detail)
        initView()
    }

    override fun initView() {
        super.initView()
        initTitle()
        bindViewClick()
        initViewPager()
    }

    private fun initTitle(){
        iv_title_left.visibility = View.VISIBLE
        tv_title_right.visibility = View.VISIBLE
        tv_title_right.text = "兑换"
        tv_title_text.text = "优惠券"
    }

    private fun bindViewClick(){
        iv_title_left.setOnClickListener {
            ActivityCollector.getAppManager().finishActivity()
        }
        tv_title_right.setOnClickListener {
            val bpMap = HashMap<String, String>()
            bpMap["event"] = "兑换优惠券"
            BaseUtils.sendBP("优惠券", bpMap)
            startActivity(Intent(this, ExchangeActivity::class.java))
        }
    }

    private fun initViewPager(){
        // The arguments "1", "2" and "3" pair with the first, second and third title.
        list.add(MyCouponFragment.createInstance("1"))
        list.add(MyCouponFragment.createInstance("2"))
        list.add(MyCouponFragment.createInstance("3"))
        msg_detail_vp.adapter = createPageAdapter()
        pager_tabstrip.setViewPager(msg_detail_vp)
        msg_detail_vp.currentItem = 0
        // A limit of 3 keeps both other pages alive from any tab, so switching tabs does not
        // rebuild them, while the adapter's behavior resumes only the visible page.
        msg_detail_vp.offscreenPageLimit = 3
    }

    private fun createPageAdapter(): FragmentPagerAdapter {
        return object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int {
                return list.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }

            override fun getItem(position: Int): Fragment {
                return list[position]
            }
        }
    }
}

/**
 * 下单选择优惠券（确认订单页以 111 打开）：同一个优惠券页，"去使用"即选中这张券（Constants.checkList）并返回
 */
@Route(path = "/user/orderCouponParents")
class OrderCouponParentsActivity : MyCouponParentsActivity() {
    fun choose(couponId: String) {
        Constants.checkList.clear()
        Constants.checkList.add(couponId)
        setResult(RESULT_OK)
        finish()
    }
}
