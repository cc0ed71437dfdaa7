/*
 * Shows the courses a student can transfer out of, loaded by one GET request keyed by the student
 * code, with pull-to-refresh and a header row above the items. After the activity is created, the
 * list and its listeners are set up first, then the request runs. dealData parses the response and
 * posts to the handler, which replaces mData, updates the empty view and feeds the adapter. mData
 * must match the adapter's order, because clicks index it with position minus one. Resume and
 * pull-up go through the parent activity passed to createInstance, or the attached
 * TransClassListActivity after re-creation; a pull-down reloads this list itself.
 */
package com.soldador.main.studentapp.service.transclass

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.entity.GSCourse
import com.soldador.base.global.Constants.EXTR_CARD_ID
import com.soldador.base.global.Constants.EXTR_IS_TRANS_ABLE
import com.soldador.base.global.Constants.EXTR_PAGE_TYPE
import com.soldador.base.global.Constants.GSNewHttpString
import com.soldador.base.global.Variables
import com.soldador.base.mvc.BaseFragment
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.ui.refresh.PullToRefreshBase
import com.soldador.base.ui.refresh.PullToRefreshListView
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.main.R
import com.soldador.main.studentapp.adapter.TransClassAbleListAdapter
import com.soldador.main.util.Utils
import kotlinx.android.synthetic.main.fragment_move_class_list.*
import okhttp3.Call
import okhttp3.Response

/**
 * 选择转班——可转班级
 */

