/*
 * Shows the price difference for a class transfer and lets the student confirm or cancel it before
 * a countdown runs out. The order detail arrives as JSON in the "data" extra, and once parsed,
 * displayData starts the timer, fills the bottom amount and fills both class panels. The MyCount
 * timer writes the remaining milliseconds into leftTime, and every confirm, cancel or back action
 * first treats a leftTime of 0 as expired. A positive rounded amount sends the order to the
 * payment page; otherwise the transfer is confirmed through a POST. Confirm and cancel replies
 * come back through RequestCallback into dealOrderData or dealCancelPay.
 */
package com.soldador.main.studentapp.service.transclass

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.soldador.base.entity.GSCourse
import com.soldador.base.entity.GSShoppingOrder
import com.soldador.base.entity.GSTransOrderDetail
import com.soldador.base.global.Constants
import com.soldador.base.global.Variables
import com.soldador.base.mvp.GSBaseOrdinaryActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.ui.widget.MaxRecyclerView
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.base.utils.ClickUtils
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.base.utils.InMainUtil
import com.soldador.base.utils.StatusBarUtil
import com.soldador.main.R
import com.soldador.main.studentapp.adapter.DismantleAdapter
import com.soldador.main.studentapp.shopping.ShoppingPayActivity
import com.soldador.main.util.Utils

import kotlin.math.abs
import kotlin.math.roundToInt

/*
*转班确认差价页
*/
@Route(path = "/app/transClassConfirmPrice")
class TransClassConfirmPriceActivity : GSBaseOrdinaryActivity() {

    /**
     * Parsed order detail set by getPageData; several handlers dereference it with !!, so they
     * rely on initView having parsed it successfully.
     */
    private var appendData: GSTransOrderDetail? = null
    private var count: MyCount? = null   //倒计时
    /**
     * Milliseconds left before the transfer expires, written only by MyCount; 0 means expired,
     * which is also its value before the first tick or when no timer was started.
     */
    private var leftTime: Long = 0

