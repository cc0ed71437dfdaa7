/*
 * Shows a student's balance and a paged list of balance items in a pull-to-refresh list. initView
 * wires up the list and adapter, then calls initDatas. initDatas formats the balance passed in the
 * intent and requests one page using page_num. Pulling down resets page_num to 1 and pulling up
 * increments it before calling initDatas again. dealData receives each page, replaces or extends
 * mData, and hands the list to the adapter through updateData, while showListView and
 * showEmptyView switch between the list and the empty text.
 */
package com.soldador.user.ui.account

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import com.alibaba.android.arouter.facade.annotation.Route
import com.soldador.base.entity.WalletInfo
import com.soldador.base.global.Constants
import com.soldador.base.global.Variables
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.mvc.requestGet
import com.soldador.base.net.model.BaseListEntity
import com.soldador.base.ui.refresh.PullToRefreshBase
import com.soldador.base.utils.ActivityCollector
import com.soldador.user.R
import com.soldador.main.studentapp.adapter.WalletAdapter
import kotlinx.android.synthetic.main.activity_balance_detail.*
import java.text.DecimalFormat

@Route(path = "/user/balance")
class BalanceDetailActivity : BaseActivity(), PullToRefreshBase.OnRefreshListener2<ListView> {

    private var mAdapter: WalletAdapter? = null
    /**
     * Items gathered across all loaded pages; the adapter is given this same list after every
     * successful page.
     */
    private var mData: ArrayList<WalletInfo>? = null
    /**
     * Sent as pageIndex; the refresh callbacks change it before each request, so it always names
     * the page being fetched.
     */
    private var page_num = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_balance_detail)
        initView()
    }

    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener {
            ActivityCollector.getAppManager().finishActivity()
        }
        // BOTH enables pull-down and pull-up, so both refresh callbacks below can fire.
        pull_refresh_listview.mode = PullToRefreshBase.Mode.BOTH
        pull_refresh_listview.onRefreshListener = this
        mAdapter = WalletAdapter(this)
        pull_refresh_listview.refreshableView.adapter = mAdapter
        initDatas()
    }

    private fun initDatas() {
        val intentData = intent.getStringExtra("data")
        if (!TextUtils.isEmpty(intentData)) {
            // Keeps at most two decimals and drops trailing zeros, e.g. "12.50" shows as 12.5 and
            // "3.456" as 3.46.
            val df = DecimalFormat("##########.##")
            val str = df.format(intentData!!.toFloat())
            balance_tv.text = str
        }
        val map = HashMap<String, String?>()
        map["studentCode"] = Variables.getGsStudentInfo()!!.code
        map["pageIndex"] = "" + page_num
        map["pageSize"] = "" + Constants.PAGE_MAX_COUNT
        // The trailing lambda is the failure handler; for a later page it steps page_num back and
        // keeps the list, otherwise it shows the empty view.
        requestGet("api/V3/Student/GetAccountBalanceItems", map,
            onDataSuccess = this@BalanceDetailActivity::dealData
        ) {
            if (page_num > 1) {
                page_num--
                pull_refresh_listview.onRefreshComplete()
            } else {
                showEmptyView()
            }
        }
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
        page_num = 1
        initDatas()
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
        page_num++
        initDatas()
    }

    private fun dealData(httpData: BaseListEntity<WalletInfo>?) {
        val resItems = httpData?.items
        // On the first page an empty result switches to the empty view; otherwise the earlier
        // contents of mData are replaced.
        if (page_num == 1) {
            if (resItems == null || resItems.isEmpty()) {
                showEmptyView()
                return
            }
            if (mData != null) {
                mData!!.clear()
                mData!!.addAll(resItems)
            } else {
                mData = resItems as ArrayList<WalletInfo>?
            }
            showListView()
        } else if (page_num > 1) {
            // For later pages, a missing or empty page, or a page_num past totalPageCount, only
            // ends the refresh animation and leaves mData unchanged, e.g. totalPageCount 3 with
            // page_num 4 stops here.
            if (resItems == null || httpData!!.totalPageCount < page_num || resItems.isEmpty()) {
                pull_refresh_listview.onRefreshComplete()
                return
            }
            if (mData == null) {
                mData = ArrayList()
            }
            mData!!.addAll(resItems)
            showListView()
        }
        updateData(mData)
    }

    fun updateData(beans: ArrayList<WalletInfo>?) {
        if (mAdapter != null) {
            mAdapter!!.updateData(beans)
        }
        // Ends the refresh indicator even when no adapter exists.
        pull_refresh_listview!!.onRefreshComplete()
    }

    fun showListView() {
        pull_refresh_listview!!.visibility = View.VISIBLE
        tv_empty.visibility = View.GONE
    }


    fun showEmptyView() {
        pull_refresh_listview!!.onRefreshComplete()
        // Hides the list and shows tv_empty only when they are not already in those states.
        if (pull_refresh_listview.visibility == View.VISIBLE)
            pull_refresh_listview.visibility = View.GONE
        if (tv_empty != null && tv_empty!!.visibility == View.GONE)
            tv_empty.visibility = View.VISIBLE
    }
}
