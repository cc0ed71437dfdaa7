/*
 * Shows one category of coupons, chosen by type, in a paged pull-to-refresh list and lets the user
 * act on a coupon. createInstance sets type, and the lazily built adapter receives it on first
 * use. initDatas logs an event for the type and requests a page using page_num. dealData merges
 * that page into mData, and updateData pushes it to the adapter and refreshes the empty view. The
 * adapter's action listener either shows a start-date message or fetches grade filters for the
 * coupon and opens a course list. The fragment registers with EventBus in onCreateView and
 * unregisters in onDestroy, receiving scroll events in between.
 */
package com.soldador.user.ui.account.coupon

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.entity.CouponItemInfo
import com.soldador.base.entity.GSCoupon
import com.soldador.base.entity.GSCourseFilter
import com.soldador.base.entity.MessageEvent
import com.soldador.base.global.Constants
import com.soldador.base.global.Variables
import com.soldador.base.mvc.BaseFragment
import com.soldador.base.ui.refresh.PullToRefreshBase
import com.soldador.base.utils.BaseUtils
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.base.utils.InMainUtil
import com.soldador.user.R
import kotlinx.android.synthetic.main.fragment_coupon_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyCouponFragment : BaseFragment(), PullToRefreshBase.OnRefreshListener2<ListView> {

    companion object {
        @JvmStatic
        fun createInstance(type: String) =
            MyCouponFragment().apply {
                // type is set on the new instance here, so instances must come from this factory
                // for the adapter and requests to get a type.
                this.type = type
            }
    }

    private var page_num: Int = 1
    private var type: String = ""
    private val mData = ArrayList<GSCoupon>()
    /**
     * Built on first access in initView, after type has been set, so the adapter is created with
     * the right type.
     */
    private val noUsedAdapter by lazy { MyCouponListAdapter(mContext, type) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registration happens when the view is created, unless already registered, and is undone
        // only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return inflater.inflate(R.layout.fragment_coupon_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        con_no_data.setBackgroundColor(Color.parseColor("#F6F6F6"))

        coupon_lv.mode = PullToRefreshBase.Mode.BOTH
        coupon_lv.onRefreshListener = this
        coupon_lv.refreshableView.adapter = noUsedAdapter
        // isInit true leads to a message built from the coupon's startOn; false fetches grades
        // using the coupon's ruleId.
        noUsedAdapter.setActionListener { couponItem, isInit ->
            if (isInit) {
                couponItem.startOn.let {
                    // Takes the text before the first "T" of startOn as the date shown in the
                    // message.
                    val dateString = it.substringBefore("T")
                    val msg = "当前优惠券未到可使用日期，请在$dateString\u540E使用"
                    InMainUtil.showInMain(msg)
                }
            } else if (activity is OrderCouponParentsActivity) {
                (activity as OrderCouponParentsActivity).choose(couponItem.ruleId)
            } else {
                val ruleId = couponItem.ruleId
                getGradeList(ruleId)
            }
        }
        initDatas()
    }

    private fun initDatas() {
        val eventMap = HashMap<String, String>()
        // Only types 1, 2 and 3 add an event label; any other type sends the event with an empty
        // map.
        when (type) {
            "1" -> eventMap["event"] = "未使用"
            "2" -> eventMap["event"] = "已使用"
            "3" -> eventMap["event"] = "已过期"
        }
        BaseUtils.sendBP("优惠券", eventMap)

        val map = HashMap<String, String?>()
        map["studentCode"] = Variables.getGsStudentInfo()?.code
        map["pageIndex"] = "" + page_num
        map["pageSize"] = "" + Constants.PAGE_MAX_COUNT
        map["type"] = type
        requestGet(
            "api/Coupon/QueryCoupons", map,
            onDataSuccess = this@MyCouponFragment::dealData,
            onDataError = {
                if (page_num > 1) page_num--
                dismissProgressDialog()
                showEmptyView()
                coupon_lv.onRefreshComplete()
            }
        )
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
        page_num = 1
        initDatas()
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
        page_num++
        initDatas()
    }

    private fun dealData(httpData: CouponItemInfo?) {
        if (httpData != null) {
            val resItems = httpData.items
            // Page 1 replaces the list; a later page is appended only while page_num is within
            // totalPageCount, so page 5 of 4 leaves mData unchanged. A null response skips both
            // branches but still refreshes the adapter and empty view.
            if (page_num == 1) {
                //正常显示内容
                mData.clear()
                mData.addAll(resItems)
            } else if (page_num in 1..httpData.totalPageCount) {
                mData.addAll(resItems)
            }
        }
        updateData(mData)
    }

    fun updateData(beans: ArrayList<GSCoupon>?) {
        beans?.let { noUsedAdapter.updateData(it) }
        // Runs after the adapter update so the empty view is given the new item count.
        showEmptyView()
        //加载完成,释放下拉刷新的头部
        coupon_lv.onRefreshComplete()
        coupon_lv.refreshableView.postInvalidate()
    }

    private fun showEmptyView() {
        val emptyView = con_no_data
        // The retry callback re-runs initDatas with whatever page_num currently holds.
        EmptyViewUtils.dealNoDataNet(
            mContext, emptyView, noUsedAdapter.count,
            "网络链接失败!", "您还没有优惠券哦~", {
                initDatas()
            }
        )
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads from page 1, so the next response replaces any appended pages.
        page_num = 1
        initDatas()
    }

    /**
     * 接收发送过来的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MessageEvent?) {
        if (event != null) {
            //滑动消息
            if ("scrollY" == event.message) {
                // Posting runs the 500 ms smooth scroll on the list's message queue after the
                // current event is handled.
                coupon_lv.refreshableView.post {
                    coupon_lv.refreshableView.smoothScrollBy(event.scrollPx, 500)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The progress dialog shown here is dismissed by both dealGrade and serverError before
     * navigating; couponId is sent only when it is non-empty.
     */
    private fun getGradeList(couponId: String) {
        showProgressDialog()
        val params = HashMap<String, String?>()
        params["studentCode"] = Variables.getGsStudentInfo()?.code
        if (!TextUtils.isEmpty(couponId)) {
            params["couponId"] = couponId
        }
        requestGet<GSCourseFilter>(
            "api/V4/Class/FilterFromKeyword", params,
            onDataSuccess = {
                dealGrade(it, couponId)
            },
            onDataError = {
                serverError(couponId)
            }
        )
    }

    private fun dealGrade(httpData: GSCourseFilter?, couponId: String?) {
        dismissProgressDialog()
        // Without grades in the response, the Grade extra is an empty string.
        val gradeStr = if (httpData?.grades != null) {
            formateGradeData(httpData.grades)
        } else {
            ""
        }
        ARouter.getInstance().build("/main/chooseCourseList")
            .withString("couponId", couponId)
            .withString("Grade", gradeStr)
            .navigation()
    }

    /**
     * On failure the course list is still opened, only without a Grade extra.
     */
    private fun serverError(couponId: String?) {
        dismissProgressDialog()
        ARouter.getInstance().build("/main/chooseCourseList")
            .withString("couponId", couponId)
            .navigation()
    }

    /**
     * 当前年级在列表中或列表为空时用当前年级，否则用列表中第一个年级
     */
    private fun formateGradeData(gradList: ArrayList<String>?): String {
        // An empty student grade falls back to "1". Then, for example, grade "3" with the list [2,
        // 4] returns "2", while an empty list or one containing "3" returns "3".
        var grade = Variables.getGsStudentInfo()!!.grade ?: ""
        if (TextUtils.isEmpty(grade)) {
            grade = "1"
        }
        return if (gradList == null || gradList.size < 1) {
            grade
        } else if (gradList.contains(grade)) {
            grade
        } else {
            gradList[0]
        }
    }

}