    override fun setStatusBarColor() {
        super.setStatusBarColor()
        StatusBarUtil.setColor(
                this,
                getCompatColor(R.color.white),
                0
        )
        StatusBarUtil.setLightMode(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_confirm_price_trans_class
    }

    /**
     * Title and click listeners are bound even when the data is missing; displayData runs only
     * when getPageData found both amount and orderId.
     */
    override fun initView() {
        initTitle()
        bindViewClick()
        if (getPageData())
            displayData(appendData!!)
    }

    private fun getPageData(): Boolean {
        // A missing extra is replaced with an empty string so parsing gets a non-null argument;
        // the check below then rejects any result lacking amount or orderId.
        val str = intent.getStringExtra("data") ?: ""
        appendData = JSON.parseObject(str, GSTransOrderDetail::class.java)
        if (TextUtils.isEmpty(appendData?.amount) || TextUtils.isEmpty(appendData?.orderId ?: "")) {
            InMainUtil.showInMain("数据缺失请重试")
            return false
        }
        return true
    }

    private fun initTitle() {
        findViewById<TextView>(R.id.tv_title_text).text = "确认转班差价"
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener {
            goBack()
        }
    }

    private fun bindViewClick() {
        // Unchecking the agreement box only moves focus to it; the checked state itself is read
        // when confirm is pressed.
        findViewById<CheckBox>(R.id.cb_agree).setOnClickListener {
            if (!findViewById<CheckBox>(R.id.cb_agree).isChecked)
                findViewById<CheckBox>(R.id.cb_agree).requestFocus()
        }
        findViewById<TextView>(R.id.tv_pay_title).setOnClickListener {
            controlTransInPriceDetails()
        }
        findViewById<TextView>(R.id.tv_remain_title).setOnClickListener {
            controlTransOutPriceDetails()
        }
        findViewById<Button>(R.id.confirm_btn).setOnClickListener {
            if (ClickUtils.isNotRepeatClick(R.id.confirm_btn)) {
                if (findViewById<CheckBox>(R.id.cb_agree).isChecked) {
                    // The expiry check comes before any payment or confirm request, so an expired
                    // order only shows the timeout dialog.
                    if (leftTime == 0L){
                        showTimeOut()
                        return@setOnClickListener
                    }
                    // The amount is a decimal string rounded to the nearest whole unit: "12.6"
                    // gives 13 and goes to payment, while "0.4" gives 0 and "-30" gives -30, both
                    // taking the getOrder path with no payment.
                    if (appendData!!.amount!!.toFloat().roundToInt() > 0) {   //应付跳支付页
                        jumpShoppingPayPage()
                        // This page closes right after handing off, and the pay page receives the
                        // current leftTime through the "lefttime" extra.
                        ActivityCollector.getAppManager().finishActivity()
                        return@setOnClickListener
                    }
                    getOrder()
                } else
                    showToast("请先同意《培训服务协议》")
            }
        }
        findViewById<Button>(R.id.cancel_btn).setOnClickListener {
            if (ClickUtils.isNotRepeatClick(R.id.cancel_btn)) {
                if (leftTime == 0L){
                    showTimeOut()
                    return@setOnClickListener
                }
                showCancelDialog()
            }
        }
    }

    //展开收起转入班级的费用明细
    private fun controlTransInPriceDetails() {
        // The title's selected state doubles as the expanded flag: each tap flips it and the
        // detail rows follow it.
        findViewById<TextView>(R.id.tv_pay_title).isSelected = !findViewById<TextView>(R.id.tv_pay_title).isSelected
        val isSelected = findViewById<TextView>(R.id.tv_pay_title).isSelected
        findViewById<TextView>(R.id.tv_course_tuition).visibility = if (isSelected) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_course_price).visibility = if (isSelected) View.VISIBLE else View.GONE
            // Discount rows are toggled only when the coupon amount rounds above 0, matching
            // displayTransInClass, which keeps them hidden otherwise.
            if ((appendData?.transferInClass?.couponUsedAmount ?: "0").toFloat().roundToInt() > 0) {
                findViewById<TextView>(R.id.tv_discount_title).visibility = if (isSelected) View.VISIBLE else View.GONE
                findViewById<TextView>(R.id.tv_discount_price).visibility = if (isSelected) View.VISIBLE else View.GONE
        }
    }

