/*
 * Shows the refund request form for a course. The launcher passes a JSON fee estimate plus card
 * and class codes, and parsePageData decodes that estimate into the refund amounts, the selectable
 * reasons and the affected courses. The user picks a reason in a bottom sheet, types feedback and
 * ticks the agreement. submitNow checks these and only then asks for confirmation. confirmSubmit
 * sends the chosen reason value, the feedback and the displayed course list through the presenter
 * in a lifecycle-bound coroutine. It then either opens the success page and closes this one, or
 * turns the error into a toast or a tip dialog.
 */
package com.soldador.main.studentapp.mine.applyrefund

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.soldador.base.entity.CourseManagerInfo
import com.soldador.base.entity.FilterEntity
import com.soldador.base.entity.GSLessonsRecordItem
import com.soldador.base.entity.GSRetireCalcFee
import com.soldador.base.global.Constants
import com.soldador.base.global.GSLog
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.inter.OnItemClickListener
import com.soldador.base.mvp.GSBaseActivity
import com.soldador.base.net.model.ErrorEntity
import com.soldador.base.net.model.HttpResult
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.utils.StatusBarUtil
import com.soldador.base.utils.StringUtils
import com.soldador.base.utils.qiyu.QiYvUtil
import com.soldador.main.R
import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlinx.android.synthetic.main.activity_apply_refund.*
import kotlinx.android.synthetic.main.dialog_refund_cause_layout.view.*
import kotlinx.coroutines.launch

/**
 * 申请退费主页面
 */
class ApplyRefundActivity : GSBaseActivity<ApplyRefundPresenter>(), ApplyRefundContract.View {

    /**
     * The card code is only forwarded to the success page, while the class code is sent as
     * class_id with every analytics event on this page.
     */
    private var retiredCardCode: String = ""
    private var retiredClassCode: String = ""
    /**
     * refreshCause replaces this list as a whole. Its indexes are the ones
     * causeAdapter.selectPosition refers to, and confirmSubmit and the dialog's confirm button
     * read it by that index.
     */
    private var causeList = mutableListOf<FilterEntity>()
    /**
     * Holds the full course list only when there is more than one course; courseList holds what is
     * currently shown.
     */
    private val allCourseList = ArrayList<GSLessonsRecordItem>()

    /**
     * Built on first use, which here only comes from user taps after initView has run
     * parsePageData. The adapter therefore wraps whatever list causeList referenced at that
     * moment.
     */
    private val causeAdapter by lazy { RefundForReasonAdapter(causeList) }
    private var courseList = ArrayList<GSLessonsRecordItem>()
    /**
     * The first access happens in initCourseRecyclerView, before any data arrives. That is why
     * setRefundCourse and the expand button change courseList in place instead of assigning a new
     * list.
     */
    private val courseAdapter by lazy { RefundCourseAdapter(courseList) }