class TransClassAbleFragment : BaseFragment(), PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Last parsed list; click handlers read it at position - 1, so tapping position 1 reads
     * mData[0].
     */
    private val mData = ArrayList<GSCourse>()

    private var noUsedAdapter: TransClassAbleListAdapter? = null

    /**
     * Assigned only in createInstance; if it is null (after re-creation), the attached
     * TransClassListActivity is used instead.
     */
    private var parent: TransClassListActivity? = null

    companion object {

        fun createInstance(activity: TransClassListActivity): TransClassAbleFragment {
            val fragment = TransClassAbleFragment()
            fragment.parent = activity
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_move_class_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        initListView()

        initDatas()
    }

    private fun initListView() {
        // Only pulling down from the start is enabled, since the whole list comes back in one
        // request.
        fit_lv.mode = PullToRefreshBase.Mode.PULL_FROM_START
        fit_lv.setOnRefreshListener(this)

        noUsedAdapter = TransClassAbleListAdapter(context)
        fit_lv.refreshableView.adapter = noUsedAdapter

        bindItemClick()
    }

    private fun bindItemClick() {
        // The list has a header row, so item positions are offset by one
        fit_lv.setOnItemClickListener { _, _, position, _ ->
            if (TextUtils.isEmpty(mData[position - 1].tips)) {
                // An empty tips value means the course can be transferred, so its detail page
                // opens.
                jumpCourseDetailsPage(position)
            } else {
                // A non-empty tips value is shown to the user in a dialog instead.
                showTips(mData[position - 1].tips)
            }
        }

        // The per-row action uses the same rule: an empty cardState opens the target-class
        // chooser, otherwise cardState is shown as a message.
        noUsedAdapter?.setActionListener { cardCode, cardState ->
            if (TextUtils.isEmpty(cardState)) {
                jumpTransClassChoosePage(cardCode)
            } else {
                showTips(cardState)
            }
        }
    }

    private fun showTips(msg: String) {
        val myDialog = CustomDialogZX(requireActivity(), "", msg, "", "知道了")
        myDialog.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener { override fun onRightClick() { myDialog.dialogDismiss() } })

        // Skipping the dialog on a finishing or destroyed activity avoids adding a window to a
        // dead activity.
        activity?.let { if (!it.isFinishing && !it.isDestroyed) myDialog.dialogShow() }
    }

    private fun jumpTransClassChoosePage(code: String) {
        val intent = Intent(context, TransClassChooseListActivity::class.java)
        intent.putExtra(EXTR_CARD_ID, code)
        // The target page gets the fixed "refer" value "2".
        intent.putExtra("refer", "2")
        startActivity(intent)
    }

    /**
     * 跳转至课程详情页面
     */
    private fun jumpCourseDetailsPage(position: Int) {
        val eventAttr = HashMap<String, String>()
        eventAttr["way"] = "可转班级详情列表"
        Utils.sendBP("进入已购买课程详情", eventAttr)
        // The transferable flag sent to the detail page uses the same empty-tips rule as the click
        // handler.
        ARouter.getInstance()
                .build("/main/chooseCourseDetail")
                .withString(EXTR_CARD_ID, mData[position - 1].cardCode)
                .withString(EXTR_PAGE_TYPE, "b")
                .withBoolean(EXTR_IS_TRANS_ABLE, TextUtils.isEmpty(mData[position - 1].tips))
                .navigation()
    }

    private fun initDatas() {
        val params = HashMap<String, String>()
        // If there is no student info, the request is sent with an empty studentCode.
        params["studentCode"] = Variables.getGsStudentInfo()?.code ?: ""

        GSOkHttpUtil.requestGET(GSNewHttpString + "api/V4/TransferClass/CanTransferRosters", params, object : GSOkHttpUtil.GSCallback {
            override fun onResponse(call: Call, response: Response) {
                // Parsing happens here, and every change to views or lists is posted to the
                // handler.
                val data = response!!.body!!.string()
                dealData(data)
            }

            override fun onFailed() {
                // The no-network view is decided by the adapter's current count, so rows loaded
                // earlier stay visible after a failure.
                handler.post {
                    if (view?.findViewById<View>(R.id.con_no_data) != null) EmptyViewUtils.dealNoDataNet(context, view?.findViewById(R.id.con_no_data), noUsedAdapter!!.count, null)
                    view?.findViewById<PullToRefreshListView>(R.id.fit_lv)?.onRefreshComplete()
                }
            }
        })
    }

    private fun dealData(httpData: String) {
        try {
            val transClassListBean = GSRemoteDataUtil.parseList(httpData, GSCourse::class.java)

            if (transClassListBean != null) {
                handler.post {
                    val moveClassAbleBeans = transClassListBean.listData as ArrayList<GSCourse>

                    // The list is replaced as a whole, so repeated refreshes never pile up
                    // duplicates.
                    mData.clear()
                    mData.addAll(moveClassAbleBeans)

                    if (view?.findViewById<View>(R.id.con_no_data) != null) EmptyViewUtils.dealNoDataNet(context, view?.findViewById(R.id.con_no_data), mData.size, null)

                    // The adapter gets the same list as mData, which keeps click positions matched
                    // to rows.
                    updateData(moveClassAbleBeans)
                }
            } else {
                handler.post {
                    if (view?.findViewById<View>(R.id.con_no_data) != null) EmptyViewUtils.dealNoDataNet(context, view?.findViewById(R.id.con_no_data), noUsedAdapter!!.count, null)
                    view?.findViewById<PullToRefreshListView>(R.id.fit_lv)?.onRefreshComplete()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateData(beans: ArrayList<GSCourse>) {
        noUsedAdapter?.updateData(beans)

        // Stops the refresh spinner; the lookup returns null once the view is gone, so nothing
        // runs then.
        view?.findViewById<PullToRefreshListView>(R.id.fit_lv)?.onRefreshComplete()
    }

    override fun onResume() {
        super.onResume()

        // Each resume reloads through the parent, so the list updates after returning from the
        // started pages.
        (parent ?: activity as? TransClassListActivity)?.refreshUI()
    }

    /**
     * This reload hook simply sends the request again.
     */
    fun refreshUI() {
        initDatas()
    }

    /**
     * A pull-down reloads this list; a pull-up goes through the parent.
     */
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        refreshUI()
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        (parent ?: activity as? TransClassListActivity)?.refreshUI()
    }
}
