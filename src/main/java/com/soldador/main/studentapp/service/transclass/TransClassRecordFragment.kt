/*
 * Shows a student's paged order records in a pull-to-refresh list and opens an order detail screen
 * when a row is tapped. Pulling up fetches the next page through initData and dealData. Pulling
 * down and onResume go through the parent activity's refreshUI, which resets page_num to 1 on both
 * tabs and reloads them. page_num and mData are shared by those paths: page 1 replaces the list
 * and later pages add to it. The parent reference comes only from createInstance; when it is null
 * (after re-creation) the attached TransClassListActivity is used instead.
 */
package com.soldador.main.studentapp.service.transclass

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.soldador.base.entity.GSOrderList
import com.soldador.base.entity.GSOrderListPar
import com.soldador.base.entity.GSStudentInfo
import com.soldador.base.global.Constants
import com.soldador.base.global.Variables
import com.soldador.base.mvc.BaseFragment
import com.soldador.base.ui.refresh.PullToRefreshBase
import com.soldador.base.ui.refresh.PullToRefreshListView
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.main.R
import com.soldador.main.studentapp.mine.order.NewNormalOrderDetailActivity

class TransClassRecordFragment : BaseFragment(), PullToRefreshBase.OnRefreshListener2<ListView> {

    private var noUsedAdapter: TransClassRecordListAdapter? = null
    /**
     * The page to request, starting at 1. It is incremented before each load-more request.
     */
    private var page_num = 1
    private var parent : TransClassListActivity? = null
    /**
     * The rows the adapter shows. Click positions index into this list.
     */
    private val mData = ArrayList<GSOrderList>()

    companion object {
        fun createInstance(activity: TransClassListActivity): TransClassRecordFragment {
            val fragment = TransClassRecordFragment()
            fragment.parent = activity
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_move_class_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        // BOTH enables pull-down and pull-up, which are routed to the two OnRefreshListener2
        // callbacks below.
        view!!.findViewById<PullToRefreshListView>(R.id.fit_lv).mode = PullToRefreshBase.Mode.BOTH
        view!!.findViewById<PullToRefreshListView>(R.id.fit_lv).setOnRefreshListener(this)
        noUsedAdapter = TransClassRecordListAdapter(context)
        view!!.findViewById<PullToRefreshListView>(R.id.fit_lv).refreshableView.adapter = noUsedAdapter
        // The click position is reduced by one before it indexes mData, so position 1 opens the
        // order in mData[0].
        view!!.findViewById<PullToRefreshListView>(R.id.fit_lv).setOnItemClickListener { _, _, i, _ ->
            val orderId = mData[i - 1].orderId
            jumpOrderPage(orderId)
        }
        initData()
    }

    private fun jumpOrderPage(orderId: String) {
        val intent = Intent(activity, NewNormalOrderDetailActivity::class.java)
        intent.putExtra(Constants.EXTR_ORDER_ID, orderId)
        intent.putExtra("orderT", "1")
        startActivity(intent)
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
        // The reload goes through the activity so the other tab reloads too, and this tab's
        // page_num returns to 1 there.
        (parent ?: activity as? TransClassListActivity)?.refreshUI()
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
        // The page number advances before the request is made; dealData decides whether the new
        // page is kept.
        page_num++
        initData()
    }

    private fun initData() {
        val params: HashMap<String, String?> = HashMap()
        val gsStudentInfo: GSStudentInfo? = Variables.getGsStudentInfo()
        // When there is no student info, studentCode is put into the map as null.
        params["studentCode"] = gsStudentInfo?.code
        // Page values are sent as strings, so page_num 2 becomes "2".
        params["pageIndex"] = "" + page_num
        params["pageSize"] = "" + Constants.PAGE_MAX_COUNT
        params["type"] = "4"

        // dealData handles a successful response. On failure the message is toasted and the empty
        // view is updated using the number of rows already shown.
        requestGet("api/V5/WebOrder/Orders", params, this@TransClassRecordFragment, ::dealData) {
            if (page_num > 1) page_num--
            showToast(it)
            serverError()
            view?.findViewById<PullToRefreshListView>(R.id.fit_lv)?.onRefreshComplete()
        }
    }

    /**
     * For page 1 the list is replaced. For later pages the items are appended only while page_num
     * does not exceed totalPageCount, so with totalPageCount 3 a pull-up to page 4 leaves mData as
     * it is and steps page_num back to 3. A null response also leaves mData unchanged, and
     * updateData always runs.
     */
    internal fun dealData(httpData: GSOrderListPar?) {
        if(httpData != null){
            val beans = httpData.items
            if (page_num == 1) {
                mData.clear()
                mData.addAll(beans)
            } else if (page_num > 1) {
                if (page_num <= httpData.totalPageCount) {//如果加载的页数不大于总共的页数，才能去加载更多
                    mData.addAll(beans)
                } else page_num--
            }
        }
        updateData(mData)
    }

    fun updateData(beans: ArrayList<GSOrderList>){
        noUsedAdapter?.updateData(beans)
        // The empty view is updated only when the layout contains it, and EmptyViewUtils is passed
        // the row count.
        if (view?.findViewById<View>(R.id.con_no_data) != null) {
            EmptyViewUtils.dealNoDataNet(activity, view?.findViewById<View>(R.id.con_no_data), beans.size, null)
        }
        // Ends the pull indicator in either direction, even when nothing was added.
        view?.findViewById<PullToRefreshListView>(R.id.fit_lv)?.onRefreshComplete()
    }

    private fun serverError() {
        EmptyViewUtils.dealNoDataNet(activity, view?.findViewById<View>(R.id.con_no_data), noUsedAdapter!!.count, null)
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads both tabs from page 1.
        (parent ?: activity as? TransClassListActivity)?.refreshUI()
    }

    fun refreshUI() {
        // Resetting page_num to 1 makes dealData replace mData instead of appending to it.
        page_num = 1
        initData()
    }
}
