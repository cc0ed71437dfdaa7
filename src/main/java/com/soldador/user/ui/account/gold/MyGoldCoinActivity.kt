/*
 * Lists the student's gold coin records page by page and shows their total. The activity asks
 * MyGoldCoinPresenter for a page, and the presenter calls back showGoldListSuccess, showNoData or
 * showNoNet. pageIndex and totalPage carry the paging state between those calls. Pull-to-refresh
 * is off, so further pages arrive only through load-more.
 */
package com.soldador.user.ui.account.gold

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route

import com.soldador.base.entity.GoldCoinItem
import com.soldador.base.entity.GoldCoinPar
import com.soldador.base.global.Variables
import com.soldador.base.mvp.GSBaseActivity
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.base.utils.StatusBarUtil
import com.soldador.user.R
import com.scwang.smart.refresh.footer.ClassicsFooter
import kotlinx.android.synthetic.main.activity_my_gold_coin.*

@Route(path = "/user/goldList")
class MyGoldCoinActivity : GSBaseActivity<MyGoldCoinPresenter>(), MyGoldCoinContract.View {
    var adapter: GoldCoinInfoAdapter? = null
    private var infoList: List<GoldCoinItem>? = null
    // Holds the last page received; it is 0 before any arrive, so the first request asks for page
    // 1.
    private var pageIndex = 0
    private var totalPage = 1
    private val noDataStr = "还没有获得金币"
    override fun getLayoutId(): Int {
        return R.layout.activity_my_gold_coin
    }

    override fun setPresenter(): MyGoldCoinPresenter {
        return MyGoldCoinPresenter()
    }

    override fun setStatusBarColor() {
        super.setStatusBarColor()
        StatusBarUtil.setColor(this, getCompatColor(R.color.coins_bg), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun initView() {
        srl_gold_detail.setOnLoadMoreListener {
            // Stops requests past the end: after page 3 of 3, a load-more gesture sends nothing.
            if (pageIndex < totalPage) {
                showProgressDialog()
                presenter.preRequestGoldList(Variables.getGsStudentInfo()?.code, pageIndex + 1)
            }
        }
        srl_gold_detail.setEnableRefresh(false)
        // This is a static field of ClassicsFooter, and its text is shown once
        // finishLoadMoreWithNoMoreData is called.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "没有更多记录了~"
        rv_gold_detail.layoutManager = LinearLayoutManager(getActivity())
        infoList = ArrayList()
        adapter = GoldCoinInfoAdapter(R.layout.item_wallet_detail, infoList, getActivity())
        rv_gold_detail.adapter = adapter
        initData()
    }

    private fun initData() {
        showProgressDialog()
        // This also serves as the empty view's retry. A failed request leaves pageIndex unchanged,
        // so a retry after page 3 failed asks for page 3 again.
        presenter.preRequestGoldList(Variables.getGsStudentInfo()?.code, pageIndex + 1)
        iv_title_left.setOnClickListener {
            finish()
        }
        tv_how_get.setOnClickListener {
            jumpToGoldDetailPage()
        }

    }

    private fun jumpToGoldDetailPage() {
        startActivity(Intent(this, GoldDetailActivity::class.java))
    }

    private fun commonDeal() {
        srl_gold_detail.finishLoadMore()
        dismissProgressDialog()
        // dealNoDataNet receives the current item count and uses initData as its retry action.
        EmptyViewUtils.dealNoDataNet(
            getActivity(), con_no_data, infoList!!.size, "", noDataStr
        ) { initData() }
    }

    override fun showNoData(msg: String?) {
        commonDeal()
    }

    override fun showNoNet(msg: String?) {
        commonDeal()
        showToast(msg)
    }

    override fun showGoldListSuccess(result: GoldCoinPar) {
        pageIndex = result.goldInfos.currentPageIndex
        totalPage = result.goldInfos.totalPageCount
        adapter?.addData(result.goldInfos.items)
        tv_gold_num.text = result.totalGold.toString()
        // For example, currentPageIndex 2 with totalPageCount 3 keeps load-more open, while 3 of 3
        // marks the list complete.
        if (pageIndex >= totalPage) {
            srl_gold_detail.finishLoadMoreWithNoMoreData()
        } else {
            srl_gold_detail.finishLoadMore()
        }
        dismissProgressDialog()
        EmptyViewUtils.dealNoDataNet(getActivity(), con_no_data, infoList!!.size, "", noDataStr) {
            initData()
        }
    }
}
