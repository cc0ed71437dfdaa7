/*
 * Shows one paged list of the student's orders, filtered by a type code, with pull-to-refresh,
 * load-more and row actions that lead to detail, contract, payment, cancel and delivery screens.
 * Data flows from loadData through requestGet into parseOrderList. That method updates paging
 * through setOrderTotalPage and setOrderList, then refreshes the countdown banner and the empty
 * view. currentPageIndex is the shared paging state: loadData(true) resets it to 1, and
 * setOrderList clears the list on page 1 and advances the index only when a page returned items.
 * createInstance sets type and noDataStr, onResume reloads page 1 on every return, and onPause
 * cancels the adapter's row timers and the tip banner's timer.
 */
package com.soldador.main.studentapp.mine.order

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.soldador.base.entity.GSCourse
import com.soldador.base.entity.GSOrderList
import com.soldador.base.entity.GSOrderListPar
import com.soldador.base.entity.GSShoppingOrder
import com.soldador.base.global.Constants
import com.soldador.base.global.Constants.EXTR_CARD_ID
import com.soldador.base.global.Constants.EXTR_COURSE_ID
import com.soldador.base.global.Constants.EXTR_ORDER_ID
import com.soldador.base.global.Constants.EXTR_TRANS_PAY
import com.soldador.base.global.Constants.H5FileHttpStringNew
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.global.appendServerUrl
import com.soldador.base.global.requestGet
import com.soldador.base.global.requestSuccess
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.mvc.BaseFragment
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.utils.ClickUtils
import com.soldador.base.utils.DateUtils
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.base.utils.InMainUtil
import com.soldador.main.R
import com.soldador.main.inter.MyOrderListClickListener
import com.soldador.main.studentapp.contract.ContractDialog
import com.soldador.main.studentapp.shopping.ShoppingPayActivity
import com.soldador.main.util.Utils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

@SuppressLint("NewApi")
class MyOrderFragment : BaseFragment() {

    /**
     * The one backing list handed to the adapter; it is changed in place and the adapter is then
     * notified, so it must not be reassigned.
     */
    private val orderList = arrayListOf<GSOrderList>()
    /**
     * Built lazily on first use with the listener from itemActionClick; the same instance is
     * attached in initOrderListView and read for its timers in stopAllOrderCountDown.
     */
    private  val orderListAdapter : OderListAdapter by lazy {
        OderListAdapter(orderList,itemActionClick())
    }

    /**
     * 1-based index of the next page to request; after page 1 returns items it becomes 2, so the
     * next load-more sends pageIndex=2.
     */
    private var currentPageIndex = 1
    /**
     * Timer for the top tip banner; dealTopTip cancels it before starting a new one, so only one
     * timer writes to the banner at a time.
     */
    private var count: MyCount? = null