    //展开收起转出班级的费用明细
    private fun controlTransOutPriceDetails() {
        findViewById<TextView>(R.id.tv_remain_title).isSelected = !findViewById<TextView>(R.id.tv_remain_title).isSelected
        val isSelected = findViewById<TextView>(R.id.tv_remain_title).isSelected
        findViewById<TextView>(R.id.tv_Actual_feesTitle).visibility = if (isSelected) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_Actual_fees).visibility = if (isSelected) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_used_feesTitle).visibility = if (isSelected) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_used_fees).visibility = if (isSelected) View.VISIBLE else View.GONE
    }

    //跳支付页
    private fun jumpShoppingPayPage() {
        // Only the order code and payable amount are filled, and Constants.EXTR_TRANS_PAY is
        // passed as the flag extra for ShoppingPayActivity.
        var order = GSShoppingOrder()
        order.orderCode = appendData?.orderId
        order.amountPayable = appendData?.amount
        val intent = Intent(this, ShoppingPayActivity::class.java)
        intent.putExtra("orderCode", order.orderCode)
        intent.putExtra("amountPayable", order.amountPayable)
        intent.putExtra("flag", Constants.EXTR_TRANS_PAY)
        intent.putExtra("lefttime", leftTime)
        startActivity(intent)
    }

    /**
     * amount is dereferenced with !!, relying on getPageData having checked that it is non-empty;
     * missing transfer amounts default to "0".
     */
    private fun displayData(bean: GSTransOrderDetail) {
        //转班倒计时
        startCountDown(bean.expiredAfterSeconds)
        //底部按钮区域
        displayBottomView(bean.amount!!)
        //转入班级信息
        displayTransInClass(bean.transferInClass, bean.transferInAmount ?: "0")
        //转出班级信息
        displayTransOutClass(bean.transferOutClass, bean.transferOutAmount ?: "0")
    }

    //转班倒计时
    private fun startCountDown(expiredAfterSeconds: Int) {
        // Seconds become milliseconds, so 1800 becomes 1,800,000; zero or negative values start no
        // timer, which leaves leftTime at 0 so every action reports expiry.
        val countTime = (expiredAfterSeconds * 1000).toLong()
        if (countTime > 0L) {
            count = MyCount(countTime, 1000L)
            count!!.start()
        }
    }

    //底部按钮区域
    private fun displayBottomView(amount: String) {
        // The sign picks the label and abs shows the magnitude: "-30.4" rounds to -30 and reads as
        // a refund of 30, and "0" also falls under the refund label.
        findViewById<TextView>(R.id.price_des_tv).text = if (amount.toFloat().roundToInt() > 0) "应付：" else "应退："
        findViewById<TextView>(R.id.price_tv).text = abs(amount.toFloat().roundToInt()).toString()
    }

    //转入班级信息
    private fun displayTransInClass(course: GSCourse?, transferInAmount: String) {
        // Nothing is filled when the course is null, so the layout keeps its defaults.
        course?.apply {
            Utils.setClassTag(findViewById(R.id.ttv_in_className), this.semester, this.wayOfTeaching, this.className)
            if (TextUtils.isEmpty(this.classTime)) findViewById<TextView>(R.id.tv_in_classTime).visibility = View.GONE
            else {
                findViewById<TextView>(R.id.tv_in_classTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_in_classTime).text = this.classTime
            }
            val teachers = this.teachers
            var str = ""
            // Each teacher name is followed by three spaces, including after the last one; an
            // empty list gives an empty string and hides the row.
            for (index in teachers) {
                str += index.name + "   "
            }
            if (TextUtils.isEmpty(str)) findViewById<TextView>(R.id.tv_in_teacher).visibility = View.GONE
            else {
                findViewById<TextView>(R.id.tv_in_teacher).visibility = View.VISIBLE
                // Classes that ClassNatureUtil reports as precision use the class_teacher string
                // resource instead of the fixed teacher label.
                if (ClassNatureUtil.isPrecision(this.className)) {
                    findViewById<TextView>(R.id.tv_in_teacher).text = getString(R.string.class_teacher) + "：" + str
                } else {
                    findViewById<TextView>(R.id.tv_in_teacher).text = "授课老师：" + str
                }
            }
            // The lesson line reads, for example, 3/20, with a missing started count shown as 0.
            findViewById<TextView>(R.id.tv_in_lesson).text = String.format("已讲%s/%s节课", this.hasBeginLesson ?: "0", this.lessonNum)
            findViewById<TextView>(R.id.tv_tuition_price).text = "￥${transferInAmount.toFloat().roundToInt()}"
            findViewById<TextView>(R.id.tv_course_price).text = "￥${(this.price ?: "0").toFloat().roundToInt()}"
            // 是否显示优惠金额
            val discount = (this.couponUsedAmount ?: "0").toFloat().roundToInt()
            if (discount > 0) {
                findViewById<TextView>(R.id.tv_discount_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_discount_price).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_discount_price).text = "-￥$discount"
            } else {
                findViewById<TextView>(R.id.tv_discount_price).visibility = View.GONE
                findViewById<TextView>(R.id.tv_discount_title).visibility = View.GONE
            }
            //展示物料信息
            if (this.items != null && this.items.size > 0) {
                findViewById<View>(R.id.line_dismantle_Separate).visibility = View.VISIBLE
                findViewById<MaxRecyclerView>(R.id.mrv_dismantle).visibility = View.VISIBLE
                findViewById<MaxRecyclerView>(R.id.mrv_dismantle).adapter = DismantleAdapter(this.items, this.semester)
            }else {
                findViewById<View>(R.id.line_dismantle_Separate).visibility = View.GONE
                findViewById<MaxRecyclerView>(R.id.mrv_dismantle).visibility = View.GONE
            }
        }
    }

    //转出班级信息
    private fun displayTransOutClass(course: GSCourse?, transferOutAmount: String) {
        course?.apply {
            Utils.setClassTag(findViewById(R.id.ttv_out_className), this.semester, this.wayOfTeaching, this.className)
            // Unlike the transfer-in panel, class time is set even when empty, and its row is
            // never hidden.
            findViewById<TextView>(R.id.tv_out_classTime).text = this.classTime
            val teachers = this.teachers
            var str = ""
            for (index in teachers) {
                str += index.name + "   "
            }
            if (TextUtils.isEmpty(str)) findViewById<TextView>(R.id.tv_out_teacher).visibility = View.GONE
            else {
                findViewById<TextView>(R.id.tv_out_teacher).visibility = View.VISIBLE
                if (ClassNatureUtil.isPrecision(this.className)) {
                    findViewById<TextView>(R.id.tv_out_teacher).text = getString(R.string.class_teacher) + "：" + str
                } else {
                    findViewById<TextView>(R.id.tv_out_teacher).text = "授课老师：" + str
                }
            }
            findViewById<TextView>(R.id.tv_out_lesson).text = String.format("已讲%s/%s节课", this.hasBeginLesson ?: "0", this.lessonNum)
            // The transfer-out amount, course price and consumed amount are each rounded to whole
            // units, with a missing value shown as 0.
            findViewById<TextView>(R.id.tv_remain_price).text = "￥${transferOutAmount.toFloat().roundToInt()}"
            findViewById<TextView>(R.id.tv_Actual_fees).text = "￥${(this.price ?: "0").toFloat().roundToInt()}"
            findViewById<TextView>(R.id.tv_used_fees).text = "￥${(this.consumedAmount ?: "0").toFloat().roundToInt()}"
        }
    }

    // 确认转班（无需补差价时调用）
    private fun getOrder() {
        // Posts only the order id; the callback is built with isCancelPay false, so the reply goes
        // to dealOrderData.
        val params = mutableMapOf<String, Any>()
        params["OrderId"] = appendData?.orderId ?: ""
        GSOkHttpUtil.requestPOST(true, this, Constants.GSNewHttpString + "api/V4/TransferClass/Refund", params, requestCallback(false, false))
    }

    /**
     * Called from RequestCallback with the raw body; any non-null parse result counts as success,
     * opens the success page and closes this one, while a null result or an exception leaves the
     * page as it is.
     */
    internal fun dealOrderData(httpData: String) {
        try {
            val order = GSRemoteDataUtil.parse(httpData, Any::class.java)
            if (order != null) {
                jumpTransSuccess()
                ActivityCollector.getAppManager().finishActivity()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //跳转转班成功界面
    private fun jumpTransSuccess() {
        val intent = Intent(this, TransSuccessActivity::class.java)
        intent.putExtra(Constants.EXTR_ORDER_ID, appendData!!.orderId)
        // The price extra is the absolute rounded amount as a string, so "-30.4" gives "30".
        intent.putExtra(Constants.EXTR_PRICE, "" + abs((appendData?.amount ?: "0").toFloat().roundToInt()))
        startActivity(intent)
    }

    /**
     * Cancelling the timer stops further ticks from writing leftTime after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (count != null) {
            count!!.cancel()
            count = null
        }
    }

    /**
     * Back is handled entirely by goBack, so the activity never finishes directly on the back key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * An expired order shows the timeout dialog; otherwise a positive rounded amount gets the
     * pay-later dialog, and zero or negative gets the leave-anyway dialog.
     */
    private fun goBack() {
        if (leftTime == 0L){
            showTimeOut()
            return
        }

        if ((appendData?.amount ?: "0").toFloat().roundToInt() > 0)
            showAlert()
        else
            showAlertRet()
    }

    //弹出取消转班弹窗
    private fun showCancelDialog() {
        val dialog = CustomDialogZX(this, "提示", "您确定要撤销当前转班操作吗？", "确定", "考虑一下")
        dialog.dialogShow()
        dialog.setOnBtnClickListener(CancelDialogClickListener(dialog, this))
    }

    //应付差价弹窗
    private fun showAlert() {
        val alert = CustomDialogZX(this, "", "您可以在【我的】-【待付款】中对本次转班继续支付，30分钟后将自动取消订单并释放名额", "确认离开", "继续支付")
        alert.setOnBtnClickListener(AlertClickListener(alert, this))
        alert.dialogShow()
    }

    //跳转订单列表
    internal fun jumpOrderListPage() {
        ARouter.getInstance().build("/main/orderList").withInt(Constants.EXTR_ORDER_ITEM_COUNT, 1).navigation()
    }

    //应退差价弹窗
    private fun showAlertRet() {
        val alert = CustomDialogZX(this, "提示", "您的转班操作还未完成，离开当前页面您的转班操作将视为无效，您确定要离开？", "确认离开", "考虑一下")
        alert.setOnBtnClickListener(AlertRetClickListener(alert, this))
        alert.dialogShow()
    }

    //弹出转班已过期弹窗
    private fun showTimeOut() {
        // TimeOutClickListener receives clicks from either button, and both carry the same
        // acknowledgement text.
        val timeDialog = CustomDialogZX(this , "提示" , "业务已过期，转班操作失败，如需转班请重新操作" , "知道了" , "知道了" , true)
        timeDialog.dialogShow()
        timeDialog.setOnBtnClickListener(TimeOutClickListener(timeDialog , this))
    }

    /**
     * Called from the dialog listeners; isTimeOut passes through RequestCallback to dealCancelPay,
     * where it suppresses the success toast. The student code is left null when no student info is
     * loaded.
     */
    internal fun cancelPay(isTimeOut: Boolean) {
        val params = mutableMapOf<String, Any?>()
        params["StudentCode"] = Variables.gsStudentInfo?.code
        params["OrderCode"] = appendData?.orderId
        GSOkHttpUtil.requestPOST(false, this, Constants.GSNewHttpString + "api/V3/WebOrder/CancelOrder", params, requestCallback(isTimeOut, true))
    }

    private fun requestCallback(isTimeOut: Boolean, isCancelPay: Boolean): RequestCallback {
        return RequestCallback(isCancelPay, this, isTimeOut)
    }

    internal fun dealCancelPay(httpData: String, isTimeOut: Boolean) {
        try {
            val order = GSRemoteDataUtil.parse(httpData, GSShoppingOrder::class.java)
            if (order != null) {
                // On a parsed reply the page waits 2000 ms on the main thread, then closes the
                // progress dialog, stops the timer and finishes. It reopens the transfer list only
                // if TransClassListActivity is still in the stack.
                Handler(Looper.getMainLooper()).postDelayed({
                    dismissProgressDialog()
                    if (!isTimeOut)
                        showToast("撤销转班成功")
                    if (count != null) {
                        count!!.cancel()
                        count = null
                    }
                    ActivityCollector.getAppManager().finishActivity()
                    if (ActivityCollector.getAppManager().isActivityExist(TransClassListActivity::class.java))
                        jumpTransClassListPage()
                }, 2000)
            } else {
                // A null reply only closes the progress dialog, and the page stays open.
                dismissProgressDialog()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun jumpTransClassListPage() {
        val intent = Intent(this, TransClassListActivity::class.java)
        // Opens the list with item count 0, whereas jumpOrderListPage passes 1.
        intent.putExtra(Constants.EXTR_ORDER_ITEM_COUNT, 0)
        startActivity(intent)
    }

    //计时器
    inner class MyCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Ticks come every 1000 ms, so leftTime can trail the real remaining time by up to one
            // interval.
            leftTime = millisUntilFinished
        }

        override fun onFinish() {
            this.cancel()
            // Setting zero here marks the order as expired for every check that reads leftTime.
            leftTime = 0
        }
    }
}
