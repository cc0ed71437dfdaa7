/*
 * Builds the service-choice screen for one course the student wants to leave. It parses that
 * course from the "courseDesc" JSON extra and shows its tags, time, teachers, area and transfer
 * count, plus rows for changing class, changing course, refunding and reaching customer service. A
 * refund goes through the presenter in steps: getLinkClass asks for linked courses, showLinkClass
 * lists them, and confirming rebuilds retiredClassList before continueNext asks for the fee. The
 * presenter answers through jumpApplyRefundPage, showErrorTips, showError or dismissProgress, and
 * each of these closes the progress dialog opened before the request.
 */
package com.soldador.main.studentapp.mine.retired

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.soldador.base.entity.GSCalcPriceItems
import com.soldador.base.entity.GSRetireClass
import com.soldador.base.entity.GSShoppingTeacherClass
import com.soldador.base.global.Constants
import com.soldador.base.global.GSLog
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.mvp.GSBaseActivity
import com.soldador.base.net.model.ErrorEntity
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.base.utils.StatusBarUtil
import com.soldador.base.utils.qiyu.QiYvUtil
import com.soldador.main.R
import com.soldador.main.studentapp.mine.applyrefund.ApplyRefundActivity
import com.soldador.main.studentapp.service.transclass.TransClassChooseListActivity
import com.soldador.main.util.Utils
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import kotlinx.android.synthetic.main.activity_retired_service.*