    // 订单类型 : 0.所有订单，1.待支付，2.已支付，3.退费
    var type : String = ""
    /**
     * Empty-state message; createInstance replaces it for types "0" to "3", and any other type
     * keeps this default.
     */
    private var noDataStr : String = "您还没有订单"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_my_order, container, false)
    }

    /**
     * Setup uses requireView, so it must run after onCreateView has returned the inflated layout,
     * which is true here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        initRefreshView()
        initOrderListView()
    }

    private fun initRefreshView() {
        // Pull-to-refresh reloads page 1 only when the network is up; otherwise it closes the
        // spinner at once so it does not hang.
        requireView().findViewById<SmartRefreshLayout>(R.id.rf_layout).setOnRefreshListener {
            if (isNetwork()) {
                loadData(true)
            } else {
                showToast(getString(R.string.network_error_please_check))
                hideRefreshLayout()
            }
        }
        // Load-more starts disabled; setOrderTotalPage enables it after the first response and
        // decides whether more pages remain.
        requireView().findViewById<SmartRefreshLayout>(R.id.rf_layout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.rf_layout).setOnLoadMoreListener {
            loadData(false)
        }
    }

    private fun initOrderListView() {
        requireView().findViewById<RecyclerView>(R.id.rv_list).isFocusable = false
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = orderListAdapter
    }

    private fun itemActionClick() : MyOrderListClickListener{
       return  object : MyOrderListClickListener{
            override fun onOrderItemClick(bean: GSOrderList) {

                //重复点击限制
                if (!ClickUtils.isNotRepeatClick(123456)) {
                    return
                }
                val intent = Intent()
                val kind = bean.kind


                // Rows with an empty kind are ignored: no screen opens and no click event is sent.
                // Kinds "0" and "1" open the same detail screen and differ only in the orderT
                // extra; kind "2" opens the refund detail.
                if (!TextUtils.isEmpty(kind)) {
                    when (kind) {
                        /**
                         * 购买订单检索
                         * OrderType/订单类型：0.购买订单
                         */
                        "0" -> {
                            intent.setClass(mContext, NewNormalOrderDetailActivity::class.java)
                            intent.putExtra(EXTR_ORDER_ID, bean.orderId)
                            intent.putExtra("orderT", "0")
                        }
                        /**
                         * 转班订单检索
                         * OrderType/订单类型：1.转班订单
                         */
                        "1" -> {
                            intent.setClass(mContext, NewNormalOrderDetailActivity::class.java)
                            intent.putExtra(EXTR_ORDER_ID, bean.orderId)
                            intent.putExtra("orderT", "1")
                        }
                        /**
                         * 退费订单检索
                         * OrderType/订单类型：2.退费订单
                         */
                        "2" -> {
                            intent.setClass(mContext, NewQuitClassDetailActivity::class.java)
                            intent.putExtra(EXTR_ORDER_ID, bean.orderId)
                            // Assumes the refund row has at least one item and that the first item
                            // is a GSCourse.
                            intent.putExtra(EXTR_CARD_ID, (bean.items[0] as GSCourse).cardCode)
                        }
                    }

                    // params holds the click-event fields, and params2 is serialized into
                    // params["pp1"] as JSON. For list type "0", params2 stays empty, so pp1 is
                    // "{}".
                    val params = HashMap<String,String>()
                    val params2 = HashMap<String,String>()
                    // The list type, not the row kind, picks the event fields and the refer extra.
                    // Type "3" puts refer only into params2, not onto the intent.
                    when(type){
                        "0"  ->{
                            //所有订单列表点击跳转
                            intent.putExtra("refer","2")
                        }
                        "1" ->{
                            //待支付列表点击跳转
                            params["pad"] = "paying"
                            params["aad"] = "GSJYJZD_102"

                            val orderId: String =  bean.orderId

                            params2["order_id"] = orderId.toString()


                            intent.putExtra("refer","1")
                        }
                        "2" ->{
                            //已支付列表点击跳转
                            params["pad"] = "paid"
                            params["aad"] = "GSJYJZD_115"

                            val orderId: String =  bean.orderId

                            params2["order_id"] = orderId.toString()


                            intent.putExtra("refer","3")
                        }
                        "3" ->{
                            //退费列表点击跳转
                            params["pad"] = "tfxq"
                            params["aad"] = "GSJYJZD_126"

                            val classId: String =  (bean.items[0] as GSCourse).cardCode

                            params2["class_id"] = classId.toString()
                            params2["refer"] = "1" // 列表点击
                        }
                    }
                    params["pp1"] = JSON.toJSONString(params2)
                    BIServiceImpl.getInstance().collectClick(params)
                    // A negative request code means no result comes back, so this acts like a
                    // plain start.
                    startActivityForResult(intent, -1)
                }
            }

            /**
             * signStatus 2 opens the contract page directly; any other value first shows
             * ContractDialog, whose confirm action opens the same page.
             */
            override fun onCheckOrderHt(orderCode: String, payStatus: String,signStatus:Int) {
                if (signStatus == 2) {
                    // 已签约：查看订单的电子合同
                    startActivity(Intent(mContext, CheckHTActivity::class.java).putExtra("orderId", orderCode))
                } else {
                    showContractDialog(orderCode, payStatus)
                }
            }

            override fun onPay(orderCode: String,kind:String, AmountPayable: String, leftTime: Long, isNeedSignContract: Boolean, payStatus: String,signStatus:Int) {
                // A leftTime of exactly 0 marks an expired order; both dialog buttons close the
                // dialog and reload page 1. Otherwise, when a contract is needed, payment opens
                // only if signStatus is 2, and any other status shows the contract dialog first.
                if (leftTime == 0L) {
                    val zx = CustomDialogZX(mContext, "提示", "订单已过期，无法继续支付", "知道了", "知道了", true)
                    zx.dialogShow()
                    zx.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
                        override fun onLeftClick() {
                            zx.dialogDismiss()
                            loadData(true)
                        }

                        override fun onRightClick() {
                            zx.dialogDismiss()
                            loadData(true)
                        }
                    })
                } else {
                    if(isNeedSignContract){
                        if (signStatus == 2) {
                            gotoShoppingPayActivity(orderCode, AmountPayable, kind,leftTime)
                        } else {
                            showContractDialog(orderCode, payStatus)
                        }
                    } else {
                        gotoShoppingPayActivity(orderCode, AmountPayable, kind,leftTime)
                    }
                }
            }

            private fun showContractDialog(orderCode: String, status: String) {
                val contractDialog = ContractDialog(requireActivity()) { gotoContractH5(orderCode, status) }
                contractDialog.show()
            }

            /**
             * isPayed is 0 only when payStatus is exactly "0"; for example, payStatus "2" sends
             * isPayed=1.
             */
            fun gotoContractH5(orderCode: String, payStatus: String) {
                ARouter.getInstance()
                    .build("/base/GSWeb")
                    .withString("url", H5FileHttpStringNew + "previewList.html?orderId=" + orderCode + "&isPayed=" + (if (payStatus == "0") 0 else 1) + "&backModel=0")
                    .withString("type", "0")
                    .withBoolean("needShowDialogOnBack", true)
                    .navigation()
            }

            /**
             * Sends a paying click event with order_id, then passes code, amount and remaining
             * time to ShoppingPayActivity. The flag extra is set only for kind "0" or "1"; other
             * kinds open without it. GSShoppingOrder only carries the two values into the extras.
             */
            private fun gotoShoppingPayActivity(code: String, amount: String, kind: String,leftTime:Long) {
                val params = java.util.HashMap<String,Any>()
                params["order_id"] = code.toString()
                BIServiceImpl.getInstance().collectClick("paying", 101, params)


                var order = GSShoppingOrder()
                order.orderCode = code
                order.amountPayable = amount
                val intent = Intent()
                intent.setClass(mContext, ShoppingPayActivity::class.java)
                intent.putExtra("orderCode", order.orderCode)
                intent.putExtra("amountPayable", order.amountPayable)
                if (kind =="0")
                    intent.putExtra("flag", "manager")
                else if (kind =="1") intent.putExtra("flag", EXTR_TRANS_PAY)
                intent.putExtra("lefttime",leftTime)
                startActivity(intent)
            }


            /**
             * Only kinds "0" and "1" get a confirm dialog, and other kinds do nothing. The right
             * button confirms and calls cancelPay; the left button only closes the dialog.
             */
            override fun onCancel(code: String,kind:String) {

                if(kind == "0") {
                    val zx = CustomDialogZX(mContext, "", "确定要取消订单吗？", "取消", "确定")
                    zx.dialogShow()
                    zx.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
                        override fun onLeftClick() {
                            zx.dialogDismiss()
                        }

                        override fun onRightClick() {
                            zx.dialogDismiss()
                            cancelPay(code)
                        }
                    })
                }
                else if (kind=="1"){
                    val zx = CustomDialogZX(mContext, "提示", "确定要取消转班吗？", "取消", "确定")
                    zx.dialogShow()
                    zx.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
                        override fun onLeftClick() {
                            zx.dialogDismiss()
                        }

                        override fun onRightClick() {
                            zx.dialogDismiss()
                            cancelPay(code)
                        }
                    })
                }
            }

            @SuppressLint("CheckResult")
            override fun refreshList(isTimeOut: Boolean) {
                // On timeout the reload waits 2000 ms and hides the progress dialog first;
                // otherwise page 1 reloads at once.
                if (isTimeOut) {
                    handler.postDelayed( {
                        dismissProgressDialog()
                        loadData(true)
                    },2000)

                } else{
                    loadData(true)
                }
            }

            /**
             * Sends a tracking event, then opens DeliveryActivity with the order id and the class
             * code.
             */
            override fun onCheckDelivery(orderId: String,classCode:String) {
                Utils.sendBP("查看物流", null)
                val intent = Intent(mContext, DeliveryActivity::class.java)
                intent.putExtra(EXTR_ORDER_ID,orderId)
                intent.putExtra(EXTR_COURSE_ID,classCode)
                startActivity(intent)
            }
        }
    }

    companion object {
        /**
         * Must be used to build the fragment so type and the matching empty text are set before
         * the first load.
         */
        fun createInstance(type: String) : MyOrderFragment {
            val fragment = MyOrderFragment()
            fragment.type = type
            when (type) {
                "0" -> {
                    fragment.noDataStr = "您还没有任何订单"
                }
                "1" -> {
                    fragment.noDataStr = "您还没有待付款订单"
                }
                "2" -> {
                    fragment.noDataStr = "您还没有已付款订单"
                }
                "3" -> {
                    fragment.noDataStr = "您还没有退款订单"
                }
            }
            return fragment
        }
    }
    /**
     * Every resume resets paging and reloads page 1, so returning from a detail or payment screen
     * shows fresh data.
     */
    override fun onResume() {
        super.onResume()
        GSLog.d(TAG, "onResume()--->")
        collectPage()
        loadData(true)
    }
    /**
     * Fills both maps by type, but only params2 is sent to collectPage: pad "paying", plus an aad
     * code for types "1" and "2".
     */
    private fun collectPage() {
        val params = HashMap<String, String>()
        val params2 = HashMap<String, String>()
        params["pad"] = "my_order"
        params2["pad"] = "paying"

        when (type){
            "0" ->{
                params["aad"] = "GSJYJZD_95"
            }
            "1" ->{
                params["aad"] = "GSJYJZD_96"
                params2["aad"] = "GSJYJZD_99"
            }
            "2" ->{
                params["aad"] = "GSJYJZD_97"
                params2["aad"] = "GSJYJZD_114"
            }
            "3" ->{
                params["aad"] = "GSJYJZD_98"
            }
        }

        BIServiceImpl.getInstance().collectPage(params2)
    }


    /**
     * @param isFirstPage 是否刷新
     * 获取订单列表
     * OrdersType/订单类型 0：代表所有订单，1：代表待支付订单，2：代表已支付订单，3：代表退款订单
     */
    internal fun loadData(isFirstPage: Boolean) {
        // true restarts from page 1; false continues from currentPageIndex, which setOrderList
        // already advanced after the last page that had items.
        if (isFirstPage) currentPageIndex = 1
        loadData()
    }

    private fun loadData() {
        showProgressDialog()

        // studentCode falls back to an empty string when there is no student info. pageSize comes
        // from Constants.PAGE_MAX_COUNT, and type is passed so the server filters the list.
        val map1: Map<String, String> = HashMap()
        (map1 as HashMap)["studentCode"] = Variables.getGsStudentInfo()?.code ?: ""
        (map1 as HashMap)["pageIndex"] = currentPageIndex.toString()
        (map1 as HashMap)["pageSize"] = Constants.PAGE_MAX_COUNT.toString()
        (map1 as HashMap)["type"] = type

        // Success goes to parseOrderList. Failure shows the message if there is one, then goes to
        // showEmptyView, which leaves orderList unchanged.
        com.soldador.base.global.requestGet<GSOrderListPar>("api/v6/weborder/orders",
            map1,
            { response -> parseOrderList(response.data) },
            { message ->
                if (message.isNotEmpty()) {
                    showToast(message)
                }
                view?.findViewById<SmartRefreshLayout>(R.id.rf_layout)?.finishLoadMore(false)
                showEmptyView()
            })
    }

    /**
     * 展示暂无数据
     */
    private fun showEmptyView() {
        dismissProgressDialog()
        hideRefreshLayout()
        controlEmpty()
    }

    /**
     * 无数据
     */
    private fun controlEmpty() {
        // The null check covers a response that arrives after the view is gone. The helper
        // receives the current list size, the type's message, a retry that reloads page 1, and a
        // button to the course list route.
        val rlnoData = view?.findViewById<ConstraintLayout>(R.id.con_no_data)
        if (rlnoData != null) {
            EmptyViewUtils.dealNoDataWithBtn(mContext,
                view?.findViewById(R.id.con_no_data),
                orderList.size, "", noDataStr, "去选课",
                { loadData(true) },
                { ARouter.getInstance().build("/main/chooseCourseList").navigation() })
        }
    }
    /**
     * Closes both loaders first. A null response skips the paging and list updates, but the banner
     * and empty view are still refreshed from the list already held.
     */
    internal fun parseOrderList(httpData: GSOrderListPar?) {
        dismissProgressDialog()
        hideRefreshLayout()
        if (httpData != null) {
            setOrderTotalPage(
                httpData.currentPageIndex,
                httpData.totalPageCount
            )
            setOrderList(
                httpData.items
            )
        }
        dealTopTip(orderList)
        controlEmpty()
    }
    /**
     * Each tick writes tipStr with {time} replaced by the formatted remaining milliseconds;
     * finishing writes the zero time.
     */
    inner class MyCount(
        millisInFuture: Long,
        countDownInterval: Long,
        private val leftTv: TextView,
        private val tipStr: String
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * Remaining milliseconds from the last tick; only onTick writes it.
         */
        var leftTime: Long = 0

        override fun onFinish() {
            cancel()
            leftTv.text = tipStr.replace("{time}", DateUtils.mile2time(0)!!)
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            leftTv.text = tipStr.replace("{time}", DateUtils.mile2time(millisUntilFinished)!!)
            leftTime = millisUntilFinished
        }
    }
    private fun setOrderTotalPage(currentPageIndex: Int, totalCount: Int) {

        dismissProgressDialog()
        // Clears any earlier no-more-data state before re-enabling, so a refresh after reaching
        // the end can load more again.
        view?.findViewById<SmartRefreshLayout>(R.id.rf_layout)?.resetNoMoreData()
        view?.findViewById<SmartRefreshLayout>(R.id.rf_layout)?.setEnableLoadMore(true)
        // Uses the server's page numbers. Page 3 of 3 shows the no-more-data footer, while page 2
        // of 3 keeps load-more open; a totalCount of 0 also counts as the end.
        if (currentPageIndex >= totalCount) {
            view?.findViewById<SmartRefreshLayout>(R.id.rf_layout)?.finishLoadMoreWithNoMoreData()
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.rf_layout)?.finishLoadMore()
        }
    }

    private fun setOrderList(orderData: List<GSOrderList>?) {
        // Page 1 means a refresh, so the old rows are cleared first. For example, a refresh
        // returning 10 items leaves exactly those 10 and sets the index to 2. An empty or null
        // page does not advance the index, so the next load-more asks for the same page again.
        if (currentPageIndex == 1) {
            orderList.clear()
        }
        if (orderData != null) {
            orderList.addAll(orderData)
        }
        if (!orderData.isNullOrEmpty()) {
            currentPageIndex++
        }
        orderListAdapter.notifyDataSetChanged()
    }
    /**
     * 处理结束支付的提示
     */
    private fun dealTopTip(beans: ArrayList<GSOrderList>?) {
        // Only the first order's tips and expiredAfterSeconds are used. Seconds become
        // milliseconds, so 90 gives a 90000 ms countdown ticking each second; zero or less hides
        // the banner, as do missing tips or an empty list.
        count?.cancel()
        if (beans != null && beans.size > 0 && !TextUtils.isEmpty(beans[0].tips)) {
            val l = 1000 * beans[0].expiredAfterSeconds
            if (l > 0) {
                view?.findViewById<TextView>(R.id.top_tip_tv)?.visibility = View.VISIBLE
                count = MyCount(l, 1000L, requireView().findViewById(R.id.top_tip_tv), beans[0].tips)
                count?.start()
            } else {
                view?.findViewById<TextView>(R.id.top_tip_tv)?.visibility = View.GONE
            }
        } else {
            view?.findViewById<TextView>(R.id.top_tip_tv)?.visibility = View.GONE
        }
    }
    /**
     * @param code 取消订单
     * OrderCode/注册订单id
     * StudentCode/学生id
     */
    internal fun cancelPay(code: String) {
        // The progress dialog opened here stays up until dealCancelPay closes it. The request
        // posts StudentCode and OrderCode after a paying click event.
        showProgressDialog()

        val params = HashMap<String, Any>()
        params["order_id"] = code.toString()
        BIServiceImpl.getInstance().collectClick("paying", 100, params)


        val map: MutableMap<String?, Any?> = HashMap()
        map["StudentCode"] = Variables.getGsStudentInfo()?.code ?: ""
        map["OrderCode"] = code

        GSOkHttpUtil.requestPOST(appendServerUrl("api/V3/WebOrder/CancelOrder"),
            map as Map<String, Any>,
            requestSuccess { dealCancelPay(it) }
        )
    }
    /**
     * 取消订单成功回调
     */
    internal fun dealCancelPay(httpData: String?) {
        // A non-null parsed order counts as success. After 2000 ms the dialog closes, and the
        // reload and toast happen only while the app is in the foreground. A null parse only
        // closes the dialog on the UI thread, and any exception is printed and dropped.
        try {
            val objectData = GSRemoteDataUtil.parse(
                httpData,
                GSShoppingOrder::class.java
            )
            if (objectData != null) {
                handler.postDelayed(
                    {
                        dismissProgressDialog()
                        if (!Variables.isAppBackground()) {
                            loadData(true)
                            InMainUtil.showInMain("取消订单成功")
                        }
                    }, 2000
                )
            } else {
                activity?.runOnUiThread(
                    Runnable {
                        dismissProgressDialog()
                    }
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Row countdowns in the adapter and the tip banner's timer are stopped while the fragment is
     * not shown; onResume's reload rebuilds the list and restarts the banner.
     */
    override fun onPause() {
        super.onPause()
        stopAllOrderCountDown()
        count?.cancel()
    }

    /**
     * 暂停倒计时
     */
    fun stopAllOrderCountDown() {
        GSLog.d(TAG, "stopAllOrderCountDown()--->")
        if (orderListAdapter != null) {
            // Every value in timerList is cast to OderListAdapter.MyCount, so any other value type
            // would throw ClassCastException.
            for (mutableEntry in orderListAdapter.timerList) {
                (mutableEntry.value as OderListAdapter.MyCount).cancel()
            }
        }
    }
    /**
     * finishRefresh(true) reports the refresh as successful, and it is also called on the failure
     * paths.
     */
    private fun hideRefreshLayout() {
        dismissProgressDialog()
        view?.findViewById<SmartRefreshLayout>(R.id.rf_layout)?.finishRefresh(true)//传入false表示刷新失败
    }


}
