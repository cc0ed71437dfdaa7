/*
 * Shows a confirmation screen for moving a student from one class, identified by an out card code,
 * into another class, identified by an in class code, and then submits the transfer. initView
 * reads the two codes and a GSTransOrderDetail JSON from the intent, fills the "in" and "out"
 * class cards from it, and logs a page view. The confirm button logs a click and opens one of two
 * dialogs, depending on HasOriginalReserve. Confirming in either dialog leads to the address page
 * when NeedDeliveryAddress is set, and otherwise to getOrderDetail. That request's result then
 * goes to the success page or the price page, or shows a toast or the difference-transfer tips
 * dialog.
 */
package com.soldador.main.studentapp.service.transclass

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSON
import com.soldador.base.entity.GSCourse
import com.soldador.base.entity.GSTransOrderDetail
import com.soldador.base.global.Constants
import com.soldador.base.global.GSLog
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.mvp.GSBaseOrdinaryActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.HttpResult
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.ui.widget.MaxRecyclerView
import com.soldador.base.ui.widget.TagTextView
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.base.utils.InMainUtil
import com.soldador.base.utils.StatusBarUtil
import com.soldador.main.R
import com.soldador.main.studentapp.adapter.DismantleAdapter
import com.soldador.main.util.Utils
import com.soldador.routerservice.AxxRouterManager
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@Route(path = "/main/transClassConfirm")
class TransClassConfirmActivity :
    GSBaseOrdinaryActivity() {

    /**
     * Order detail parsed from the "data" extra; it stays null when that extra is absent or cannot
     * be parsed.
     */
    var appendData: GSTransOrderDetail? = null
    /**
     * Copied from appendData in initData. It picks showPreConfirmDialog (true) or
     * showConfirmDialog (false) when the confirm button is clicked.
     */
    var HasOriginalReserve = false
    /**
     * Copied from appendData in initData. When true, confirming goes to the address page instead
     * of calling the transfer API directly.
     */
    var NeedDeliveryAddress = false
    /**
     * Sent both as "class_id" in the BI events and as "CardCode" in the transfer request.
     */
    private var outCardCode: String = ""
    /**
     * Sent as "DestClassCode" in the transfer request and forwarded to the address page.
     */
    private var inClassCode: String = ""

    override fun setStatusBarColor() {
        super.setStatusBarColor()
        StatusBarUtil.setColor(this, getCompatColor(R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_confirm_trans_class_detail
    }

    /**
     * Click listeners are bound before the extras are read, so the back button works even when the
     * early return below skips rendering and the page-view event; that return disables confirm.
     */
    override fun initView() {
        bindViewClick()
        getPageData()
        // Both codes are needed for the transfer request. If either is empty, the user sees a
        // message, and HasOriginalReserve and NeedDeliveryAddress keep their false defaults.
        if (TextUtils.isEmpty(outCardCode) || TextUtils.isEmpty(inClassCode)) {
            InMainUtil.showInMain("数据缺失请重试")
            findViewById<TextView>(R.id.confirm_btn).isEnabled = false
            return
        }
        initData()
        collectData()
    }

    /**
     * Missing code extras become empty strings, so the emptiness check in initView catches them.
     */
    private fun getPageData() {
        outCardCode = intent.getStringExtra(Constants.EXTR_OUT_CARD_ID) ?: ""
        inClassCode = intent.getStringExtra(Constants.EXTR_IN_CLASS_ID) ?: ""
        appendData = JSON.parseObject<GSTransOrderDetail>(
            intent.getStringExtra("data"),
            GSTransOrderDetail::class.java
        )
        GSLog.d(TAG, "getPageData()--->$appendData")
    }

    /**
     * Records the page view. It runs only after both codes are present, and it shares the "pad"
     * value with the click event, with a different "aad".
     */
    fun collectData() {
        Utils.sendBP("选择转入班级", null)
        // "pp1" carries a JSON object holding the out card code, for example
        // {"class_id":"<outCardCode>"}.
        val collectMap = HashMap<String, String>()
        collectMap["pad"] = "confirm_transfer"
        collectMap["aad"] = "GSJYJZD_131"
        val params = HashMap<String, String>()
        params["class_id"] = outCardCode
        collectMap["pp1"] = JSON.toJSONString(params)
        BIServiceImpl.getInstance().collectPage(collectMap)
    }

    fun bindViewClick() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // The click is logged before a dialog is chosen, so it is recorded even if the user then
        // cancels.
        findViewById<TextView>(R.id.confirm_btn).setOnClickListener {
            collectConfirmClick()
            if (HasOriginalReserve) {
                showPreConfirmDialog()
            } else {
                showConfirmDialog()
            }
        }
    }

    private fun collectConfirmClick() {
        val collectMap = HashMap<String, String>()
        collectMap["pad"] = "confirm_transfer"
        collectMap["aad"] = "GSJYJZD_132"
        val params = HashMap<String, String>()

        params["class_id"] = outCardCode
        collectMap["pp1"] = JSON.toJSONString(params)
        BIServiceImpl.getInstance().collectClick(collectMap)
    }

    /**
     * The flags default to false when appendData is null, which makes the plain confirm dialog and
     * the direct API path the fallback.
     */
    private fun initData() {
        HasOriginalReserve = appendData?.isHasOriginalReserve ?: false
        NeedDeliveryAddress = appendData?.isNeedDeliveryAddress ?: false
        appendData.let {
            displayCourseDetails(it)
        }
    }

    /**
     * Each card is filled only when its course is present, so a missing in or out class leaves
     * that card in its layout state.
     */
    private fun displayCourseDetails(bean: GSTransOrderDetail?) {
        bean?.apply {
            transferInClass?.apply {
                displayTransInCourse(this)
            }
        }
        bean?.apply {
            transferOutClass?.apply {
                displayTransOutCourse(this)
            }
        }

    }

    /**
     * 转入课程
     */
    private fun displayTransInCourse(bean: GSCourse) {
        Utils.setClassTag(
            findViewById(R.id.new_name_tv), bean.semester, bean.wayOfTeaching, bean.className
        )
        if (TextUtils.isEmpty(bean.classTime)) findViewById<TextView>(R.id.new_class_time_tv).visibility =
            View.GONE
        else {
            findViewById<TextView>(R.id.new_class_time_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.new_class_time_tv).text = bean.classTime
        }

        // Each teacher name is followed by three spaces, for example teachers A and B give "A   B
        // ". An empty list gives "", which hides the row.
        var teacherNames = ""
        for (teacher in bean.teachers) teacherNames += teacher.name + "   "

        if (TextUtils.isEmpty(teacherNames)) findViewById<TextView>(R.id.tv_in_teacher).visibility =
            View.GONE
        else {
            findViewById<TextView>(R.id.tv_in_teacher).visibility = View.VISIBLE
            // Precision classes use the class_teacher string resource as the label; all other
            // classes use the fixed label "授课老师".
            if (ClassNatureUtil.isPrecision(bean.className)) {
                findViewById<TextView>(R.id.tv_in_teacher).text =
                    "${getString(R.string.class_teacher)}：$teacherNames"
            } else {
                findViewById<TextView>(R.id.tv_in_teacher).text = "授课老师：$teacherNames"
            }
        }


        // Progress is shown as ended lessons over total lessons, for example hasEndLessonNum 3 and
        // lessonNum 10 give "已讲3/10节课".
        findViewById<TextView>(R.id.tv_remainNum).text = "已讲" + bean.hasEndLessonNum + "/" + bean.lessonNum + "节课"
        // A null items list counts as empty. The separator line and the dismantle list are shown
        // or hidden together.
        if ((bean.items?.size ?: 0) > 0) {
            findViewById<View>(R.id.lineSeparate).visibility = View.VISIBLE
            findViewById<MaxRecyclerView>(R.id.mrv_dismantle).visibility = View.VISIBLE
            findViewById<MaxRecyclerView>(R.id.mrv_dismantle)
                .adapter = DismantleAdapter(bean.items, bean.semester)
        } else {
            findViewById<View>(R.id.lineSeparate).visibility = View.GONE
            findViewById<MaxRecyclerView>(R.id.mrv_dismantle).visibility = View.GONE
        }

    }

    /**
     * 转出课程
     */
    private fun displayTransOutCourse(bean: GSCourse) {
        Utils.setClassTag(
            findViewById<TagTextView>(R.id.old_name_tv),
            bean.semester,
            bean.wayOfTeaching,
            bean.className
        )
        if (TextUtils.isEmpty(bean.classTime)) findViewById<TextView>(R.id.old_class_time_tv).visibility =
            View.GONE
        else {
            findViewById<TextView>(R.id.old_class_time_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.old_class_time_tv).text = bean.classTime
        }
        var teacherNames = ""
        for (teacher in bean.teachers) teacherNames += teacher.name + "   "
        if (TextUtils.isEmpty(teacherNames)) findViewById<TextView>(R.id.tv_out_teacher).visibility =
            View.GONE
        else {
            findViewById<TextView>(R.id.tv_out_teacher).visibility = View.VISIBLE
            if (ClassNatureUtil.isPrecision(bean.className)) {
                findViewById<TextView>(R.id.tv_out_teacher).text =
                    "${getString(R.string.class_teacher)}：$teacherNames"
            } else {
                findViewById<TextView>(R.id.tv_out_teacher).text = "授课老师：$teacherNames"
            }
        }

        findViewById<TextView>(R.id.tv_out_remainNum).text =
            "已讲" + bean.hasEndLessonNum + "/" + bean.lessonNum + "节课"

    }

    /**
     * 转班确认弹框
     */
    private fun showConfirmDialog() {
        // Plain confirmation, used when there is no original reserve.
        val dialog = CustomDialogZX(
            this, "", "请您确认转出班级与转入班级信息，" +
                    "点击“确认转班”后我们将为您锁定班级名额及开始转班课次。",
            "确认转班", "重新确认"
        )
        dialog.dialogShow()
        dialog.setOnBtnClickListener(
            object : CustomDialogZX.OnBtnClickListener {
                // The OK callback of this dialog only closes it.
                override fun onOkBtnClick(boolean: Boolean) {
                    dialog.dialogDismiss()
                }

                // In this dialog the cancel callback is the one that moves the transfer forward.
                override fun onCancelBtnClick() {
                    dialog.dialogDismiss()
                    // 需要收货地址时先去确认地址，否则直接提交转班
                    if (NeedDeliveryAddress) {
                        jumpTransClassConfirmAddress()
                    } else {
                        getOrderDetail()
                    }
                }
            }
        )
    }

    /**
     * 跳转转班确认地址页面
     */
    internal fun jumpTransClassConfirmAddress() {
        // Passes both codes and the order's delivery address, serialized as JSON, to the address
        // route. It dereferences appendData with !!, so it assumes initData ran with non-null
        // data.
        AxxRouterManager.getInstance().getInstance()
            .build("/user/transClassConfirmAddress")
            .withString(Constants.EXTR_OUT_CARD_ID, outCardCode)
            .withString(Constants.EXTR_IN_CLASS_ID, inClassCode)
            .withString("data", JSON.toJSONString(appendData!!.deliveryAddress))
            .navigation()
    }

    /**
     * Used when the student has an original reserve. The bold text warns that existing
     * reservations will be released after the transfer.
     */
    private fun showPreConfirmDialog() {
        val dialog = CustomDialogZX(
            this, "",
            "请您确认转班信息，点击“确认转班”后我们将为您锁定班级名额及开始计算转班课次",
            "取消转班",
            "确认转班"
        )
        // The left button is colored green and the right button in the content color.
        dialog.setBtnLeftTxtColor(getCompatColor(R.color.green_color))
        dialog.setBtnRightTxtColor(getCompatColor(R.color.mine_content_color))
        dialog.setBoldContent("此外如您已预约了此班对应的暑秋班级名额，转班后已预约的名额将释放需要重新预约")
        dialog.dialogShow()
        dialog.setOnBtnClickListener(
            object : CustomDialogZX.OnBtnClickListener {
                // In this dialog the OK callback moves the transfer forward, by the same
                // address-or-submit choice as in showConfirmDialog.
                override fun onOkBtnClick(boolean: Boolean) {
                    dialog.dialogDismiss()
                    // 需要收货地址时先去确认地址，否则直接提交转班
                    if (NeedDeliveryAddress) {
                        jumpTransClassConfirmAddress()
                    } else {
                        getOrderDetail()
                    }
                }

                override fun onCancelBtnClick() {
                    dialog.dialogDismiss()
                }
            }
        )
    }

    /**
     * Posts the transfer with a fixed channel "6" and ShouldConfirmRefund "true". The progress
     * dialog is shown before launch and dismissed in both result branches before anything else
     * runs.
     */
    internal fun getOrderDetail() {
        val params = HashMap<String, Any>()
        params["DestClassCode"] = inClassCode
        params["CardCode"] = outCardCode
        params["Channel"] = "6"
        params["ShouldConfirmRefund"] = "true"

        showProgressDialog()
        // lifecycleScope ties the request to the activity's lifecycle, so the coroutine is
        // cancelled when the activity is destroyed.
        lifecycleScope.launch {
            val result = GSOkHttpUtil.post<GSTransOrderDetail>(
                "api/V4/TransferClass/Transfer", params
            )
            when (result) {
                is HttpResult.Success -> {
                    dismissProgressDialog()
                    jumpPage(result.data as GSTransOrderDetail)
                }
                is HttpResult.Error -> {
                    dismissProgressDialog()
                    // Only an error with resultType 5 and code 10020004 opens the tips dialog.
                    // Every other error, including resultType 5 with a different code, shows the
                    // server message as a toast.
                    if (result.errorEntity.resultType != null && result.errorEntity.resultType == 5) {
                        if (result.errorEntity.code != null && result.errorEntity.code == 10020004) {
                            showSpreadTips()
                        } else {
                            showToast(result.errorEntity.message)
                        }
                    } else {
                        showToast(result.errorEntity.message)
                    }
                }
            }
        }
    }

    /**
     * The returned amount is converted to Float and rounded to decide the next page. For example,
     * 0.4 rounds to 0 and goes to the success page with only the order id, while 0.5 rounds to 1
     * and goes to the price page with the whole detail as JSON.
     */
    internal fun jumpPage(bean: GSTransOrderDetail) {
        val intent = Intent()
        if (bean.amount.toFloat().roundToInt() == 0) {
            intent.setClass(this, TransSuccessActivity::class.java)
            intent.putExtra(Constants.EXTR_ORDER_ID, bean.orderId)
        } else {
            intent.setClass(this, TransClassConfirmPriceActivity::class.java)
            intent.putExtra("data", JSON.toJSONString(bean))
        }
        startActivity(intent)
    }

    /**
     * Shown when the server rejects the transfer with the specific error above. Both buttons only
     * close the dialog.
     */
    internal fun showSpreadTips() {
        val dialog = CustomDialogZX(
            this, "", "为了您的资金安全，系统暂不支持差额转班，" +
                    "请您先操作退班，然后重新报名；如需帮助，请拨打电话010-55550123。",
            "取消转班", "去退班"
        )
        dialog.dialogShow()
        dialog.setOnBtnClickListener(
            object : CustomDialogZX.OnBtnClickListener {
                override fun onOkBtnClick(boolean: Boolean) {
                    dialog.dialogDismiss()
                }

                override fun onCancelBtnClick() {
                    dialog.dialogDismiss()
                }
            }
        )
    }

}