/**
 * 选择服务
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/main/Retired")
class RetiredServiceActivity : GSBaseActivity<RetiredServicePresenter>(), RetiredServiceContract.View {

    // The course parsed from the intent. It is null when parsing throws, and every reader then
    // falls back to empty card and class codes.
    private var priceItem: GSCalcPriceItems? = null
    // Raw JSON from the intent, kept after parsing and logged.
    var courseDesc: String? = ""
    // Card codes sent to calcFree. This course's card code is always first, and the whole list is
    // replaced when the user confirms in the linked-course dialog.
    private var retiredClassList = ArrayList<String>()

    companion object {
        // Page key shared by the page-view event and every click event on this screen.
        private const val PAGE_COLLECT = "apply_tb"

        // The intent carries no courseDesc extra, so parseCourseItemEntity has no course JSON to
        // read when the screen is started this way.
        fun show(context: Context) {
            context.startActivity(Intent(context, RetiredServiceActivity::class.java))
        }
    }

    override fun setPresenter(): RetiredServicePresenter {
        return RetiredServicePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_retired_service
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, getCompatColor(R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    // initCourseDesc fills priceItem and retiredClassList, which the click handlers set up
    // afterwards read when tapped.
    override fun initView() {
        initToolBar()
        initCourseDesc()
        initServiceItem()
        initBottomCustomerService()
    }

    private fun initToolBar() {
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title_text).text = getString(R.string.select_service)
    }

    private fun initCourseDesc() {
        // 课程信息
        priceItem = parseCourseItemEntity()
        // Resets the list to a single entry, the card code or "" when parsing failed. A refund
        // that skips the linked-course dialog therefore still sends one card.
        retiredClassList.clear()
        retiredClassList.add(priceItem?.cardCode ?: "")
        // The page-view event is sent even when parsing failed; class_id is then null.
        addPageCollect(priceItem?.classCode)
        priceItem?.let { item ->
            Utils.setClassTag(ttv_courseDesc, item.semester, item.wayOfTeaching, item.className)
            tv_courseTime.text = "${item.classTime}共${item.regLessonNum}讲"
            // 判断是班课还是精品课，名称区分
            var className = item.className
            // The class name chooses the label that appendTeacherNames puts before the teacher
            // names.
            appendTeacherNames(className, item.teachers)
            //区域和授课方式
            var areaName = item.areaName
            var wayOfTeaching = item.wayOfTeaching

            displayCourseArea(areaName, wayOfTeaching)

            // Both counts must be non-empty. Otherwise the transfer views keep the visibility the
            // layout gives them.
            if (!TextUtils.isEmpty(item.transferTimes) && !TextUtils.isEmpty(item.transferTimesBalance)) {
                val transferTimes = item.transferTimes
                val transferTimesBalance = item.transferTimesBalance
                displayChangeClass(transferTimes, transferTimesBalance)
            }
        }

    }

    /**
     * 教师信息展示
     */
    private fun appendTeacherNames(className: String, teachers: List<GSShoppingTeacherClass>?) {
        // A null or empty list hides the teacher line.
        if (teachers != null && teachers.size > 0) {
            tv_courseTeacher.visibility = View.VISIBLE
            // Class names that ClassNatureUtil.isPrecision accepts get the class_teacher label;
            // all others get the "授课：" prefix.
            if (ClassNatureUtil.isPrecision(className)) {
                tv_courseTeacher.text = getString(R.string.class_teacher) + "：" + obtainTeacherName(
                    teachers
                )
            } else {
                tv_courseTeacher.text = "授课：" + obtainTeacherName(teachers)
            }
        } else {
            tv_courseTeacher.visibility = View.GONE
        }

    }

    /**
     * 上课区域展示
     */
    private fun displayCourseArea(areaName: String?, wayOfTeaching: String) {
        // The area shows only when a name exists and wayOfTeaching is "0" or "2". For example, "1"
        // hides the line even when an area name is present.
        if (!TextUtils.isEmpty(areaName) && (wayOfTeaching == "0" || wayOfTeaching == "2")) {
            tv_courseArea.visibility = View.VISIBLE
            tv_courseArea.text = areaName
        } else {
            tv_courseArea.visibility = View.GONE
        }
    }

    /**
     * 转班次数展示
     */
    private fun displayChangeClass(transferTimes: String, transferTimesBalance: String) {
        // The balance is compared as a string. For example, transferTimes "3" with balance "1"
        // shows "共3次转班机会，余1次" with the 1 highlighted, while a balance of "0" leaves all four views
        // untouched.
        if (transferTimesBalance != "0") {
            tv_changeService.visibility = View.VISIBLE
            tv_changeClassItem.visibility = View.VISIBLE
            tv_changeCourseItem.visibility = View.VISIBLE
            tv_changeClassNum.visibility = View.VISIBLE
            tv_changeClassNum.text = appendChangeClassTxt(transferTimes, transferTimesBalance)
        }
    }

    // Records a BI page view under PAGE_COLLECT with the given class id, and a null id is stored
    // as-is.
    private fun addPageCollect(classId: String?) {
        val mData: HashMap<String, String?> = HashMap()
        mData.put("class_id", classId)
        BIServiceImpl.getInstance()
            .collectPage(PAGE_COLLECT, 116, mData)
    }

    // Records a click with the caller's point key and the class code, or "" when no course was
    // parsed.
    private fun addPageClickCollect(pointKey: Int) {
        val mData: HashMap<String, String?> = HashMap()
        mData.put("class_id", priceItem?.classCode ?: "")
        BIServiceImpl.getInstance()
            .collectClick(PAGE_COLLECT, pointKey, mData)
    }

    // Any exception is caught and printed, and null is returned, so a malformed extra leaves the
    // course fields unset.
    private fun parseCourseItemEntity(): GSCalcPriceItems? {
        try {
            courseDesc = intent.getStringExtra("courseDesc")
            GSLog.d(TAG, "parseCourseItemEntity()--->>$courseDesc")
            return JSON.parseObject(
                courseDesc,
                object : TypeReference<GSCalcPriceItems>() {}
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    // Joins teacher names with bare commas. A null teacher or name is skipped, but its comma is
    // still added, so names A, null, C give "A,,C".
    private fun obtainTeacherName(teachers: List<GSShoppingTeacherClass>): String {
        val names = StringBuilder()
        if (teachers.size < 1) {
            names.append(teachers[0])
        } else {
            // 显示所有的老师姓名
            for (i in 0 until teachers.size) {
                // A separator goes before every entry after the first.
                if (i > 0 && i < teachers.size) {
                    names.append(",")
                }
                var teacher: GSShoppingTeacherClass? = teachers.get(i)
                teacher?.name?.let {
                    names.append(it)
                }
            }
        }
        return names.toString()
    }

    // Called with transferTimes as total and transferTimesBalance as surplus. The remaining count
    // gets its own colour between two secondary-colour pieces.
    private fun appendChangeClassTxt(total: String?, surplus: String?): CharSequence {
        val textBuilder = SpannableStringBuilder()
        // Text before the remaining count, in the secondary text colour.
        val totalStr = createTextColorSpan("共${total}次转班机会，余", getCompatColor(R.color.text_color_sec))
        val surplusTimes = createTextColorSpan(surplus, Color.parseColor("#FE8170"))
        val suffixStr = createTextColorSpan("次", getCompatColor(R.color.text_color_sec))
        textBuilder.append(totalStr)
            .append(surplusTimes)
            .append(suffixStr)
        return textBuilder
    }


    // Each row pairs a dark title with a grey subtitle. Both change rows lead to the same page and
    // differ only in the click point key they log.
    private fun initServiceItem() {
        setRichText(
            getString(R.string.I_want_to_change_classes),
            getString(R.string.Unsuitable_class_time_or_inappropriate_teacher),
            tv_changeClassItem
        )
        setRichText(
            getString(R.string.I_want_to_change_course),
            getString(R.string.Course_content_or_difficulty_is_inappropriate),
            tv_changeCourseItem
        )
        //转班
        tv_changeClassItem.setOnClickListener {
            jumpChangeClassPage(117)
        }

        tv_changeCourseItem.setOnClickListener {
            jumpChangeClassPage(118)
        }

        tv_continueRefund.setOnClickListener {
            getLinkClass()
        }

    }

    // When the course has tranTips, they are shown in a dialog and no navigation happens.
    // Otherwise the transfer list opens with this card id and refer "1".
    private fun jumpChangeClassPage(pointKey: Int) {
        addPageClickCollect(pointKey)
        var tipsMsg = priceItem?.tranTips ?: ""
        if (TextUtils.isEmpty(tipsMsg)) {
            var intent = Intent(this, TransClassChooseListActivity::class.java)
            intent.putExtra(Constants.EXTR_CARD_ID, priceItem?.cardCode)
            intent.putExtra("refer", "1")
            startActivity(intent)
        } else {
            // The assertion holds because a non-empty tipsMsg can only come from a non-null
            // priceItem.
            showTipsDialog(priceItem!!.tranTips)
        }
    }

    // First step of a refund: it always logs the click, then, only when online, asks the presenter
    // for courses linked to this card. The progress dialog stays up until a presenter callback
    // dismisses it.
    private fun getLinkClass() {
        addPageClickCollect(119)
        if (isNetwork()) {
            val cardList = ArrayList<String?>()
            cardList.add(priceItem?.cardCode)
            showProgressDialog()
            presenter?.getRetiredLinkCourse(cardList)
        } else {
            showToast(getString(R.string.network_error_please_check))
        }
    }

    private fun setRichText(startTxt: String, endTxt: String, textView: TextView) {
        val spanTxt = SpannableStringBuilder()
        val texStart = createTextColorSpan(startTxt, getCompatColor(R.color.gs_text_color_black))
        val textEnd = createTextColorSpan(endTxt, getCompatColor(R.color.subtitle_color))
        textView.text = spanTxt.append(texStart).append(textEnd)
    }

    // The trailing customer word uses the main colour. A tap anywhere on the line opens customer
    // service.
    private fun initBottomCustomerService() {
        val spanTxt = SpannableStringBuilder()
        val textBefore = createTextColorSpan(
            getString(R.string.If_you_have_any_questions_please_consult),
            getCompatColor(R.color.subtitle_color)
        )
        val textAfter =
            createTextColorSpan(getString(R.string.customer), getCompatColor(R.color.main_color))
        tv_connectCustomer.text = spanTxt.append(textBefore).append(textAfter)
        tv_connectCustomer.setOnClickListener {
            QiYvUtil.openCustomer(this)
        }
    }

    // The colour span covers the whole text. SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at its
    // end take the same colour.
    private fun createTextColorSpan(txt: String?, textColor: Int): SpannableString {
        var str = SpannableString(txt)
        str.setSpan(
            ForegroundColorSpan(textColor),
            0,
            str.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        return str
    }

    // Shows the linked courses in a full-width dialog at the bottom of the screen. "Think about
    // it" only closes it, while "reluctantly quit" also sends every listed card to the fee
    // calculation.
    override fun showLinkClass(courseList: List<GSRetireClass>) {
        dismissProgressDialog()
        val mDialog = AlertDialog.Builder(this).create()
        val view: View = LayoutInflater.from(this)
            .inflate(R.layout.dialog_retired_course_list, null)
        view.findViewById<TextView>(R.id.tv_thinkAbout).setOnClickListener {
            mDialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tv_reluctantlyQuit).setOnClickListener {
            mDialog.dismiss()
            // Current card first, then each linked card. For example, current "C1" with linked
            // "C2" and "C3" sends [C1, C2, C3].
            retiredClassList.clear()
            retiredClassList.add(priceItem?.cardCode ?: "")
            for (courseItem in courseList) {
                retiredClassList.add(courseItem?.cardCode ?: "")
            }
            continueNext()
        }
        view.findViewById<ListView>(R.id.rv_retiredCourse).adapter = createLinkClassAdapter(courseList)
        mDialog.setView(view)
        // Both branches apply the same window settings: bottom gravity, no padding, a transparent
        // background and full width. Above API 23 they are applied before show(); otherwise after
        // it.
        if (Build.VERSION.SDK_INT > 23) {
            val window = mDialog.window
            window?.setGravity(Gravity.BOTTOM)
            window?.decorView?.setPadding(0, 0, 0, 0)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            window?.attributes?.let {
                it.y = 0
                it.width = WindowManager.LayoutParams.MATCH_PARENT
                it.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = it
            }
        }
        mDialog.show()
        if (Build.VERSION.SDK_INT <= 23) {
            val window = mDialog.window
            window?.setGravity(Gravity.BOTTOM)
            window?.decorView?.setPadding(0, 0, 0, 0)
            window?.setBackgroundDrawableResource(android.R.color.transparent)
            window?.attributes?.let {
                it.y = 0
                it.width = WindowManager.LayoutParams.MATCH_PARENT
                it.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = it
            }
        }
    }

    // Each row shows the linked course's class name in tv_courseName.
    private fun createLinkClassAdapter(linkClass: List<GSRetireClass>) =
        object : CommonAdapter<GSRetireClass>(this, R.layout.item_textview, linkClass) {
            override fun onUpdate(helper: BaseAdapterHelper, item: GSRetireClass, position: Int) {
                helper.setText(R.id.tv_courseName, item.className)
            }
        }

    /**
     * 继续退费
     */
    override fun continueNext() {
        // Also reachable from the presenter through the View contract. Unless the linked-course
        // dialog replaced it, the list holds only this course's card.
        showProgressDialog()
        presenter?.calcFree(retiredClassList)
    }

    override fun showOfflineTips() {
        // Same text that errorControl matches, so the server message and this path show the same
        // dialog.
        showTipsDialog("该班级线下缴费，退费需前往校区办理")
    }

    // The dialog has no title and an empty left label, and either button just closes it.
    private fun showTipsDialog(msg: String) {
        var dialog =
            CustomDialogZX(this, "", msg, "", "知道了") // 标题、内容、左按钮、右按钮
        dialog.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
            override fun onLeftClick() {
                dialog.dialogDismiss()
            }

            override fun onRightClick() {
                dialog.dialogDismiss()
            }
        })
        dialog.dialogShow()
    }

    // Left button only closes. Right button closes and opens customer service.
    override fun showContactCustomerTips() {
        var dialog = CustomDialogZX(
            this,
            "",
            "该班级退费请与客服联系办理",
            "考虑一下",
            "在线客服"
        )
        dialog.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
            override fun onLeftClick() {
                dialog.dialogDismiss()
            }

            override fun onRightClick() {
                dialog.dialogDismiss()
                QiYvUtil.openCustomer(this@RetiredServiceActivity)
            }
        })
        dialog.dialogShow()
    }

    override fun showErrorTips(errorEntity: ErrorEntity) {
        dismissProgressDialog()
        // Result type 5 with one of the four listed codes shows the server message in a tips
        // dialog. Every other error goes to errorControl.
        when (errorEntity.resultType) {
            5 -> {
                when (errorEntity.code) {
                    10020001, 10020003, 10010002, 10010003 -> {
                        showTipsDialog(errorEntity.message)
                    }
                    else -> {
                        errorControl(errorEntity.message)
                    }
                }
            }
            else -> {
                errorControl(errorEntity.message)
            }
        }

    }

    // Matches the message exactly. The offline-payment and contact-customer texts open their
    // dedicated dialogs, and any other message, including null, goes to showToast.
    private fun errorControl(msg: String?) {
        when (msg) {
            "该班级线下缴费，退费需前往校区办理" -> {
                showOfflineTips()
            }
            "该班级退费请与客服联系办理" -> {
                showContactCustomerTips()
            }
            else -> {
                showToast(msg)
            }
        }
    }

    override fun dismissProgress() {
        dismissProgressDialog()
    }

    // Forwards the presenter's data with this course's card and class codes, using "" when parsing
    // failed.
    override fun jumpApplyRefundPage(data: String) {
        ApplyRefundActivity.show(
            this, data,
            priceItem?.cardCode ?: "",
            priceItem?.classCode ?: ""
        )
    }

    override fun showError(msg: String) {
        // Closes the dialog opened by getLinkClass or continueNext before the toast.
        dismissProgressDialog()
        showToast(msg)
    }


}
