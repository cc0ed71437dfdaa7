/*
 * Runs the payment screen for one order. The payable amount and the remaining payment window come
 * either from intent extras or from an order-detail request; only after that does the screen start
 * the countdown and bind its buttons. Paying hands off to a WeChat mini program or to an Alipay
 * URI returned by the server, and sets isOpenPay so that coming back to the screen checks the
 * payment status. The status result leads to a success screen, the course-sheet screen or an
 * unpaid dialog, and the countdown's end shows a timeout dialog. The order code and flag are also
 * written into shared Constants for other screens.
 */
package com.soldador.main.studentapp.shopping

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.KeyEvent

import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.soldador.base.entity.GSCalcPrice
import com.soldador.base.entity.PaymentStatusEntity
import com.soldador.base.global.Constants
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.HttpResult
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.ClickUtils
import com.soldador.base.utils.ScreenUtils
import com.soldador.base.utils.ToastUtil
import com.soldador.main.R
import com.soldador.main.util.GSWeChatUtil
import com.soldador.main.util.Utils

import kotlinx.android.synthetic.main.activity_shopping_pay.*
import kotlinx.coroutines.launch

@Route(path = "/main/shoppingPay")
class ShoppingPayActivity : BaseActivity() {


    /**
     * Reads the extra once, on first access; initView uses it to choose between the network path
     * and the intent-extra path.
     */
    private val  isFromNet: Boolean by lazy {
        intent.getBooleanExtra("is_load_data_from_net", false)
    }