    companion object {

        /**
         * Entry point: courseDetails is the JSON text that parsePageData decodes, and the two
         * codes are read back under PARAM_CARD_CODE and PARAM_CLASS_CODE.
         */
        fun show(ctx: Context, courseDetails: String, cardCode: String, classCode: String) {
            val intent = Intent(ctx, ApplyRefundActivity::class.java)
            intent.putExtra(PARAM_DATA, courseDetails)
            intent.putExtra(PARAM_CARD_CODE, cardCode)
            intent.putExtra(PARAM_CLASS_CODE, classCode)
            ctx.startActivity(intent)
        }

        private const val PARAM_DATA = "data"
        private const val PARAM_CARD_CODE = "cardCode"
        private const val PARAM_CLASS_CODE = "classCode"
        private const val PAGE_COLLECT = "apply_tf"

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_refund
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, getCompatColor(R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun setPresenter(): ApplyRefundPresenter {
        return ApplyRefundPresenter()
    }

    override fun initView() {
        initToolbar()
        initSubtitle()
        bindViewClick()
        initCourseRecyclerView()
        // Runs last so the course adapter is already attached when setRefundCourse calls
        // notifyDataSetChanged.
        parsePageData()
    }

    //解析测算的数据
    private fun parsePageData() {
        val data = intent.getStringExtra(PARAM_DATA) ?: ""
        retiredCardCode = intent.getStringExtra(PARAM_CARD_CODE) ?: ""
        retiredClassCode = intent.getStringExtra(PARAM_CLASS_CODE) ?: ""
        // The page view is recorded before parsing, so it is logged even when the JSON cannot be
        // read.
        addPageCollect(retiredClassCode)
        try {
            GSLog.d(TAG, "parsePageData()--->>$data")
            // Any exception thrown while parsing or applying this data is caught below and only
            // printed, leaving amounts, reasons and courses as they were.
            val retireCalcFee = JSON.parseObject(data, GSRetireCalcFee::class.java)
            //展示退款的金额
            showRefundAmount(retireCalcFee.totalAmount, retireCalcFee.totalGold)
            //退费原因数据
            val causes = retireCalcFee.possibleReasons
            refreshCause(causes)
            val courseList = retireCalcFee.items
            setRefundCourse(courseList)
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }

    }

    //添加页面收集
    private fun addPageCollect(classId: String) {
        val attr = HashMap<String, Any>(1)
        attr["class_id"] = classId
        BIServiceImpl.getInstance().collectPage(PAGE_COLLECT, 120, attr)
    }

    //添加点击收集
    private fun addClickCollect(pointKey: Int, retiredCause: Int) {
        val attr = HashMap<String, Any>(2)
        attr["class_id"] = retiredClassCode
        // The reason is sent as a 1-based position: with nothing selected, selectPosition is -1,
        // so this becomes 0; the first reason gives 1.
        attr["tbyy"] = retiredCause
        BIServiceImpl.getInstance().collectClick(PAGE_COLLECT, pointKey, attr)
    }

    private fun initToolbar() {
        iv_title_left.setOnClickListener {
            finish()
        }
        tv_title_text.text = getString(R.string.apply_for_refund)
        iv_title_right.setImageResource(R.drawable.icon_advice_title)
        iv_title_right.visibility = View.VISIBLE
        iv_title_right.setOnClickListener {
            QiYvUtil.openCustomer(this)
        }
    }

    private fun initSubtitle() {
        tv_refundCauseTitle.text = appendTitleTxt("退费原因",
                "（必选）")
        tv_refundFeedback.text = appendTitleTxt("意见反馈",
                "（必填）")
    }

    private fun appendTitleTxt(mainTxt: String, subTxt: String): CharSequence {
        val builder = SpannableStringBuilder()
        val leftTxt = createTextColorSpan(mainTxt, getCompatColor(R.color.text_color_black))
        // For example, "退费原因" becomes bold black text followed by "（必选）" in the subtitle colour at
        // 12dp.
        leftTxt.setSpan(StyleSpan(Typeface.BOLD), 0, leftTxt.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val rightTxt = createTextColorSpan(subTxt, getCompatColor(R.color.subtitle_color))
        rightTxt.setSpan(AbsoluteSizeSpan(12, true), 0, rightTxt.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        builder.append(leftTxt).append(rightTxt)
        return builder
    }

    private fun createTextColorSpan(txt: String, textColor: Int): SpannableString {
        val ss = SpannableString(txt)
        val colorSpan = ForegroundColorSpan(textColor)
        ss.setSpan(colorSpan, 0, ss.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        return ss
    }

    private fun bindViewClick() {
        tv_refundCause.setOnClickListener {
            showReasonSelectorDialog()
        }
        btn_submitFace.setOnClickListener {
            submitNow()
        }
        tv_checkAgreement.setOnClickListener {
            // The selected state acts as the agreement checkbox that verifyCause tests.
            it.isSelected = !it.isSelected
        }
        tv_readLicense.setOnClickListener {
            jumpToLicense()
        }
        tv_expendMore.setOnClickListener {
            // Example: with three courses, only the first is shown; tapping copies all three from
            // allCourseList and hides this button for good.
            courseList.clear()
            courseList.addAll(allCourseList)
            courseAdapter.notifyDataSetChanged()
            tv_expendMore.visibility = View.GONE
        }
    }

    /**
     * 跳转至退费的条约
     */
    private fun jumpToLicense() {
        ARouter.getInstance()
                .build("/base/GSWeb")
                .withString("url", "${Constants.H5FileHttpString}refundProtocol.html")
                .navigation()
    }

    private fun showReasonSelectorDialog() {
        val causeDialog = BottomSheetDialog(this)
        val causeView = View.inflate(this, R.layout.dialog_refund_cause_layout, null)
        // Closes the sheet only when a reason is highlighted; otherwise it stays open and shows a
        // toast.
        causeView.btn_submitNow.setOnClickListener {
            val pos = causeAdapter.selectPosition
            if (pos >= 0) {
                causeDialog.dismiss()
                //添加埋点的问题
                addClickCollect(121, pos + 1)
                // The reason's name is only shown here, while confirmSubmit later sends that
                // entry's value.
                tv_refundCause.text = causeList[pos].name ?: ""
            } else {
                showToast(getString(R.string.please_select_reason_refund))
            }
        }

        causeView.rv_causeList.run {
            layoutManager = createLinearManager()
            adapter = causeAdapter
        }
        // A new sheet is built on every open, but it reuses the same adapter, so the highlighted
        // reason carries over between openings.
        causeAdapter.setOnItemClickListener(getCaseItemClick())
        causeView.btn_closeDia.setOnClickListener {
            causeDialog.dismiss()
        }
        causeDialog.setContentView(causeView)
        // Clears the default sheet background so that only the inflated layout's own background is
        // visible.
        causeDialog.delegate?.findViewById<View>(R.id.design_bottom_sheet)
                ?.setBackgroundColor(getCompatColor(android.R.color.transparent))
        causeDialog.show()
    }

    private fun createLinearManager(): LinearLayoutManager {
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        return manager
    }

    /**
     * 原因item点击的事件
     */
    private fun getCaseItemClick(): OnItemClickListener {

        val itemClick = object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                GSLog.d(TAG, "causeItemClick()--->>$position")
                // Selection lives only in the adapter, and the full refresh redraws the previous
                // choice unselected.
                causeAdapter.selectPosition = position
                causeAdapter.notifyDataSetChanged()
            }
        }
        return itemClick
    }

    private fun submitNow() {
        if (verifyCause()) {
            //验证通过后再弹窗提示
            showConfirmTips()
        }
    }

    /**
     * 验证填写的退费原因
     */
    private fun verifyCause(): Boolean {
        //添加埋点
        addClickCollect(122, causeAdapter.selectPosition + 1)

        // The checks run in this order (reason, non-empty feedback, agreement), and only the first
        // failing one is reported. The click event above is sent before them, so failed attempts
        // are counted too.
        if (causeAdapter.selectPosition == -1) {
            showToast(getString(R.string.please_select_reason_refund))
            return false
        }

        if (TextUtils.isEmpty(et_feedBack.text.toString())) {
            showToast(getString(R.string.please_specify_reason_withdrawal))
            return false
        }

        if (!tv_checkAgreement.isSelected) {
            showToast(getString(R.string.please_read_agree_license))
            return false
        }
        return true
    }

    /**
     *弹窗的提示
     */
    private fun showConfirmTips() {
        val dialog = CustomDialogZX(this,
                "仍要退费吗？",
                "退费后，若该课程报名已报满，将无法重购", "取消", "仍要退费")
        dialog.setOnBtnClickListener(ShowConfirmTipsListener(dialog, this))
        dialog.dialogShow()
    }

    /**
     * 确认提交
     */
    internal fun confirmSubmit() {
        showProgressDialog()
        // This relies on the reason check in verifyCause having passed, because an index of -1
        // would throw here.
        val cause = causeList[causeAdapter.selectPosition].value
                ?: ""
        // Because it runs in lifecycleScope, the request is cancelled if the activity is destroyed
        // before the reply arrives.
        lifecycleScope.launch {
            val refundRes = presenter?.submitRefund(cause, et_feedBack.text.toString(), courseList)
            when (refundRes) {
                is HttpResult.Success -> {
                    // A successful result is cast to CourseManagerInfo, whose applyId is passed to
                    // the success page.
                    submitSuccess(refundRes.data as CourseManagerInfo)
                }
                is HttpResult.Error -> {
                    showErrorTips(refundRes.errorEntity)
                }
                null -> dismissProgressDialog()
            }
        }
    }

    private fun showErrorTips(errorEntity: ErrorEntity) {
        dismissProgressDialog()
        // Only errors with resultType 5 are split by code. 10010003 gets the two-button tip, the
        // four listed codes get the one-answer tip, and everything else becomes a plain toast.
        if (errorEntity.resultType == 5) {
            when (errorEntity.code) {
                10020001, 10010001, 10020003, 10010002 -> {
                    showTips(errorEntity.message, false)
                }
                10010003 -> {
                    showTips(errorEntity.message, true)
                }
                else -> {
                    showToast(errorEntity.message)
                }
            }

        } else {
            showToast(errorEntity.message)
        }
    }

    /**
     * 提交失败的提示弹窗
     */
    private fun showTips(content: String, jumpOrder: Boolean) {
        // With jumpOrder, the buttons read "暂不处理" and "去处理"; without it, the left text is empty
        // and the right reads "知道了".
        val leftText = if (jumpOrder) "暂不处理" else ""
        val rightText = if (jumpOrder) "去处理" else "知道了"
        val refundTipsDia = CustomDialogZX(this, "",
                content, leftText, rightText)
        refundTipsDia.setOnBtnClickListener(ShowTipsListener(refundTipsDia, jumpOrder))
        refundTipsDia.dialogShow()
    }

    private fun initCourseRecyclerView() {
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        mv_courseList.layoutManager = manager
        mv_courseList.adapter = courseAdapter
    }

    override fun showRefundAmount(totalAmount: String?, totalGold: String?) {
        // The cash amount goes in its own view. The coin count is placed between two grey
        // fragments, and only the number is drawn in the gold colour.
        tv_coursePrice.text = "￥${StringUtils.formatPrice(totalAmount)}"
        val builder = SpannableStringBuilder()
        val leftTxt = createTextColorSpan("另：学币", getCompatColor(R.color.subtitle_color))
        val centerTxt = createTextColorSpan(StringUtils.formatPrice(totalGold).toString(), getCompatColor(R.color.gold_coins_color))
        val rightTxt = createTextColorSpan("个", getCompatColor(R.color.subtitle_color))
        builder.append(leftTxt).append(centerTxt).append(rightTxt)
        tv_coins.text = builder
    }

    override fun refreshCause(data: MutableList<FilterEntity>) {
        dismissProgressDialog()
        // This replaces the list reference rather than its contents.
        causeList = data
    }

    override fun setRefundCourse(data: MutableList<GSLessonsRecordItem>) {
        dismissProgressDialog()
        // With more than one course, only data[0] is shown and the rest wait in allCourseList
        // behind the expand button. With one course or none, everything is shown and the button is
        // hidden.
        if (data.size > 1) {
            tv_expendMore.visibility = View.VISIBLE
            allCourseList.clear()
            courseList.clear()
            allCourseList.addAll(data)
            courseList.add(data[0])
        } else {
            tv_expendMore.visibility = View.GONE
            courseList.clear()
            courseList.addAll(data)
        }
        GSLog.d(TAG, "setRefundCourse()--->>${data.size}")
        courseAdapter.notifyDataSetChanged()
    }

    override fun submitSuccess(data: CourseManagerInfo) {
        dismissProgressDialog()
        RefundSuccessActivity.show(this, retiredCardCode, data.applyId)
        // Finishing after starting the success page takes this form off the back stack.
        finish()
    }

    /**
     * Only closes the progress dialog; error messages are shown elsewhere.
     */
    override fun submitError() {
        dismissProgressDialog()
    }

    override fun serverError(msg: String) {
        showToast(msg)
        dismissProgressDialog()
    }


}
