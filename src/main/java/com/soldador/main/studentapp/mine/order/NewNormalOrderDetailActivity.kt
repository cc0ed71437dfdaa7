/*
 * Shows one course order fetched by its id and lets the user act on it: pay, cancel, edit the
 * delivery address, open class, refund and delivery pages, and save a class QR code image.
 * onCreate reads the intent extras and logs a page view. initView wires the fixed listeners, and
 * initData posts to the regular-order or transfer-order endpoint. fillView then builds the list
 * adapters and switches whole sections on the payment status. For a pending order it starts a
 * MyCount countdown whose ticks keep leftTime current and whose finish fetches again. fillView
 * also copies orderId, AmountPayable, contract and payment state into fields, which the pay click
 * reads later.
 */
package com.soldador.main.studentapp.mine.order

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.text.TextUtils
import android.view.Display
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.FileUtils
import com.bumptech.glide.Glide
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.soldador.base.BXConfig
import com.soldador.base.entity.ClassQrCodeEntity
import com.soldador.base.entity.GSAddress
import com.soldador.base.entity.GSCalcPrice
import com.soldador.base.entity.GSCalcPriceItems
import com.soldador.base.entity.GSCalcPriceSysCouponsItems
import com.soldador.base.entity.GSCourse
import com.soldador.base.entity.GSShoppingDivClassItem
import com.soldador.base.entity.GSShoppingOrder
import com.soldador.base.entity.GSShoppingTeacherClass
import com.soldador.base.global.Constants
import com.soldador.base.global.requestSuccess
import com.soldador.base.global.Variables
import com.soldador.base.helper.UserInfoManager
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.ErrorEntity
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.ui.refresh.CustomPullToRefreshScrollView
import com.soldador.base.ui.refresh.PullToRefreshBase
import com.soldador.base.ui.widget.IconHelper
import com.soldador.base.ui.widget.ListViewForScrollView
import com.soldador.base.ui.widget.TagTextView
import com.soldador.base.ui.widget.ZKMenuView
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.base.utils.ClickUtils
import com.soldador.base.utils.DateUtils
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.base.utils.InMainUtil
import com.soldador.base.utils.StringUtils
import com.soldador.base.web.entity.ShareEntity
import com.soldador.main.R
import com.soldador.main.studentapp.contract.ContractDialog
import com.soldador.main.studentapp.course.QrCodeDialog
import com.soldador.main.studentapp.shopping.ShoppingPayActivity
import com.soldador.main.util.Utils
import com.google.android.material.bottomsheet.BottomSheetDialog

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.coroutines.launch

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements EasyPermissions callbacks so the storage-permission result for saving a QR image
 * comes back here under request code 4096.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/main/orderDetails")
class NewNormalOrderDetailActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Countdown for an unexpired pending order. fillView assigns it, and dealCancelPay cancels it
     * and sets it back to null before reloading.
     */
    private var count: MyCount? = null
    /**
     * Adapter for the order's class rows. fillView creates a new one on every fill, and the
     * see-more click refills it with the full subjectList.
     */
    var subjectAdapter: CommonAdapter<GSCalcPriceItems>? = null
    /**
     * Adapter for the system and CD coupon rows. It is rebuilt in fillView and filled from
     * sysPreferentialList in the non-transfer branch.
     */
    var preferentialAdapter: CommonAdapter<GSCalcPriceSysCouponsItems>? = null
    /**
     * Adapter for member-discount rows. It is rebuilt in fillView and filled from
     * memberPreferentialList in the non-transfer branch.
     */
    var memberAdapter: CommonAdapter<GSCalcPriceSysCouponsItems>? = null
    /**
     * Full list of class items from the last response. The adapter may show only the first two of
     * them, and cb_see_more reads this list to show the rest.
     */
    var subjectList: List<GSCalcPriceItems> = ArrayList()
    /**
     * Items of the CD/system coupon block from the last response. It is only replaced when that
     * block is present.
     */
    var sysPreferentialList: List<GSCalcPriceSysCouponsItems> = ArrayList()
    /**
     * Items of the member-coupon block from the last response. It is only replaced when that block
     * is present.
     */
    var memberPreferentialList: List<GSCalcPriceSysCouponsItems> = ArrayList()
    /**
     * Order code taken from the intent. When it is empty, onCreate stops early. It is also sent in
     * every request and BI payload.
     */
    var orderId = ""
    /**
     * Payable amount as the server's string. The end of fillView copies it, and
     * gotoShoppingPayActivity forwards it unchanged.
     */
    private var AmountPayable = ""
    /**
     * Shared "more" menu for class rows whose visible action count exceeds three. A row with five
     * actions reuses an existing instance, while a row with four actions replaces it.
     */
    private var codDialog //左下角更多
            : ZKMenuView? = null
    /**
     * "1" selects the transfer-order detail endpoint and the transfer pay flag. Every other value
     * takes the regular path.
     */
    var orderT = "0"
    /**
     * Source tag copied into the pp1 JSON of every BI event this screen sends. When it is empty,
     * onCreate skips the page-view event.
     */
    var refer = "6"
    /**
     * Contract signing status from the response, -1 until a response carries one. The pay click
     * treats 2 as already signed.
     */
    private var signStatus = -1 //签约状态
    /**
     * When true, the pay click first checks signStatus before allowing payment.
     */
    private var isNeedSignContract = false//当前订单是否需要签约   true:需要签约 false:不需要签约
    /**
     * Payment status of the last response. gotoContractH5 maps "0" to isPayed=0 and any other
     * value to 1.
     */
    private var payStatus = ""
    /**
     * When true, the first fetch waits three seconds behind a progress dialog.
     */
    private var delay = false
    /**
     * QR code picked in QrCodeDialog. The save path dereferences it with !!, so it has to be set
     * before showSaveDialog or the permission callbacks run.
     */
    private var classQrCodeEntity //二维码实体
            : ClassQrCodeEntity? = null
    /**
     * Milliseconds left on a pending order, written only by MyCount.onTick. The pay click treats 0
     * as expired.
     */
    private var leftTime: Long = 0 //订单的剩余时间

    /**
     * Reads the extras before any view work, because initView's listeners and initData both use
     * orderId, orderT and refer.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_buy_class_detail_new)
        // A missing extra becomes "", which triggers the early return below.
        orderId = intent.getStringExtra(Constants.EXTR_ORDER_ID) ?: ""
        orderT = intent.getStringExtra("orderT") ?: "'"
        refer = intent.getStringExtra("refer") ?: ""
        goMain = intent.getBooleanExtra(Constants.GOTO_MAIN, false)
        delay = intent.getBooleanExtra("delay", false)
        // Returns before initView and initData, so the layout stays without listeners and without
        // data.
        if (TextUtils.isEmpty(orderId)) {
            InMainUtil.showInMain("数据缺失请重试")
            return
        }
        // The page-view event is sent only when a refer value came in. pp1 is nested as a JSON
        // string inside the outer map.
        if (!TextUtils.isEmpty(refer)) {
            val map = HashMap<String, String>()
            map["pad"] = "order_detail"
            map["aad"] = "GSJYJZD_103"
            val pp1: MutableMap<String, String> = HashMap()
            pp1["refer"] = refer
            pp1["order_id"] = orderId
            val ppJson = JSON.toJSONString(pp1)
            map["pp1"] = ppJson
            BIServiceImpl.getInstance().collectPage(map)
        }
        // initView must come before initData so the static listeners exist before fillView changes
        // what they act on.
        initView()
        // With delay set, the progress dialog covers a fixed 3000 ms wait before the first
        // request.
        if (delay) {
            showProgressDialog()
            handler.postDelayed({
                dismissProgressDialog()
                initData()
            }, 3000)
        } else {
            initData()
        }
    }

    /**
     * Read by go2main. When true, leaving this screen also opens the order list.
     */
    private var goMain = false
    /**
     * The dialog's confirm lambda opens the contract page for the same order and payment status.
     */
    private fun showContractDialog(orderCode: String?, payStatus: String) {
        ContractDialog(this) {
            gotoContractH5(orderCode, payStatus)
        }.show()
    }

    /**
     * Fills the two placeholders of the previewList URL. For example, orderCode "X" with payStatus
     * "1" gives orderId=X&isPayed=1, and with "0" it gives isPayed=0. The web page is flagged to
     * confirm before going back.
     */
    private fun gotoContractH5(orderCode: String?, payStatus: String) {
        var url: String? = Constants.H5FileHttpStringNew+"previewList.html?orderId=%s&isPayed=%s&backModel=0"
        ARouter.getInstance().build("/base/GSWeb")
            .withString("url", String.format(url!!, orderCode, if (payStatus != "0") 1 else 0))
            .withString("type", "0")
            .withBoolean("needShowDialogOnBack", true).navigation()
    }

    /**
     * Runs once from onCreate. It wires the fixed listeners, sets the title and turns off
     * pull-to-refresh.
     */
    override fun initView() {
        super.initView()
        onViewClicked()
        findViewById<TextView>(R.id.tv_title_text).text = "订单详情"
        // With pull-to-refresh disabled, data is reloaded only through initData, by the timer,
        // cancel, address change or the refresh button.
        val pullToRefreshScrollView = findViewById<CustomPullToRefreshScrollView>(R.id.main_sv)
        //禁止刷新
        pullToRefreshScrollView.mode = PullToRefreshBase.Mode.DISABLED
    }

    /**
     * Binds the listeners whose targets stay fixed for the activity's life. The pay listener reads
     * leftTime, contract state and AmountPayable at click time, so it always sees the latest
     * fillView.
     */
    fun onViewClicked() {
        findViewById<View>(R.id.iv_title_left).setOnClickListener { go2main() }
        // Logs the click, hides the checkbox and swaps the adapter contents from the first two
        // items to the full subjectList.
        findViewById<View>(R.id.cb_see_more).setOnClickListener { v: View ->
            val map = HashMap<String, String>()
            map["pad"] = "order_detail"
            map["aad"] = "GSJYJZD_106"
            val pp1: MutableMap<String, String> = HashMap()
            pp1["order_id"] = orderId
            pp1["refer"] = refer
            val ppJson = JSON.toJSONString(pp1)
            map["pp1"] = ppJson
            BIServiceImpl.getInstance().collectClick(map)

            // Hidden for good until fillView decides its visibility again on the next response.
            v.visibility = View.GONE
            subjectAdapter?.let {
                it.clear()
                it.addAll(subjectList)
                it.notifyDataSetChanged()
            }

        }
        // The CheckBox toggles itself on click. Inside the repeat-click guard the label and the
        // list visibility follow the new checked state; a click the guard rejects leaves both
        // unchanged.
        findViewById<View>(R.id.cb_open_preferential).setOnClickListener {
            if (ClickUtils.isNotRepeatClick(it.id)) {
                (findViewById<View>(R.id.cb_open_preferential) as CheckBox).text = if ((findViewById<View>(R.id.cb_open_preferential) as CheckBox).isChecked) "收起" else "展开"
                if ((findViewById<View>(R.id.cb_open_preferential) as CheckBox).isChecked) {
                    (findViewById<View>(R.id.lv_preferential) as ListViewForScrollView).visibility = View.VISIBLE
                } else {
                    (findViewById<View>(R.id.lv_preferential) as ListViewForScrollView).visibility = View.GONE
                }
            }
        }
        findViewById<View>(R.id.cb_open_member).setOnClickListener {
            (findViewById<View>(R.id.cb_open_member) as CheckBox).text = if ((findViewById<View>(R.id.cb_open_member) as CheckBox).isChecked) "收起" else "展开"
            // The label and the lv_member visibility both follow the final checked state: checked
            // shows the list with the collapse label.
            if ((findViewById<View>(R.id.cb_open_member) as CheckBox).isChecked) {
                (findViewById<View>(R.id.lv_member) as ListViewForScrollView).visibility = View.VISIBLE
            } else {
                (findViewById<View>(R.id.lv_member) as ListViewForScrollView).visibility = View.GONE
            }
        }
        // Opens the confirm dialog. The cancel request is sent only from its confirm button.
        findViewById<View>(R.id.cancel_btn).setOnClickListener { showCancelDialog() }
        findViewById<View>(R.id.pay_btn).setOnClickListener {

            // leftTime is 0 until MyCount has ticked, and again once it is exhausted. In that case
            // only a notice dialog appears, and both of its buttons just dismiss it.
            if (leftTime == 0L){
                val dialog = CustomDialogZX(context, "提示", "订单已过期，无法继续支付", "知道了", "知道了",true)
                dialog.dialogShow()
                dialog.setOnBtnClickListener(CancelPayDialogListener(dialog, this))
            }else{
                // BI event for a pay attempt. It is sent only when the order is not treated as
                // expired.
                val map = HashMap<String, String>()
                map["pad"] = "order_detail"
                map["aad"] = "GSJYJZD_104"
                val pp1: MutableMap<String, String> = HashMap()
                pp1["order_id"] = orderId
                pp1["refer"] = refer
                val ppJson = JSON.toJSONString(pp1)
                map["pp1"] = ppJson
                BIServiceImpl.getInstance().collectClick(map)

                // Decision table: no contract needed goes to pay; contract needed and signStatus 2
                // goes to pay; contract needed with any other status shows the contract dialog
                // instead.
                if (isNeedSignContract) { //需要签约的订单

                    if (signStatus == 2) { //已经签约
                        gotoShoppingPayActivity()
                    } else {
                        showContractDialog(orderId, payStatus)
                    }
                } else { //不需要签约的订单
                    gotoShoppingPayActivity()
                }
            }

        }
    }

    /**
     * The GSShoppingOrder only carries the two values into extras. The flag tells
     * ShoppingPayActivity whether this is a transfer payment ("1") or an ordinary one, and
     * lefttime passes the remaining milliseconds.
     */
    private fun gotoShoppingPayActivity() {
        val shoppingOrder = GSShoppingOrder()
        shoppingOrder.orderCode = orderId
        shoppingOrder.amountPayable = AmountPayable
        val intent = Intent(this, ShoppingPayActivity::class.java)
        intent.putExtra("orderCode", shoppingOrder.orderCode)
        intent.putExtra("amountPayable", shoppingOrder.amountPayable)
        if (orderT == "1") {
            intent.putExtra("flag", Constants.EXTR_TRANS_PAY)
        } else {
            intent.putExtra("flag", "manager")
        }

        intent.putExtra("lefttime", leftTime)

        startActivity(intent)
    }

    /**
     * Shows the progress dialog, picks the endpoint, posts orderId and hands the parsed
     * GSCalcPrice to fillView. The dialog is dismissed inside the success callback.
     */
    private fun initData() {
        showProgressDialog()
        var urlStr: String
        urlStr = "api/v5/weborder/regorderdetail"
        // Example: orderT "1" gives the v6 transferorderdetail endpoint. "", "0" or any other
        // value keeps the v5 regorderdetail endpoint.
        if (!TextUtils.isEmpty(orderT)) {
            if (orderT == "1") {
                urlStr = "api/v6/weborder/transferorderdetail"
            }
        }

        val param: MutableMap<String, Any?> = HashMap()
        param["orderId"] = orderId

        // Launched in lifecycleScope so the request coroutine is tied to this activity's
        // lifecycle.
        lifecycleScope.launch {
            loadCalcPrice(urlStr, hashMapOf("orderId" to orderId))
        }

    }

    fun showErrorTips(errorEntity: ErrorEntity) {
        dismissProgressDialog()
        if (errorEntity.message.contains("找不到与请求")) {
            showToast("请尝试重新进入页面")
        }else{
            showToast(errorEntity.message)
        }

    }

    /**
     * The right button ("确定") cancels the order without the timeout flag, so dealCancelPay shows
     * the success toast. The left button only closes the dialog.
     */
    private fun showCancelDialog() {
        val zx = CustomDialogZX(this, "", "确定要取消订单吗？", "取消", "确定")
        zx.dialogShow()
        zx.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
            override fun onRightClick() {
                zx.dialogDismiss()
                cancelPay(false)
            }

            override fun onLeftClick() {
                zx.dialogDismiss()
            }
        })
    }

    /**
     * Rebuilds the whole screen from one response: adapters, price breakdown, status-specific
     * sections, contract and payment state, and the address block. It runs again on every
     * initData, so each branch sets visibility explicitly rather than relying on earlier values.
     */
    fun fillView(gsCalcPrice: GSCalcPrice) {
        // 待支付且应付为0时显示刷新提示
        if (!TextUtils.isEmpty(gsCalcPrice.amountPayable)) {
            // A pending order whose payable parses to 0 (for example "0.00") is shown as the
            // no-data view with a refresh button. Both callbacks re-run initData, and the return
            // skips the rest of the fill.
            val payPrice = gsCalcPrice.amountPayable.toFloat()
            if (payPrice == 0f && gsCalcPrice.paymentStatus == "0") {//待支付，0元
                EmptyViewUtils.dealNoDataWithBtn(context, findViewById<View>(R.id.con_no_data) as ConstraintLayout, 0, "", "网络延迟，请尝试刷新页面", "刷新页面", {
                    initData()
                }) { initData() }
                return
            }
        }
        // On the normal path the no-data overlay from an earlier zero-amount response is hidden
        // again.
        findViewById<View>(R.id.con_no_data).visibility = View.GONE

        // Binds one class row. It counts the visible action buttons in sum, and when there are
        // more than three it moves the extras into the shared codDialog menu.
        subjectAdapter = object : CommonAdapter<GSCalcPriceItems>(context, R.layout.item_normal_order_class, subjectList) {

            override fun onUpdate(helper: BaseAdapterHelper, item: GSCalcPriceItems, position: Int) {

                Utils.setClassTag(
                    helper.getView<View>(R.id.tv_name) as TagTextView,
                    item.getSemester(),
                    item.getWayOfTeaching(),
                    item.getClassName()
                )

                // With no teachers the line is hidden. Otherwise the names are joined with three
                // spaces each, so ["A","B"] gives "A   B   ", and the prefix depends on whether
                // ClassNatureUtil treats the class as a precision class.
                val teacherList = item.teachers as List<GSShoppingTeacherClass>?
                if (teacherList == null || teacherList.size == 0) {
                    helper.getView<View>(R.id.tv_teachers).visibility = View.GONE
                } else {
                    helper.getView<View>(R.id.tv_teachers).visibility = View.VISIBLE
                    var teacherName = ""
                    for (i in 0..teacherList.size - 1) {
                        val item = teacherList.get(i) as GSShoppingTeacherClass
                        teacherName += item.getName() + "   "
                    }

                    //按班级类型显示老师称谓
                    if (ClassNatureUtil.isPrecision(item.getClassName())) {
                        helper.setText(R.id.tv_teachers,getString(R.string.class_teacher)+": " + teacherName)
                    } else {
                        helper.setText(R.id.tv_teachers,"授课："+ teacherName)
                    }

                }

                // Example: class time "Sat 9:00" with 12 lessons shows "Sat 9:00共12讲".
                helper.setText(R.id.tv_time,  item.getClassTime() + "共" + item.getRegLessonNum()+ "讲")

                //地址
                if (!TextUtils.isEmpty(item.getAreaName()) && item.getWayOfTeaching() != null && (item.getWayOfTeaching() == "0" || item.getWayOfTeaching() == "2")) {
                    helper.setVisible(R.id.tv_location, true)
                    helper.setText(R.id.tv_location, item.getAreaName())

                } else {
                    helper.setVisible(R.id.tv_location, false)
                }

                // Buy type applies only to non-transfer orders whose rows have teaching way "3"
                // and a non-empty buy-type text.
                if (!TextUtils.isEmpty(gsCalcPrice.orderType) && gsCalcPrice.orderType != "1") {//非转班
                    if (!TextUtils.isEmpty(item.getBuyTypeText()) && item.getWayOfTeaching() != null && item.getWayOfTeaching() == "3") {
                        helper.setVisible(R.id.tv_buy_type, true)
                        helper.setText(R.id.tv_buy_type, "购买类型：" + item.buyTypeText)
                    }
                }

                //拆班明细
                val classesLayout = helper.getView<LinearLayout>(R.id.ll_classes)
                // Rows are recycled by the adapter, so the split-class container is emptied first.
                // Without this, sub-rows from earlier bindings would pile up.
                classesLayout.removeAllViews()
                // Each split-class item inflates its own sub-row with a section title, a lesson
                // range in full-width brackets and a formatted price.
                for (i in 0..item.items.size - 1) {
                    val classView = LayoutInflater.from(context).inflate(R.layout.item_order_class_lv_chaiban, null)
                    val className = classView.findViewById<View>(R.id.tv_class_name) as TextView
                    val classTime = classView.findViewById<View>(R.id.tv_class_time) as TextView
                    val classPrice = classView.findViewById<View>(R.id.tv_price) as TextView
                    val classItem = item.items.get(i) as GSShoppingDivClassItem
                    ClassNatureUtil.setSpTitle(className, item.getSemester(), classItem.section)
                    classTime.text = "（" + ClassNatureUtil.formatClassTime(classItem.startLessonNo, classItem.endLessonNo) + "）"
                    classPrice.text = "" + StringUtils.formatPrice(classItem.price)
                    classesLayout.addView(classView)
                }

                // sum counts visible action buttons: shipped logistics, refund, QR, go-to-class
                // and recorded courses, five at most. It decides below whether a "more" menu is
                // needed.
                var sum = 0 //可见操作按钮数量

                //物流信息
                helper.getView<View>(R.id.wuliu_tv) .visibility = View.GONE
                // The logistics listener is cleared before rebinding so a recycled row does not
                // keep another class's handler.
                helper.getView<View>(R.id.ems_rl).setOnClickListener(null)

                // Empty delivery text hides the block. Status "1" shows red text. Status "3" shows
                // green text plus a logistics button that counts toward sum. Other statuses show
                // the text only.
                if (TextUtils.isEmpty(item.getDeliverStatusText())) {
                    helper.getView<View>(R.id.ems_rl).visibility = View.GONE
                } else {
                    helper.getView<View>(R.id.ems_rl).visibility = View.VISIBLE

                    helper.setText(R.id.ems_status_tv, item.deliverStatusText)
                    if (item.getDeliverStatus() != null && item.getDeliverStatus() == "1") { //待发货
                        helper.setTextColor(R.id.ems_status_tv, Color.parseColor("#FF5A4F"))
                    } else if (item.getDeliverStatus() != null && item.deliverStatus == "3") {//已发货
                        sum++
                        helper.getView<View>(R.id.wuliu_tv).visibility = View.VISIBLE
                        helper.setTextColor(R.id.ems_status_tv, Color.parseColor("#4DCA10"))

                        // Logs the click with the class code, then opens DeliveryActivity for this
                        // order's code and this row's class code.
                        helper.getView<View>(R.id.wuliu_tv).setOnClickListener { view ->

                            val map = HashMap<String, String>()
                            map["pad"] = "order_detail"
                            map["aad"] = "GSJYJZD_111"
                            val pp1: MutableMap<String, String> = HashMap()
                            pp1["class_id"] = item.classCode
                            pp1["refer"] =refer
                            val ppJson = JSON.toJSONString(pp1)
                            map["pp1"] = ppJson
                            BIServiceImpl.getInstance().collectClick(map)

                            val intent = Intent()
                            intent.setClass(this@NewNormalOrderDetailActivity, DeliveryActivity::class.java)
                            intent.putExtra(Constants.EXTR_ORDER_ID, gsCalcPrice.orderCode)
                            intent.putExtra(Constants.EXTR_COURSE_ID, item.classCode)
                            startActivity(intent)
                        }
                    }

                }

                //退费
                helper.getView<View>(R.id.tuifei_tv).visibility = View.GONE

                // A refund button appears only for applyDropStatus "2" or "3". Status "3" opens
                // the refund progress page and "2" opens the withdrawal application. Any other
                // value clears and hides the button.
                if (!TextUtils.isEmpty(item.applyDropStatus) && (item.getApplyDropStatus() == "2" || item.getApplyDropStatus() == "3")) {
                    helper.getView<View>(R.id.tuifei_tv).visibility = View.VISIBLE
                    sum++

                    if (item.getApplyDropStatus() == "3") {
                        helper.setText(R.id.tuifei_tv, "退费进度")
                        helper.getView<View>(R.id.tuifei_tv).setOnClickListener { view ->

                            val map = HashMap<String, String>()
                            map["pad"] = "order_detail"
                            map["aad"] = "GSJYJZD_112"
                            val pp1: MutableMap<String, String> = HashMap()
                            pp1["class_id"] = item.classCode
                            pp1["refer"] = refer
                            val ppJson = JSON.toJSONString(pp1)
                            map["pp1"] = ppJson
                           BIServiceImpl.getInstance().collectClick(map)

                            val intent = Intent()
                            intent.setClass(this@NewNormalOrderDetailActivity, NewQuitClassDetailActivity::class.java)
                            // The progress page is keyed by the withdrawal order id and card code,
                            // not by this order's id.
                            intent.putExtra(Constants.EXTR_ORDER_ID, item.getApplyWithdrawOrderId())
                            intent.putExtra(Constants.EXTR_CARD_ID, item.cardCode)
                            startActivityForResult(intent, -1)
                        }

                    } else {
                        helper.setText(R.id.tuifei_tv, "申请退班")
                        helper.getView<View>(R.id.tuifei_tv).setOnClickListener { view ->

                            val map = HashMap<String, String>()
                            map["pad"] = "order_detail"
                            map["aad"] = "GSJYJZD_110"
                            val pp1: MutableMap<String, String> = HashMap()
                            pp1["class_id"] = item.classCode
                            pp1["refer"] = refer
                            val ppJson = JSON.toJSONString(pp1)
                            map["pp1"] = ppJson
                           BIServiceImpl.getInstance().collectClick(map)

                            // The whole row item is serialized to JSON and passed to the
                            // withdrawal route as courseDesc.
                            ARouter.getInstance().build("/main/Retired").withString("courseDesc", JSON.toJSONString(item)).navigation()
                        }

                    }
                } else {
                    helper.getView<View>(R.id.tuifei_tv).setOnClickListener(null)
                    helper.getView<View>(R.id.tuifei_tv).visibility = View.GONE

                }

                //老师/班级微信二维码
                if (item.getQR() != null) {
                    if (TextUtils.isEmpty(item.getQR().getQRUrl())) {
                        helper.getView<View>(R.id.qrcode_tv) .visibility = View.GONE
                    } else {
                        helper.getView<View>(R.id.qrcode_tv).visibility = View.VISIBLE
                        sum++
                        if (item.getQR().getQRType() == "1") {
                            helper.setText(R.id.qrcode_tv, "老师微信")
                        } else {
                            helper.setText(R.id.qrcode_tv, "班级微信")
                        }
                    }

                    helper.getView<View>(R.id.qrcode_tv).setOnClickListener { view ->
                        val dialog = QrCodeDialog(this@NewNormalOrderDetailActivity, item.getQR())
                        // The QR dialog is shown only while the activity is not finishing.
                        if (!this@NewNormalOrderDetailActivity.isFinishing) {
                            dialog.dialogShow();
                        }
                        // This callback is the only place classQrCodeEntity is set. The save
                        // dialog opens right after it, so the save path always finds the field
                        // filled.
                        dialog.setClickListener { bean ->
                            classQrCodeEntity = bean
                            showSaveDialog()
                        }
                    }

                } else {
                    helper.getView<View>(R.id.qrcode_tv).visibility = View.GONE
                    helper.getView<View>(R.id.qrcode_tv).setOnClickListener(null)

                }

                // flag1 marks that go-to-class applies, which is when the teaching way is known
                // and is neither "2" nor "4".
                var flag1 = 0
                if (item.getWayOfTeaching() != null && item.getWayOfTeaching() != "2" && item.getWayOfTeaching() != "4") {
                    flag1 = 1
                    sum++
                    helper.getView<View>(R.id.goto_class_tv).setOnClickListener { view -> gotoClassBtn(item) }
                } else {
                    helper.getView<View>(R.id.goto_class_tv).setOnClickListener(null)
                }


                // flag2 marks a non-empty complimentary course list. Both the recorded button and
                // the free-class strip open zkDialog with that list, and their labels show its
                // size.
                var flag2 = 0
                if (item.complimentaryCourses != null && (item.complimentaryCourses as List<GSCourse>).size != 0) {
                    flag2 = 1
                    sum++
                    helper.getView<View>(R.id.lubo_tv).setOnClickListener { view -> zkDialog(item.complimentaryCourses) }
                    helper.getView<View>(R.id.free_class_ll).setOnClickListener { view -> zkDialog(item.complimentaryCourses) }
                    helper.getView<View>(R.id.free_class_ll).visibility = View.VISIBLE
                    IconHelper.setZKIcon(helper.getView<View>(R.id.ivComp_2) as ImageView)
                    IconHelper.setZKIcon(helper.getView<View>(R.id.ivComp) as ImageView)
                    helper.setText(R.id.class_name_tv, "录播课程X " + item.complimentaryCourses.size)
                    helper.setText(R.id.lubo_tv, "录播X " + item.complimentaryCourses.size)

                } else {
                    helper.getView<View>(R.id.free_class_ll).visibility = View.GONE
                    helper.getView<View>(R.id.lubo_btn).visibility = View.GONE
                    helper.getView<View>(R.id.lubo_btn).setOnClickListener(null)
                    helper.getView<View>(R.id.free_class_ll).setOnClickListener(null)

                }

                // With more than three actions, extras move into the menu. For five, mode 2 is
                // created once and then reused. For four, both flags give mode 1 and hide
                // lubo_btn, only flag1 gives mode 0, and only flag2 gives mode 1. Example: shipped
                // + refund + QR + go-to-class = 4 with flag1 only, so mode 0.
                if (sum > 3) {
                    when (sum) {
                        5 -> {
                            if (codDialog == null) {
                                codDialog = ZKMenuView(this@NewNormalOrderDetailActivity, 2)
                            }
                            if (codDialog != null) {
                                codDialog!!.setText("录播X " + item.complimentaryCourses.size)
                            }
                        }
                        4 -> {
                            //跟班上课显示，录播显示
                            if (flag1 != 0 && flag2 != 0) {
                                codDialog = ZKMenuView(this@NewNormalOrderDetailActivity, 1)
                                if (codDialog != null) {
                                    codDialog!!.setText("录播X " + item.complimentaryCourses.size)
                                }
                                helper.getView<View>(R.id.lubo_btn).visibility = View.GONE

                            } else if (flag1 != 0) {
                                codDialog = ZKMenuView(this@NewNormalOrderDetailActivity, 0)
                            } else if (flag2 != 0) {
                                codDialog = ZKMenuView(this@NewNormalOrderDetailActivity, 1)
                                if (codDialog != null) {
                                    codDialog!!.setText("录播X " + item.complimentaryCourses.size)
                                }
                            }
                        }


                    }

                    // The menu's listener is bound to this row's item when the row's more button
                    // is tapped, so menu actions act on the tapped row.
                    if (codDialog != null) {
                        val menu = codDialog!!
                        helper.getView<View>(R.id.check_more_btn) .visibility = View.VISIBLE
                        // Anchors the menu to this row's button before showing it, so it opens
                        // next to the row that was tapped.
                        helper.getView<View>(R.id.check_more_btn).setOnClickListener { view ->

                            menu.setClickListener(ComplimentaryMenuListener(this@NewNormalOrderDetailActivity, item))
                            menu.setClickedView(helper.getView<View>(R.id.check_more_btn))
                            menu.show()


                        }
                    }
                } else {
                    // With three or fewer actions no menu is used. The recorded button shows if
                    // flag2 is set, and the more button is hidden and unbound.
                    if (flag2 != 0) {
                        helper.getView<View>(R.id.lubo_btn).visibility = View.VISIBLE
                    }
                    helper.getView<View>(R.id.check_more_btn).visibility = View.GONE
                    helper.getView<View>(R.id.check_more_btn).setOnClickListener(null)
                }

                //底部按钮
                if ((gsCalcPrice.paymentStatus == "2") || (gsCalcPrice.paymentStatus == "0" &&( gsCalcPrice.amountPayable.toFloat()>0))) {
                    helper.getView<View>(R.id.bottom_btn) .visibility = View.GONE
                } else {
                    helper.getView<View>(R.id.bottom_btn).visibility = View.VISIBLE
                    helper.getView<View>(R.id.free_class_ll).visibility = View.GONE
                }
            }
        }
        (findViewById<View>(R.id.lv_class_info) as ListViewForScrollView).adapter = subjectAdapter

        // Each coupon row shows its activity type and "-¥" plus the absolute integer amount from
        // formatPriceAbsInt.
        preferentialAdapter = object : CommonAdapter<GSCalcPriceSysCouponsItems>(context, R.layout.item_course_order_preferential, sysPreferentialList) {
            override fun onUpdate(helper: BaseAdapterHelper, item: GSCalcPriceSysCouponsItems, position: Int) {
                helper.setText(R.id.tv_type, item.getActivityTypeText()).setText(R.id.tv_audit,
                    "-¥" + StringUtils.formatPriceAbsInt(item.getAmount()))
            }
        }
        (findViewById<View>(R.id.lv_preferential) as ListViewForScrollView).adapter = preferentialAdapter

        // 会员优惠
        memberAdapter = object : CommonAdapter<GSCalcPriceSysCouponsItems>(context, R.layout.item_course_order_preferential, memberPreferentialList) {
            // Same layout as the coupon rows, but the member icon is hidden.
            override fun onUpdate(helper: BaseAdapterHelper, t: GSCalcPriceSysCouponsItems, position: Int) {
                helper.setText(R.id.tv_type, t.getActivityTypeText())
                    .setText(R.id.tv_audit, "-¥" + StringUtils.formatPriceAbsInt(t.getAmount()))
                    .setVisible(R.id.iv_member, false)
            }
        }
        (findViewById<View>(R.id.lv_member) as ListViewForScrollView).adapter = memberAdapter

        // The list is replaced and the adapter gets at most two items. Example: 2 items shows both
        // with see-more hidden; 5 items shows the first two with see-more visible.
        subjectList = gsCalcPrice.getItems()
        subjectAdapter?.clear()
        subjectAdapter?.addAll(if (subjectList.size < 3) subjectList else subjectList.subList(0, 2))
        subjectAdapter?.notifyDataSetChanged()

        // Uses the same threshold of three as the line above, so the button appears exactly when
        // items are held back.
        findViewById<CheckBox>(R.id.cb_see_more).visibility = if (subjectList.size < 3) View.GONE else View.VISIBLE

        // 班课金额
        if (gsCalcPrice.getTotalPrice().toFloat() >= 0) {
            (findViewById<View>(R.id.tv_class_price) as TextView).text = "¥" + StringUtils.formatePriceAbs(gsCalcPrice.getTotalPrice())
        } else {
            (findViewById<View>(R.id.tv_class_price) as TextView).text = "-¥" + StringUtils.formatePriceAbs(gsCalcPrice.getTotalPrice())
        }

        // A missing order type becomes "". Only "1" takes the transfer branch; every other value
        // renders as a purchase order.
        var orderType = if (TextUtils.isEmpty(gsCalcPrice.getOrderType())) "" else gsCalcPrice.getOrderType()
        if (orderType == "1") {//转班订单
            (findViewById<View>(R.id.order_status_tv) as TextView).text = "转班订单"
            // The remaining-amount row is shown only when the server sent a value.
            if (!TextUtils.isEmpty(gsCalcPrice.getRemainingAmount())) {
                findViewById<View>(R.id.left_price_num_tv).visibility = View.VISIBLE
                findViewById<View>(R.id.left_price_num_ll).visibility = View.VISIBLE
                (findViewById<View>(R.id.left_price_num_tv) as TextView).text = "¥" + StringUtils.formatPrice(gsCalcPrice.getRemainingAmount())
            } else {
                findViewById<View>(R.id.left_price_num_tv).visibility = View.GONE
                findViewById<View>(R.id.left_price_num_ll).visibility = View.GONE

            }

            // The voucher row hides when the amount is empty or formats to "0".
            if (!TextUtils.isEmpty(gsCalcPrice.getTotleVoucherAmount()) && StringUtils.formatPrice(gsCalcPrice.getTotleVoucherAmount()) != "0") {
                (findViewById<View>(R.id.zb_yh_tv) as TextView).text = "-¥" + StringUtils.formatePriceAbs(gsCalcPrice.getTotleVoucherAmount())
                findViewById<View>(R.id.zb_yh_ll).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.zb_yh_tv).visibility = View.GONE
                findViewById<View>(R.id.zb_yh_ll).visibility = View.GONE
            }

        } else {
            (findViewById<View>(R.id.order_status_tv) as TextView).text = "购课订单"

            //班课数
            findViewById<View>(R.id.class_num_layout).visibility = View.VISIBLE
            (findViewById<View>(R.id.tv_class_num) as TextView).text = gsCalcPrice.classNum + "个"


            //录播课程
            findViewById<View>(R.id.left_price_num_tv).visibility = View.GONE
            // Purchase orders never show the remaining-amount row, which belongs to transfer
            // orders.
            findViewById<View>(R.id.left_price_num_ll).visibility = View.GONE

            // The complimentary-course count row appears only for a positive count.
            if (gsCalcPrice.getComplimentaryCoursesNum() > 0) {
                findViewById<View>(R.id.llCompPar).visibility = View.VISIBLE
                findViewById<View>(R.id.tvCompNum).visibility = View.VISIBLE
                (findViewById<View>(R.id.tvCompNum) as TextView).text = "" + gsCalcPrice.getComplimentaryCoursesNum()
            } else {
                findViewById<View>(R.id.llCompPar).visibility = View.GONE
                findViewById<View>(R.id.tvCompNum).visibility = View.GONE
            }

            // 优惠减免
            if (gsCalcPrice.getCDAndSysCoupons() != null) {
                // The list is replaced and the adapter refilled. The total is shown raw after
                // "-¥", and the header says how many discounts apply. The sections are visible
                // only when the item list is non-empty.
                sysPreferentialList = gsCalcPrice.getCDAndSysCoupons().getItems()
                preferentialAdapter?.clear()
                preferentialAdapter?.addAll(sysPreferentialList)
                (findViewById<View>(R.id.tv_preferential_price) as TextView).text = "-¥" + gsCalcPrice.getCDAndSysCoupons().getAmount()
                val preferentialCount: String = "已享" + gsCalcPrice.getCDAndSysCoupons().getItems().size+ "种优惠"
                (findViewById<View>(R.id.tv_has_preferential) as TextView).text = preferentialCount
                val show = !sysPreferentialList.isEmpty()
                findViewById<View>(R.id.ll_preferential).visibility = if (show) View.VISIBLE else View.GONE
                // TODO 需要控制展开收起的内容, 这里没有控制
                findViewById<View>(R.id.ll_preferential_expand).visibility = if (show) View.VISIBLE else View.GONE
            } else {
                findViewById<View>(R.id.ll_preferential).visibility = View.GONE
                findViewById<View>(R.id.ll_preferential_expand).visibility = View.GONE
            }

            // 会员优惠减免
            if (gsCalcPrice.getMemberCoupons() != null) {
                // Same pattern as the coupon block, using the member-coupon items and amount.
                memberPreferentialList = gsCalcPrice.memberCoupons.items
                memberAdapter?.clear()
                memberAdapter?.addAll(memberPreferentialList)
                (findViewById<View>(R.id.tv_member_deprice) as TextView).text = "-¥" + gsCalcPrice.memberCoupons.amount
                val memberCount: String = "已享" + gsCalcPrice.getMemberCoupons().getItems().size + "种优惠"
                (findViewById<View>(R.id.tv_has_member) as TextView).text = memberCount
                val show = !memberPreferentialList.isEmpty()
                findViewById<View>(R.id.ll_member).visibility = if (show) View.VISIBLE else View.GONE
                // TODO 需要控制展开收起的内容, 这里没有控制
                findViewById<View>(R.id.ll_member_expand).visibility = if (show) View.VISIBLE else View.GONE
            } else {
                findViewById<View>(R.id.ll_member).visibility = View.GONE
                findViewById<View>(R.id.ll_member_expand).visibility = View.GONE
            }

            // 金币抵扣
            if (!TextUtils.isEmpty(gsCalcPrice.getGoldCoinAmount()) && StringUtils.formatPrice(gsCalcPrice.getGoldCoinAmount()) != "0") {
                (findViewById<View>(R.id.gold_num_tv) as TextView).text = "-¥" + StringUtils.formatPrice(gsCalcPrice.getGoldCoinAmount())
                // Gold-coin deduction is shown only when the amount is non-empty and does not
                // format to "0".
                findViewById<View>(R.id.gold_num_ll).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.gold_num_tv).visibility = View.GONE
                findViewById<View>(R.id.gold_num_ll).visibility = View.GONE
            }

            // 余额支付
            if (!TextUtils.isEmpty(gsCalcPrice.getAccountBalanceAmount()) && StringUtils.formatPrice(gsCalcPrice.getAccountBalanceAmount()) != "0") {
                (findViewById<View>(R.id.left_fee_tv) as TextView).text = "-¥" + StringUtils.formatPrice(gsCalcPrice.getAccountBalanceAmount())
                // Balance payment follows the same empty-or-"0" rule as the gold-coin row.
                findViewById<View>(R.id.left_fee_ll).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.left_fee_tv).visibility = View.GONE
                findViewById<View>(R.id.left_fee_ll).visibility = View.GONE
            }

            // 用券抵扣
            if (!TextUtils.isEmpty(gsCalcPrice.getCouponUsedAmount()) && StringUtils.formatPrice(gsCalcPrice.getCouponUsedAmount()) != "0") {
                (findViewById<View>(R.id.copuon_price_tv) as TextView).text = "-¥" + StringUtils.formatPrice(gsCalcPrice.getCouponUsedAmount())
                // Coupon deduction follows the same empty-or-"0" rule.
                findViewById<View>(R.id.coupon_rl).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.copuon_price_tv).visibility = View.GONE
                findViewById<View>(R.id.coupon_rl).visibility = View.GONE
            }
        }
        (findViewById<View>(R.id.order_id_tv) as TextView).text = gsCalcPrice.orderCode
        // Copies the order code with the label "订单号" as plain text to the system clipboard and
        // confirms with a toast.
        findViewById<View>(R.id.copy_btn).setOnClickListener { v: View? ->
            val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText("订单号", gsCalcPrice.orderCode))
            InMainUtil.showInMain("复制成功")
        }

        //最终应付
        if (gsCalcPrice.getAmountPayable().toFloat() >= 0) {
            (findViewById<View>(R.id.total_price_tv) as TextView).text = "¥" + StringUtils.formatPrice(gsCalcPrice.amountPayable)
            (findViewById<View>(R.id.pay_num_tv) as TextView).text = "¥" + StringUtils.formatPrice(gsCalcPrice.getAmountPayable())

        } else {
            (findViewById<View>(R.id.total_price_tv) as TextView).text = "-¥" + StringUtils.formatePriceAbs(gsCalcPrice.getAmountPayable())
            (findViewById<View>(R.id.pay_num_tv) as TextView).text = "-¥" + StringUtils.formatePriceAbs(gsCalcPrice.getAmountPayable())

        }
        // Summary rows are made visible by default here. The payment-status switch below hides
        // some of them for pending orders.
        findViewById<View>(R.id.bottom_price_rl).visibility = View.VISIBLE
        findViewById<View>(R.id.order_id_ll).visibility = View.VISIBLE
        findViewById<View>(R.id.order_payway_ll).visibility = View.VISIBLE
        findViewById<View>(R.id.order_time_ll).visibility = View.VISIBLE
        findViewById<View>(R.id.pay_line).visibility = View.VISIBLE
        findViewById<View>(R.id.pay_line_1).visibility = View.VISIBLE
        findViewById<View>(R.id.gold_num_line).visibility = View.VISIBLE

        // 设置提示
        if (!TextUtils.isEmpty(gsCalcPrice.getTips())) {
            // Server tips go in the top banner. For pending orders MyCount later rewrites this
            // banner with the countdown.
            findViewById<TextView>(R.id.top_tip_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.top_tip_tv).text = gsCalcPrice.getTips()
        } else {
            findViewById<View>(R.id.top_tip_tv).visibility = View.GONE
        }

        // "0" pending, "1" paid, "2" closed, "3" refund failure notice, "4" refund in progress.
        // Any other status keeps the defaults set above.
        when (gsCalcPrice.getPaymentStatus()) {
            "0" -> {//待支付
                // Seconds become milliseconds; for example 900 gives 900000, a 15-minute
                // countdown. A positive time hides the summary rows and shows the pay panel. Zero
                // or less renders like a closed order with its cancel time.
                var time = gsCalcPrice.getExpiredAfterSeconds() * 1000.toLong()
                if (time > 0) { //未过期
                    (findViewById<View>(R.id.order_status_iv) as ImageView).setBackgroundResource(0)
                    findViewById<View>(R.id.bottom_price_rl) .visibility = View.GONE
                    findViewById<View>(R.id.order_id_ll) .visibility = View.GONE
                    findViewById<View>(R.id.order_payway_ll) .visibility = View.GONE
                    findViewById<View>(R.id.order_time_ll) .visibility = View.GONE
                    findViewById<View>(R.id.pay_line) .visibility = View.GONE
                    findViewById<View>(R.id.gold_num_line) .visibility = View.GONE
                    findViewById<View>(R.id.pay_line_1) .visibility = View.GONE

                    // Ticks every 1000 ms into the top banner with the tip text, using "" when
                    // tips is null. Each tick also refreshes leftTime for the pay click.
                    count?.cancel()
                    count = MyCount(time, 1000, findViewById<View>(R.id.top_tip_tv) as  TextView, if (gsCalcPrice.tips == null) "" else gsCalcPrice.tips)
                    count!!.start()

                    //底部按钮
                    findViewById<View>(R.id.bottom_line).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.bottom_panel).visibility = View.VISIBLE

                } else {
                    (findViewById<View>(R.id.order_status_iv) as ImageView).setBackgroundResource(
                        R.drawable.icon_order_status_close
                    )
                    findViewById<View>(R.id.bottom_price_rl) .visibility = View.VISIBLE
                    findViewById<View>(R.id.order_id_ll).visibility = View.VISIBLE
                    findViewById<View>(R.id.pay_line) .visibility = View.VISIBLE
                    findViewById<View>(R.id.pay_line_1) .visibility = View.VISIBLE
                    findViewById<View>(R.id.gold_num_line) .visibility = View.VISIBLE

                    findViewById<View>(R.id.order_payway_ll) .visibility = View.GONE
                    findViewById<View>(R.id.order_time_ll) .visibility = View.VISIBLE
                    (findViewById<View>(R.id.order_time_des) as TextView).text = "办理时间"
                    (findViewById<View>(R.id.order_time_tv) as TextView).text = DateUtils.string2Data(gsCalcPrice.getCancelOn())
                    (findViewById<View>(R.id.pay_des_tv) as TextView).text = "需付款："
                    findViewById<View>(R.id.bottom_line) .visibility = View.GONE
                    findViewById<LinearLayout>(R.id.bottom_panel) .visibility = View.GONE
                }
            }
            "1" -> {//已支付
                // A non-negative payable gets the paid icon and a negative one gets the other
                // icon. Payment time and the pay-method row are shown.
                if (gsCalcPrice.amountPayable.toFloat() >= 0) {
                    (findViewById<View>(R.id.order_status_iv) as ImageView).setBackgroundResource(R.drawable.icon_order_status_pay)
                } else {
                    (findViewById<View>(R.id.order_status_iv) as ImageView).setBackgroundResource(R.drawable.icon_order_status_exist)
                }

                findViewById<View>(R.id.bottom_price_rl).visibility = View.VISIBLE
                findViewById<View>(R.id.order_id_ll).visibility = View.VISIBLE
                findViewById<View>(R.id.pay_line) .visibility = View.VISIBLE
                findViewById<View>(R.id.pay_line_1) .visibility = View.VISIBLE
                findViewById<View>(R.id.gold_num_line) .visibility = View.VISIBLE
                findViewById<View>(R.id.order_payway_ll) .visibility = View.VISIBLE
                findViewById<View>(R.id.order_time_ll) .visibility = View.VISIBLE
                (findViewById<View>(R.id.order_time_des) as TextView).text = "付款时间"
                (findViewById<View>(R.id.order_time_tv) as TextView).text = DateUtils.string2Data(gsCalcPrice.payTime)
                (findViewById<View>(R.id.pay_des_tv) as TextView).text = "实付款："
                // A null pay type name becomes "", which falls into the else branch below.
                var pay: String = when {
                    gsCalcPrice.payTypeName != null -> gsCalcPrice.payTypeName
                    else -> ""
                }

                var draw : Drawable? = null

                if (pay != null) {
                    // Known method names get their own icon and label. Any other name, including
                    // "", gets the generic icon and the "综合支付" label.
                    when (pay) {
                        "支付宝" -> {
                            draw = getCompatDrawable(R.drawable.icon_order_pay_ali)
                            (findViewById<View>(R.id.order_payway_tv) as TextView).text = "支付宝"
                        }
                        "微信支付" -> {
                            draw = getCompatDrawable(R.drawable.icon_order_pay_wx)
                            (findViewById<View>(R.id.order_payway_tv) as TextView).text = "微信支付"

                        }
                        "银行卡" -> {
                            draw = getCompatDrawable(R.drawable.icon_order_pay_bank)
                            (findViewById<View>(R.id.order_payway_tv) as TextView).text = "银行卡"
                        }
                        "现金支付" -> {
                            draw = getCompatDrawable(R.drawable.icon_order_pay_crash)
                            (findViewById<View>(R.id.order_payway_tv) as TextView).text = "现金支付"

                        }
                        "余额支付" -> {
                            draw = getCompatDrawable(R.drawable.icon_order_pay_left)
                            (findViewById<View>(R.id.order_payway_tv) as TextView).text = "余额支付"

                        }
                        else -> {
                            draw = getCompatDrawable(R.drawable.icon_order_pay_other)
                            (findViewById<View>(R.id.order_payway_tv) as TextView).text = "综合支付"

                        }
                    }
                }

                (findViewById<View>(R.id.order_payway_tv) as TextView).setCompoundDrawablesWithIntrinsicBounds(draw,null, null, null)

                // Paid orders have no pay or cancel panel.
                findViewById<View>(R.id.bottom_line).visibility = View.GONE
                findViewById<LinearLayout>(R.id.bottom_panel).visibility = View.GONE
            }

            "2" ->{//已关闭
                (findViewById<View>(R.id.order_status_iv) as  ImageView).setBackgroundResource(
                    R.drawable.icon_order_status_close
                )
                // Closed orders show the cancel time labelled "办理时间" and hide the pay-method row
                // and the pay panel.
                findViewById<View>(R.id.bottom_price_rl).visibility = View.VISIBLE
                findViewById<View>(R.id.order_id_ll).visibility = View.VISIBLE
                findViewById<View>(R.id.pay_line) .visibility = View.VISIBLE
                findViewById<View>(R.id.pay_line_1) .visibility = View.VISIBLE
                findViewById<View>(R.id.gold_num_line) .visibility = View.VISIBLE

                findViewById<View>(R.id.order_payway_ll) .visibility = View.GONE
                findViewById<View>(R.id.order_time_ll) .visibility = View.VISIBLE
                (findViewById<View>(R.id.order_time_des) as TextView).text = "办理时间"
                (findViewById<View>(R.id.order_time_tv) as TextView).text = DateUtils.string2Data(gsCalcPrice.getCancelOn())
                (findViewById<View>(R.id.pay_des_tv) as TextView).text = "需付款："
                findViewById<View>(R.id.bottom_line) .visibility = View.GONE
                findViewById<LinearLayout>(R.id.bottom_panel) .visibility = View.GONE
            }
            "3" ->{
                // Status "3" replaces the server tip with a fixed in-person refund notice and
                // hides both the time and pay-method rows.
                findViewById<TextView>(R.id.top_tip_tv) .visibility = View.VISIBLE
                findViewById<TextView>(R.id.top_tip_tv) .text = "请携带身份证、银行卡复印件到Acme任一校区前台办理人工退款，我们将竭诚为您服务！"
                (findViewById<View>(R.id.order_status_iv) as  ImageView).setBackgroundResource(
                    R.drawable.icon_order_status_failed
                )
                findViewById<View>(R.id.bottom_price_rl) .visibility = View.VISIBLE
                findViewById<View>(R.id.order_id_ll).visibility = View.VISIBLE
                findViewById<View>(R.id.pay_line) .visibility = View.VISIBLE
                findViewById<View>(R.id.pay_line_1) .visibility = View.VISIBLE
                findViewById<View>(R.id.gold_num_line) .visibility = View.VISIBLE

                findViewById<View>(R.id.order_payway_ll).visibility = View.GONE
                findViewById<View>(R.id.order_time_ll).visibility = View.GONE
                (findViewById<View>(R.id.pay_des_tv) as TextView).text = "需付款："

                // 不显示底部按钮
                findViewById<View>(R.id.bottom_line).visibility = View.GONE
                findViewById<LinearLayout>(R.id.bottom_panel).visibility = View.GONE

            }
            "4" ->{

                // Status "4" shows a fixed waiting message and the refund icon. Otherwise it is
                // laid out like status "3".
                findViewById<TextView>(R.id.top_tip_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.top_tip_tv).text = "正在处理退款中，请您耐心等待…"
                (findViewById<View>(R.id.order_status_iv) as ImageView).setBackgroundResource(R.drawable.icon_order_status_quit)
                findViewById<View>(R.id.bottom_price_rl).visibility = View.VISIBLE
                findViewById<View>(R.id.order_id_ll).visibility = View.VISIBLE
                findViewById<View>(R.id.pay_line).visibility = View.VISIBLE
                findViewById<View>(R.id.pay_line_1).visibility = View.VISIBLE
                findViewById<View>(R.id.gold_num_line).visibility = View.VISIBLE
                findViewById<View>(R.id.order_payway_ll).visibility = View.GONE
                findViewById<View>(R.id.order_time_ll).visibility = View.GONE
                findViewById<TextView>(R.id.pay_des_tv).text = "需付款："

                // 不显示底部按钮
                findViewById<View>(R.id.bottom_line).visibility = View.GONE
                findViewById<LinearLayout>(R.id.bottom_panel).visibility = View.GONE
            }
        }

        // State used later by the pay click. The contract fields keep their previous values when
        // the response has no contract status.
        AmountPayable = gsCalcPrice.amountPayable
        if (gsCalcPrice.getContractStatus() != null) {
            isNeedSignContract = gsCalcPrice.contractStatus.isNeedSignContract
            signStatus = gsCalcPrice.contractStatus.status
        }
        // Stored for gotoContractH5, which turns it into the isPayed query value.
        payStatus = gsCalcPrice.paymentStatus


        //地址
        if (gsCalcPrice.getDeliverStatus() != null && gsCalcPrice.deliveryAddress != null && !TextUtils.isEmpty(gsCalcPrice.deliveryAddress.contacts)) {
            // The address block needs a non-null delivery status and a contact name. The detail
            // line joins province, city, area and street with no separator.
            findViewById<LinearLayout>(R.id.address_ll).visibility = View.VISIBLE

            (findViewById<View>(R.id.name_tv) as TextView).text = gsCalcPrice.deliveryAddress.contacts
            (findViewById<View>(R.id.phone_tv) as TextView).text = gsCalcPrice.deliveryAddress.contactNumber
            (findViewById<View>(R.id.detail_tv) as TextView).text = gsCalcPrice.deliveryAddress.province + gsCalcPrice.deliveryAddress.city + gsCalcPrice.deliveryAddress.area + gsCalcPrice.deliveryAddress.address

            // The address is editable only while delivery status is "1". Confirming opens the
            // address list with the current address, and the pick comes back in onActivityResult
            // under REQUEST_CODE_CT.
            if (gsCalcPrice.deliverStatus == "1") {

                findViewById<View>(R.id.edit_arrow) .visibility = View.VISIBLE
                findViewById<View>(R.id.address_ll).setOnClickListener { v: View? ->
                    val dialog = CustomDialogZX(this@NewNormalOrderDetailActivity, "", "订单中的地址信息为您的收货地址，是否确认修改？", "取消", "确认")
                    dialog.dialogShow()
                    dialog.setOnBtnClickListener(AddressDialogListener(this@NewNormalOrderDetailActivity, dialog, gsCalcPrice))

                }
            } else {

                // In every other delivery status the arrow is hidden and the block is not
                // clickable.
                findViewById<View>(R.id.edit_arrow) .visibility = View.GONE
                findViewById<View>(R.id.address_ll).setOnClickListener(null)
            }
        } else {

            // The block is hidden when there is no delivery status or no contact.
            findViewById<LinearLayout>(R.id.address_ll).visibility = View.GONE
        }

    }




    /**
     * An inner class so its callbacks can write leftTime and call initData on this activity. The
     * banner view and the tip text are fixed when it is created.
     */
    inner class MyCount(millisInFuture: Long, countDownInterval: Long, private val leftTimeTv: TextView, private val tipStr: String) : CountDownTimer(millisInFuture, countDownInterval) {


        /**
         * Shows the zero time, then reloads after 2000 ms under a progress dialog so the server
         * can report the order's new state.
         */
        override fun onFinish() {
            cancel()
            leftTimeTv.text = DateUtils.mile2colorTime(tipStr, 0)

            // 自动请求数据
            showProgressDialog()
            handler.postDelayed({
                dismissProgressDialog()
                initData()
            }, 2000)

        }

        /**
         * Each tick formats the remaining milliseconds into the banner and stores them in leftTime
         * for the pay click.
         */
        override fun onTick(millisUntilFinished: Long) {
            leftTimeTv.text = DateUtils.mile2colorTime(tipStr, millisUntilFinished)
            leftTime = millisUntilFinished
        }

    }


    /**
     * Logs the cancel click and posts the student code and order code. Variables.gsStudentInfo is
     * dereferenced with !!, so a signed-in student is required. isTimeOut travels through to
     * dealCancelPay to decide the toast.
     */
    fun cancelPay(isTimeOut: Boolean) {
        val map = HashMap<String, String>()
        map["pad"] = "order_detail"
        map["aad"] = "GSJYJZD_105"
        val pp1: MutableMap<String, String> = HashMap()
        pp1["order_id"] = orderId
        pp1["refer"] = refer
        val ppJson = JSON.toJSONString(pp1)
        map["pp1"] = ppJson
        BIServiceImpl.getInstance().collectClick(map)

        val param: MutableMap<String, Any?> = HashMap()
        param["StudentCode"] = Variables.gsStudentInfo!!.code
        param["OrderCode"] = orderId
        GSOkHttpUtil.requestPOST(
            false, context,
            Constants.GSNewHttpString + "api/V3/WebOrder/CancelOrder", param as Map<String, Any>, requestSuccess {
                dealCancelPay(
                    it,
                    isTimeOut
                )
            })
    }

    /**
     * A non-null parse means the cancel went through. After 2000 ms it dismisses the progress
     * dialog, shows the toast unless this was a timeout cancel, stops the countdown and reloads. A
     * null parse only dismisses the dialog. Exceptions are printed, not rethrown.
     */
    private fun dealCancelPay(httpData: String, isTimeOut: Boolean) {
        try {
            val data = GSRemoteDataUtil.parse<GSShoppingOrder>(
                httpData,
                GSShoppingOrder::class.java
            )

            if (data != null) {
                handler.postDelayed({
                    dismissProgressDialog()
                    if (!isTimeOut) {
                        InMainUtil.showInMain("取消订单成功")
                    }
                    // The old countdown is stopped first; otherwise its onFinish would reload
                    // again and its ticks would overwrite the banner of the refreshed order.
                    if (count != null) {
                        count!!.cancel()
                        count = null
                    }

                    initData()
                }, 2000)
            } else {
                dismissProgressDialog()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun onDestroy() {
        count?.cancel()
        count = null
        super.onDestroy()
    }

    /**
     * Back is consumed and routed through go2main so that goMain can also open the order list.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            go2main()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Finishes the current activity through ActivityCollector. When goMain is set, it then opens
     * the order list with an item count of 1.
     */
    private fun go2main() {
        ActivityCollector.getAppManager().finishActivity()
        if (goMain) {
            ARouter.getInstance().build("/main/orderList")
                .withInt(Constants.EXTR_ORDER_ITEM_COUNT, 1).navigation()
        }
    }

    /**
     * Two results arrive here: a picked address (RESULT_OK, REQUEST_CODE_CT, with extras) and the
     * return from the app settings screen opened under 4352.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == Constants.REQUEST_CODE_CT && data != null) {
            val extras = data.extras
            if (extras != null) {
                // The address is applied only when it is present and has a contact name.
                val readAddress = extras.getSerializable(Constants.EXTR_ADDRESS) as GSAddress?
                //为了容错处理
                if (readAddress != null && !TextUtils.isEmpty(readAddress.contacts)) changeAdd(readAddress)
            }
        }

        // 从应用设置页返回
        if (requestCode == 4352) {
            // Back from the settings screen, the permission is checked again and the save goes
            // ahead if it is now granted.
            checkHasWritePermission()
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast: contact name, phone,
     * region names and ids, street address. Only a fully valid address is posted together with the
     * order code.
     */
    private fun changeAdd(bean: GSAddress) {
        val map: MutableMap<String, Any?> = HashMap()
        //收货人
        if (TextUtils.isEmpty(bean.contacts)) {
            InMainUtil.showInMain("收货人姓名不能为空")
            return
        }
        map["Contacts"] = bean.contacts

        //手机号
        if (TextUtils.isEmpty(bean.contactNumber) || !bean.contactNumber.startsWith("1") || bean.contactNumber.length != 11) {
            InMainUtil.showInMain("请填写正确格式的手机号码")
            return
        }
        map["ContactNumber"] = bean.contactNumber

        //省市区
        if (TextUtils.isEmpty(bean.area) || TextUtils.isEmpty(bean.city) || TextUtils.isEmpty(bean.province) || TextUtils.isEmpty(bean.areaId) || TextUtils.isEmpty(bean.cityId) || TextUtils.isEmpty(
                bean.provinceId
            )
        ) {
            InMainUtil.showInMain("请选择所在的地区")

            return
        }
        map["Area"] = bean.area
        map["AreaId"] = bean.areaId
        map["City"] = bean.city
        map["CityId"] = bean.cityId
        map["Province"] = bean.province
        map["ProvinceId"] = bean.provinceId

        //详细地址
        if (TextUtils.isEmpty(bean.address)) {
            InMainUtil.showInMain("详细地址不能为空")

            return
        }
        map["Address"] = bean.address

        map["OrderCode"] = orderId

        // On success the raw response goes to dealChangeAdd.
        GSOkHttpUtil.requestPOST(false, Constants.GSNewHttpString + "api/userDeliveryAddress/ChangeOrderAddress", map as Map<String, Any>, requestSuccess { dealChangeAdd(it) })
    }

    /**
     * After a 1000 ms delay it dismisses the progress dialog and branches on resultType. "0"
     * reloads the order, "2" clears user data and logs out, and "10" opens the profile-completion
     * route. A message containing "不能修改" gets a dialog explaining that shipping has progressed.
     * Other messages are shown as a toast unless they contain "找不到与请求".
     */
    private fun dealChangeAdd(httpData: String) {
        try {
            val addressData = GSRemoteDataUtil.praseDataWithError<Any>(
                httpData,
                Any::class.java
            )
            handler.postDelayed({
                dismissProgressDialog()
                if ("0" == addressData.resultType) {
                    initData()
                } else if ("2" == addressData.resultType) {
                    UserInfoManager.cleanUserInfoCache(this@NewNormalOrderDetailActivity)
                    UserInfoManager.logout()
                } else if ("10" == addressData.resultType) {
                    ARouter.getInstance().build("/user/perfectInfo").navigation()
                } else if (addressData.message.orEmpty().contains("不能修改")) {
                    val dialog: CustomDialogZX = CustomDialogZX(context, "", "您的订单中发货状态已有更新，不能修改地址", "知道了", "知道了",true)
                    dialog.dialogShow()
                    dialog.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
                        override fun onRightClick() {
                            dialog.dialogDismiss()
                        }

                        override fun onLeftClick() {
                            dialog.dialogDismiss()
                        }
                    })
                } else if (!addressData.message.orEmpty().contains("找不到与请求")) {
                    InMainUtil.showInMain(addressData.message.orEmpty())
                }
            }, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Logs the click, then shows a bottom dialog listing the complimentary course names with a
     * total count and a close control. It is shown only while the activity is not finishing.
     */
    fun zkDialog(giving_lessons: List<GSCourse>) {
        val map = HashMap<String, String>()
        map["pad"] = "order_detail"
        map["aad"] = "GSJYJZD_107"
        val pp1: MutableMap<String, String> = HashMap()
        pp1["order_id"] = orderId
        pp1["refer"] = refer
        val ppJson = JSON.toJSONString(pp1)
        map["pp1"] = ppJson
        BIServiceImpl.getInstance().collectClick(map)

        val builder = AlertDialog.Builder(context, R.style.WinDialog)
        val dialog = builder.create()
        val view = layoutInflater.inflate(R.layout.dialog_order_zk, null)
        val gridView = view.findViewById<View>(R.id.class_lv) as ListView
        val zkNum = view.findViewById<View>(R.id.zk_num_tv) as TextView
        val closeTitle = view.findViewById<View>(R.id.close_title) as TextView
        zkNum.text = "共" + giving_lessons.size + "个课程"
        // Each row takes its name from giving_lessons by position, the same list the adapter
        // holds.
        gridView.adapter = object : CommonAdapter<GSCourse>(context, R.layout.item_giving_lessons, giving_lessons) {
            override fun onUpdate(helper: BaseAdapterHelper, item: GSCourse, position: Int) {
                helper.setText(R.id.tv_name, giving_lessons[position].name)
            }
        }
        closeTitle.setOnClickListener {
            dialog.dismiss()
        }

        dialog.setView(view)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        if (!isFinishing) {
            dialog.setView(view)
            val window = dialog.window!!
            window.setGravity(Gravity.BOTTOM)
            window.setBackgroundDrawableResource(android.R.color.transparent)

            dialog.show()

            // After show(), the window width is set to the display width so the sheet spans the
            // screen.
            val activity: BaseActivity = context as BaseActivity
            val d: Display = activity.windowManager.defaultDisplay
            val p: WindowManager.LayoutParams = dialog.window!!.attributes
            p.width = d.width
            dialog.window!!.attributes = p
        }
    }

    /**
     * Opens the how-to-attend web guide. Teaching way "3" adds tab=2 to the URL. It logs the click
     * with the class code and passes a share title and description for the web page.
     */
    fun gotoClassBtn(item: GSCalcPriceItems) {
        var url: String? = Constants.H5FileHttpStringNew + "feedback.html?btnType=9"
        if (item.getWayOfTeaching() == "3") {
            url = Constants.H5FileHttpStringNew + "feedback.html?btnType=9" + "&tab=2"
        }

        val map = HashMap<String, String>()
        map["pad"] = "order_detail"
        map["aad"] = "GSJYJZD_109"
        val pp1: MutableMap<String, String> = HashMap()
        pp1["class_id"] = item.classCode
        pp1["refer"] = refer
        val ppJson = JSON.toJSONString(pp1)
        map["pp1"] = ppJson
        BIServiceImpl.getInstance().collectClick(map)

        val shareEntity = ShareEntity()
        shareEntity.title = "如何上课"
        shareEntity.desc = "点击查看${BXConfig.APP_NAME}课程上课操作指南，高效上课！"

        ARouter.getInstance().build("/base/GSWeb")
            .withString("url", url).withString("type", "2")
            .withSerializable("3", shareEntity).navigation()
    }


    /**
     * Logs with the QR type as refer and Constants.qr_order_id, then offers a bottom sheet. Save
     * closes it and goes through the permission check. Cancel only closes it. classQrCodeEntity
     * must already be set.
     */
    private fun showSaveDialog() {
        val map = HashMap<String, String>()
        map["pad"] = "order_success"
        map["aad"] = "GSJYJZD_155"
        val pp1: MutableMap<String, String> = HashMap()
        pp1["refer"] = classQrCodeEntity!!.qrType
        pp1["order_id"] = Constants.qr_order_id.orEmpty()
        val ppJson = JSON.toJSONString(pp1)
        map["pp1"] = ppJson
        BIServiceImpl.getInstance().collectClick(map)

        val dialog = BottomSheetDialog(this)
        val view = View.inflate(this, R.layout.dialog_save_image_layout, null)
        view.findViewById<View>(R.id.stv_saveImage).setOnClickListener { v ->
            dialog.dismiss()
            checkHasWritePermission()
        }
        view.findViewById<View>(R.id.stv_cancel).setOnClickListener { v -> dialog.dismiss() }
        dialog.setContentView(view)
        // The sheet container's background is made transparent so the inflated layout's own shape
        // shows through.
        val parent = dialog.delegate.findViewById<View>(R.id.design_bottom_sheet)!!
        parent.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
        val window = dialog.window!!
        window.setWindowAnimations(R.style.NullAnimationDialog)
        dialog.show()
    }

    //检查是否有保存权限,如果没有向用户请求
    private fun checkHasWritePermission() {
        //检查是否有存储权限
        val WRITE_EXTERNAL_STORAGE = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // With the permission granted, it saves directly if the QR URL is non-empty. Without it,
        // it requests the permission with code 4096, and the result returns through
        // onPermissionsGranted or onPermissionsDenied.
        if (EasyPermissions.hasPermissions(context, *WRITE_EXTERNAL_STORAGE)) {
            if (!TextUtils.isEmpty(classQrCodeEntity!!.qrUrl)) {
                saveImage(classQrCodeEntity!!.qrUrl)
            }
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.perm_write_rationale),
                4096,
                *WRITE_EXTERNAL_STORAGE
            )
        }
    }

    /**
     * Downloads the QR image with Glide on the io scheduler, copies it into a public Pictures
     * location and asks the media scanner to index it. A progress dialog covers the whole
     * operation.
     */
    private fun saveImage(qrcode: String) {
        showProgressDialog()
        Observable.create(
            ObservableOnSubscribe<File> { emitter ->
                emitter.onNext(Glide.with((this as FragmentActivity)).asFile().load(qrcode).submit().get())
                emitter.onComplete()
            })
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .onExceptionResumeNext(object : Observable<File>() {
                // On an exception the stream switches to this observable, which shows the failure
                // toast and dismisses the progress dialog without emitting a file.
                override fun subscribeActual(observer: Observer<in File>) {
                    InMainUtil.showInMain("保存失败")
                    dismissProgressDialog()
                }
            })
            .subscribe(object : Consumer<File> {
                @Throws(Exception::class)
                override fun accept(file: File?) {
                    // A missing or nonexistent file ends with the failure toast instead of a copy.
                    if (file != null && file.exists()) {
                        // The current time in milliseconds goes into the file name, so repeated
                        // saves produce distinct files.
                        val imageName = "JPEG_Acme_ClassQRCode" + System.currentTimeMillis() + ".jpg"
                        val storeDirectory =
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                .toString() + File.separator + "test"
                        val dest = File(storeDirectory, imageName)
                        //保存图片到相册
                        if (FileUtils.copy(file, dest)) {
                            refreshGallery(dest)
                        } else {
                            dismissProgressDialog()
                            InMainUtil.showInMain("保存失败")
                        }
                    } else {
                        //保存失败
                        dismissProgressDialog()
                        InMainUtil.showInMain("保存失败")
                    }
                }
            })
    }

    /**
     * Dismisses the progress dialog, confirms the save and broadcasts a media-scan intent for the
     * new file so gallery apps can list it.
     */
    private fun refreshGallery(file: File) {
        dismissProgressDialog()
        InMainUtil.showInMain("保存成功")
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(file)
        sendBroadcast(intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the raw result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    //上面EasyPermissions.onRequestPermissionsResult调用之后回调，这个方法必须要重写，成功的回调
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        when (requestCode) {
            // Only the QR-save request code 4096 is handled: the save resumes with the stored QR
            // URL when it is non-empty.
            4096 -> {
                if (!TextUtils.isEmpty(classQrCodeEntity!!.qrUrl)) {
                    saveImage(classQrCodeEntity!!.qrUrl)
                }
            }
        }
    }

    //上面EasyPermissions.onRequestPermissionsResult调用之后回调，这个方法必须要重写， 失败的回调
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        when (requestCode) {
            4096 -> {
                // When the user has permanently denied the permission, the app settings dialog
                // opens with code 4352. Returning from settings re-runs checkHasWritePermission
                // through onActivityResult.
                if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) { //勾选不再询问的情况
                    AppSettingsDialog.Builder(this)
                        .setRationale(getString(R.string.perm_write_never))
                        .setRequestCode(4352)
                        .build().show()
                }
            }
        }
    }


}