    /**
     * Assigned in initView before afterGetPageParameter, dialogs or jumpOrderDetailsPage read it;
     * equality with Constants.EXTR_TRANS_PAY selects the class-transfer variants of the flag and
     * dialogs.
     */
    private lateinit var flag :String
    /**
     * Milliseconds handed to the countdown; the network path converts seconds, so 900 seconds
     * becomes 900000.
     */
    private var leftTime : Long = 0
    private var amountPayable : String? = null
    /**
     * Set true when a WeChat or Alipay hand-off starts and not reset in this class; afterwards the
     * pay button and onResume query the payment status instead of opening a new payment.
     */
    private var isOpenPay: Boolean = false
    private var orderCode: String? = null
    private var paymentStatusDialog: CustomDialogZX? = null
    private var count: MyCount? = null
    private var payWay = 1//支付方式，1：微信支付，2：支付宝支付


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shopping_pay)
        initView();
        collectPage()
    }

    /**
     * Sends the page-view event; the referral pair is attached as JSON under pp1 only when
     * Constants.bp_ac_place is non-empty.
     */
    private fun collectPage() {
        val data = HashMap<String, String>()
        data["pad"] = "pay_confirm"
        data["aad"] = "GSJYJZD_57"

        if (!TextUtils.isEmpty(Constants.bp_ac_place)) {
            val pp1 = HashMap<String, String?>()
            pp1["refer"] = Constants.bp_ac_place
            pp1["act_id"] = Constants.bp_ac_id
            data["pp1"] = JSON.toJSONString(pp1)

        }
        BIServiceImpl.getInstance().collectPage(data)
    }

    override fun initView() {
        super.initView()
        ScreenUtils.setBarPadding(context, time_ll)
        orderCode = intent.getStringExtra("orderCode")
        flag = intent.getStringExtra("flag") ?: ""
        // On the network path, the countdown and click listeners wait for the request to succeed;
        // if it fails, only a toast appears and the buttons stay unbound.
        if(isFromNet){
            getPageParameterFromNet()
        }else{
            getPageParameterFromLocal()
            afterGetPageParameter()
            bindViewClick()
        }
    }

    private fun getPageParameterFromNet(){
        loadDataFromNet({ amountPayable, expiredAfterSeconds ->
            this.amountPayable = amountPayable
            this.leftTime = expiredAfterSeconds.toLong()*1000
            afterGetPageParameter()
            bindViewClick()
        }, {
            ToastUtil.show(this, it)
        })

    }

    private fun getPageParameterFromLocal(){
        amountPayable = intent.getStringExtra("amountPayable")
        // Without the extra, the window defaults to 1800000 ms, which is 30 minutes.
        leftTime = intent.getLongExtra("lefttime",1800000)
    }

    private fun afterGetPageParameter(){
        Constants.IsTransPay = Constants.EXTR_TRANS_PAY == flag
        countDownStart(leftTime)
        // The amount string is parsed as a Float and rounded, so "99.5" shows 100 and a null
        // amount shows 0; a non-numeric string makes toFloat throw NumberFormatException.
        shopping_pay_tv_price.text = "¥ ${Math.round((amountPayable ?: "0").toFloat())}"
        shopping_pay_btn.text = "确认支付 ¥ ${Math.round((amountPayable ?: "0").toFloat())}"
        Constants.payOrder = orderCode
        Constants.qr_order_id = orderCode
    }


    private fun bindViewClick(){
        //返回
        iv_title_left.setOnClickListener { onBack() }

        //确认支付
        shopping_pay_btn.setOnClickListener {
            // Once a payment has been opened, pressing the button asks for the status with
            // continuePay true, so a status of 0 runs startPay again rather than showing the
            // unpaid dialog.
            if (isOpenPay) {
                requestPaymentStatus(true)
            } else {
                startPay()
            }
        }


        shopping_pay_protocol.setOnClickListener {
            jumpWeb("refundProtocol.html")
        }



        //选择微信支付
        wechat_cb.setOnClickListener { displayPayTypeStatus(1) }

        //选择支付宝支付
        ali_cb.setOnClickListener { displayPayTypeStatus(2) }

        //友情提示
        advice_lin.setOnClickListener {
            val gsStudentInfo = Variables.gsStudentInfo
            jumpWeb("friendlyHint.html?studentCode=" + gsStudentInfo?.code)
        }

    }


    /**
     * The parameter shadows the field, so this.payWay is needed; both icons are reset on every
     * call so that exactly one appears selected.
     */
    private fun displayPayTypeStatus(payWay: Int) {
        this.payWay = payWay
        wechat_cb.setImageResource(if (payWay == 1) R.drawable.cb_light_green_p else R.drawable.cb_light_green_n)
        ali_cb.setImageResource(if (payWay == 2) R.drawable.cb_light_green_p else R.drawable.cb_light_green_n)
    }

    private fun startPay() {
        if (!ClickUtils.isNotRepeatClick(R.id.shopping_pay_btn))
            return
        if (!shopping_pay_cb.isChecked) {
            ToastUtil.show(context, "请先同意《培训服务协议》")
            shopping_pay_cb.requestFocus()
            return
        }
        // Values other than 1 and 2 start nothing.
        when (payWay) {
            1 -> startWechatPay()
            2 -> requestAlipayParams()
        }
    }



    /**
     * Builds the payment-click event; unlike collectPage, pp1 is always sent, holding the payment
     * name plus the referral pair when there is one.
     */
    private fun collectClickPay(way : String) {
        val data = HashMap<String, String>()
        data["pad"] = "pay_confirm"
        data["aad"] = "GSJYJZD_58"
        val pp = HashMap<String,String?>()
        pp["pay_ment"] = way

        if (!TextUtils.isEmpty(Constants.bp_ac_place)){
            pp["refer"] = Constants.bp_ac_place
            pp["act_id"] = Constants.bp_ac_id
        }
        data["pp1"] = JSON.toJSONString(pp)
        BIServiceImpl.getInstance().collectClick(data)
    }

    override fun onResume() {
        super.onResume()
        // Runs when the user returns from the WeChat or Alipay app; continuePay defaults to false
        // here, so an unpaid order shows the refresh dialog.
        if (isOpenPay) {
            requestPaymentStatus()
        }
    }

    /**
     * 查询支付状态
     */
    private fun requestPaymentStatus(continuePay: Boolean=false) {
        val params = HashMap<String, String?>()
        params["orderCode"] = orderCode
        requestGet<PaymentStatusEntity>("api/weborder/paymentstatus", params, { dealPaymentStatus(it, continuePay) }, { showToast(it) })
    }

    /**
     * Status 0 either restarts payment or shows the unpaid dialog, 1 opens ShoppingSuccessActivity
     * and closes this screen, and 4 goes to the course sheet; any other status changes nothing.
     */
    private fun dealPaymentStatus(statusEntity: PaymentStatusEntity,continuePay: Boolean) {
        when (statusEntity.status) {
            0 -> if (continuePay) startPay() else showPaymentStatusTips()
            1 -> {
                startActivity(Intent(this, ShoppingSuccessActivity::class.java))
                finish()
            }
            4 -> jumpCourseSheetPage()
        }
    }

    /**
     * 挂起等待支付结果
     */
    internal fun sendSuspendPayment() {
        // Posts the order and student codes; the response is only logged, and no failure callback
        // is passed.
        val map = HashMap<String, String?>()
        map["orderCode"] = orderCode
        val gsStudentInfo = Variables.gsStudentInfo
        map["studentCode"] = gsStudentInfo?.code

        requestPost<String>("api/V3/WebOrder/SuspendPayment",map, {
            GSLog.d(TAG, "sendSuspendPayment()--->" + it)
        })
    }

    /**
     * 支付宝支付
     */
    private fun requestAlipayParams() {
        // Set before the request, so even when the request fails, the next onResume polls the
        // status.
        isOpenPay = true
        collectClickPay("支付宝")
        val params = HashMap<String, String?>()
        params["orderCode"] = orderCode
        params["appId"] = "YOUR_ALIPAY_APP_ID"
        // The server's string response is passed by reference to startAlipay, which opens it as a
        // URI.
        requestGet<String>("api/yinxingpay/alipayapp", params, ::startAlipay, { showToast(it) })
    }


    /**
     * 支付宝支付
     */
    internal fun startAlipay(orderstr: String?) {
        // Any exception from parsing or starting the view intent, for example when no app can
        // handle the URI, becomes a toast instead of a crash.
        try {
            GSLog.d(TAG, "startAlipay()--->$orderstr")
            val mIntent = Intent()
            mIntent.action = Intent.ACTION_VIEW
            mIntent.data = Uri.parse(orderstr)
            startActivity(mIntent)
        } catch (e: Exception) {
            showToast("打开支付宝失败，请稍后重试！")
        }
    }


    /**
     * 微信支付(直接请求小程序)
     */
    private fun startWechatPay() {
        isOpenPay = true
        collectClickPay("微信支付")
        val gsStudentInfo = Variables.gsStudentInfo
        // The payment amount in the route is rounded the same way as the displayed price.
        val route = "/shopping/payment/payment?orderCode=$orderCode&code=" + gsStudentInfo?.code +
                "&token=" + gsStudentInfo?.loginToken + "&payment=" + Math.round((amountPayable ?: "0").toFloat())
        GSWeChatUtil.openApplets(this@ShoppingPayActivity, route)
    }

    /**
     * 查询支付状态提示
     */
    private fun showPaymentStatusTips() {
        // Dismisses the earlier dialog so that repeated status checks do not stack dialogs.
        if (null != paymentStatusDialog)
            paymentStatusDialog?.dialogDismiss()
        paymentStatusDialog = CustomDialogZX(this@ShoppingPayActivity, "当前订单未支付！", "若您已支付完成，请点击下方【刷新】按钮;", "关闭", "刷新")
        // The listener refers to the field, which always points to the dialog just created here.
        paymentStatusDialog!!.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
            override fun onRightClick() {
                paymentStatusDialog!!.dialogDismiss()
                requestPaymentStatus()
            }

            override fun onLeftClick() {
                paymentStatusDialog!!.dialogDismiss()
            }
        })
        // Showing a dialog from a finishing or destroyed activity would fail, so it is only shown
        // while the activity is alive.
        if (!isFinishing && !isDestroyed) {
            paymentStatusDialog!!.dialogShow()
        }
    }

    private fun showAlert(status: String?) {

            // Sends the leave-page click event before building the dialog.
            val params = HashMap<String, String>()
            params["pad"] = "pay_confirm"
            params["aad"] = "GSJYJZD_60"

            if (!TextUtils.isEmpty(Constants.bp_ac_place)) {
                val pp = HashMap<String, String?>()
                pp["refer"] = Constants.bp_ac_place
                pp["act_id"] = Constants.bp_ac_id
                params["pp1"] = JSON.toJSONString(pp)
            }
            BIServiceImpl.getInstance().collectClick(params)

        // The only caller passes null, so the message about continuing payment from the
        // pending-payment list is the one shown; the right "continue" button only closes the
        // dialog and keeps the user on the page.
        val text = if (TextUtils.isEmpty(status)) "您可以在【我的】-【待付款】中对本订单继续支付，30分钟后将自动取消订单并释放名额" else "支付失败了,确认是否继续支付？"
        val dialog = CustomDialogZX(context, "", text, "确认离开", "继续支付")
        dialog.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
            override fun onRightClick() {
                dialog.dialogDismiss()
            }

            override fun onLeftClick() {
                dialog.dialogDismiss()
                jumpOrderDetailsPage()
            }
        })
        if (!isFinishing && !isDestroyed) {
            dialog.dialogShow()
        }
    }

    internal fun jumpOrderDetailsPage() {
        // Order details get "1" for a class-transfer payment and "0" otherwise.
        val isTran = if (Constants.EXTR_TRANS_PAY == flag) "1" else "0"
        ARouter.getInstance()
                .build("/main/orderDetails")
                .withString(Constants.EXTR_ORDER_ID, Constants.payOrder)
                .withString("refer", "5")
                .withString("orderT", isTran)
                .withBoolean("delay", true)
                .withBoolean(Constants.GOTO_MAIN, true)
                .navigation()
        ActivityCollector.getAppManager().finishActivity()
    }

    private fun jumpWeb(filenName: String) {
        //加载H5
        ARouter.getInstance()
                .build("/base/GSWeb")
                .withString("url", Constants.H5FileHttpString + filenName)
                .navigation()
    }

    private fun showTips() {
        // The flag decides between the class-transfer timeout dialog and the course-purchase
        // timeout dialog.
        val dialog = if (Constants.EXTR_TRANS_PAY == flag) createTranClassTimeoutDialog() else createPaymentTimeoutDialog()
        if (!isFinishing && !isDestroyed) {
            dialog.dialogShow()
        }
    }

    private fun createTranClassTimeoutDialog(): CustomDialogZX {
        val dialog = CustomDialogZX(context, "提示", "支付超时，请重新操作转班", "暂不转班", "重新转班")
        dialog.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
            override fun onRightClick() {
                ARouter.getInstance().build("/main/transClassList").navigation()
                dialog.dialogDismiss()
                finish()
            }

            override fun onLeftClick() {
                ARouter.getInstance().build("/main/main").navigation()
                dialog.dialogDismiss()
            }
        })
        return dialog
    }

    private fun createPaymentTimeoutDialog(): CustomDialogZX {
        val dialog = CustomDialogZX(this@ShoppingPayActivity, "提示", "支付超时，请重新下单", "暂不购课", "重新购课")
        dialog.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
            override fun onRightClick() {
                jumpCourseSheetPage()
                dialog.dialogDismiss()
            }

            override fun onLeftClick() {
                ARouter.getInstance().build("/main/main").navigation()
                dialog.dialogDismiss()
            }
        })
        return dialog
    }

    private fun jumpCourseSheetPage() {
        val sensorDate = HashMap<String, String?>()
        sensorDate["way"] = "支付超时重新购课"
        Utils.sendBP("选课单", sensorDate)
        ARouter.getInstance().build("/main/chooseCourseSheet")
                .withBoolean(Constants.EXTR_PAY_INFO, true)
                .navigation()
        finish()
    }

    /**
     * count 构造方法
     * @param millisInFuture 待倒计时时长[millisecond]
     * @param countDownInterval 倒计时时间间隔[millisecond]
     */

    inner class MyCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture,countDownInterval) {

        /**
         * When time runs out, the label shows 00:00 in red and any open unpaid dialog is closed so
         * it cannot cover the timeout dialog.
         */
        override fun onFinish() {
            tv_left_time.text = "00:00"
            tv_left_time.setTextColor(Color.parseColor("#e65a6b"))
            paymentStatusDialog?.dialogDismiss()
            showTips()
        }

        override fun onTick(millisUntilFinished: Long) {
            tv_left_time.text = formatTime(millisUntilFinished)
            tv_left_time.setTextColor(Color.parseColor("#333333"))
        }

    }

    private fun countDownStart(ms: Long) {
        // Ticks once per second, so the label counts down in whole seconds.
        count = MyCount(ms, 1000)
        count?.start()
    }

    private fun countDownCancel() {
        count?.cancel()
        // Clearing the reference after cancel lets the timer be collected.
        count = null
    }

    /**
     * Only minutes within the hour and seconds are shown: 1805000 ms gives minute 30 and second 5,
     * so "30:05"; 3660000 ms gives hour 1 and minute 1, and the hour is dropped, so "01:00".
     */
    fun formatTime(ms: Long): String {
        val ss = 1000
        val mi = ss * 60
        val hh = mi * 60
        val dd = hh * 24
        val day = ms / dd
        val hour = (ms - day * dd) / hh
        val minute = (ms - day * dd - hour * hh) / mi
        val second = (ms - day * dd - hour * hh - minute * mi) / ss
        val strMinute = if (minute < 10) "0$minute" else "" + minute
        val strSecond = if (second < 10) "0$second" else "" + second
        return "$strMinute:$strSecond"
    }
     override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            // The hardware back key goes to the same leave dialog as the title back icon and is
            // consumed, so the activity does not close directly.
            KeyEvent.KEYCODE_BACK -> {
                onBack()
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

     private fun onBack() {
        showAlert(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onFinish from touching views or showing dialogs after the screen is
        // destroyed.
        countDownCancel()
    }




    /**
     * Fetches the order detail in lifecycleScope, so the request is cancelled when the activity is
     * destroyed; the progress dialog is dismissed on both outcomes, and a result that is neither
     * Success nor Error calls neither callback.
     */
    private fun loadDataFromNet(onSuccess: (String, Int) -> Unit, onFail: (String) -> Unit) {
        val url = "api/v5/weborder/regorderdetail"
        val params = HashMap<String,String?>()
        params["orderId"] = orderCode
        lifecycleScope.launch {
            val result = GSOkHttpUtil.get<GSCalcPrice>(url, params.mapValues { it.value.orEmpty() })
            if (result is HttpResult.Success) {
                dismissProgressDialog()
                // The result is cast to GSCalcPrice, whose amountPayable and expiredAfterSeconds
                // feed the price labels and the countdown.
                val gsCalcPrice = result.data as GSCalcPrice
                onSuccess(gsCalcPrice.amountPayable, gsCalcPrice.expiredAfterSeconds)
            } else if (result is HttpResult.Error) {
                dismissProgressDialog()
                onFail(result.errorEntity.message)
            }
        }
    }

}
