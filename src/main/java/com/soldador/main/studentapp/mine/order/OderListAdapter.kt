/*
 * Shows a user's orders as a RecyclerView list, with each row's course lines in a nested list.
 * Each row is filled by ViewHolder.bind, which takes one of three paths: refund orders (kind "2"),
 * unpaid orders (status "0" with a positive amount), and all other orders, which are split into
 * paid, closed and the rest. Unpaid orders with time left start a MyCount timer and store it in
 * timerList under their orderId, and the pay button reads that timer's leftTime when clicked. When
 * a timer finishes it asks the listener to refresh the list. The context used for drawables,
 * strings and course adapters is captured in onCreateViewHolder, so a holder must be created
 * before any bind runs.
 */
package com.soldador.main.studentapp.mine.order

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonRecyclerAdapter
import com.soldador.base.entity.GSCourse
import com.soldador.base.entity.GSOrderList
import com.soldador.base.global.GSLog
import com.soldador.base.ui.widget.IconHelper
import com.soldador.base.ui.widget.TagTextView
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.base.utils.DateUtils
import com.soldador.base.utils.StringUtils
import com.soldador.main.R
import com.soldador.main.inter.MyOrderListClickListener
import com.soldador.main.util.Utils

import java.util.HashMap

/**
 * 订单列表
 */
class OderListAdapter(private val orderData: List<GSOrderList>, private val mListener: MyOrderListClickListener) :
    RecyclerView.Adapter<OderListAdapter.ViewHolder>() {
    /**
     * Assigned only in onCreateViewHolder from the parent, so it stays uninitialised until the
     * first holder has been created.
     */
    private lateinit var context: Context
    /**
     * Timers for unpaid orders, keyed by orderId; binding the same order again replaces the entry
     * with a newly started timer.
     */
    val timerList = HashMap<String, MyCount>()

    /**
     * Holds the course adapter built by the current bind, or null when none was built; the
     * item-click listener at the end of bind is attached through this field.
     */
    private var lvAdapter: CommonRecyclerAdapter<GSCourse>? = null

    /**
     * attachToRoot is false because RecyclerView attaches the row itself, while the parent still
     * supplies the layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_order_list_new, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(orderData[position])
    }

    override fun getItemCount(): Int {
        return orderData.size
    }

    /**
     * Views are looked up once per holder; because holders are recycled, bind sets visibility
     * explicitly on both sides of each branch.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var goPayBtn: TextView = itemView.findViewById(R.id.go_pay_btn)
        var checkHt: TextView = itemView.findViewById(R.id.check_ht)
        var cancelBtn: TextView = itemView.findViewById(R.id.cancel_btn)
        var repayDesTv: TextView = itemView.findViewById(R.id.repay_des_tv)
        var rePriceTv: TextView = itemView.findViewById(R.id.re_price_tv)
        var repayLv: RecyclerView = itemView.findViewById(R.id.repay_lv)
        var repayOrderCodeTv: TextView = itemView.findViewById(R.id.repay_order_code_tv)
        var repayOrderStatusTv: TextView = itemView.findViewById(R.id.repay_order_status_tv)
        var topLl: LinearLayout = itemView.findViewById(R.id.top_ll)

        fun bind(bean: GSOrderList) {
            topLl.visibility = View.VISIBLE
            lvAdapter = null
            // Refund path: the row shows the first course's price, its exitOn time and a refund
            // status, with pay and cancel hidden.
            if (bean.kind != null && bean.kind == "2") {
                // 退款
                goPayBtn.visibility = View.GONE
                cancelBtn.visibility = View.GONE
                // With a null or empty item list, none of the refund texts or the course list are
                // set.
                if (bean.items != null && bean.items.size > 0) {
                    val coursedata = bean.items[0]
                    rePriceTv.text = "¥${StringUtils.formatePriceAbs(coursedata.price)}"
                    val cancelTime = coursedata.exitOn
                    repayOrderCodeTv.text = "办理时间：" + DateUtils.string2Data(cancelTime)
                    repayDesTv.text = "退费金额："
                    val orderType = coursedata.applyWithdrawStatus
                    displayPayStatus(repayOrderStatusTv, orderType)
                    repayOrderStatusTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    // An empty kind is passed so the course rows skip displayPurchaseType.
                    lvAdapter = createCourseAdapter(context, "", bean.items)
                    repayLv.adapter = lvAdapter
                }
            } else {
                val status = bean.status
                // A null amount counts as "0", so it fails the positive check and falls to the
                // other-order branch.
                if (status != null && status == "0" && (bean.amount?:"0").toFloat() > 0) {
                    // Seconds become milliseconds for the timer, e.g. expiredAfterSeconds 90 gives
                    // a 90000 ms timer that ticks every 1000 ms.
                    val left = bean.expiredAfterSeconds * 1000
                    // With no time left, no timer is created and timerList gets no new entry for
                    // this order.
                    if (left > 0) {
                        val countTimer = MyCount(left.toLong(), 1000)
                        countTimer.start()
                        timerList.put(bean.orderId, countTimer)?.cancel()
                    }
                    goPayBtn.visibility = View.VISIBLE
                    cancelBtn.visibility = View.VISIBLE
                    topLl.visibility = View.GONE
                    rePriceTv.text = "¥${StringUtils.formatePriceAbs(bean.amount)}"
                    repayDesTv.text = "共" + bean.items.size + "个课程  应付款："
                    lvAdapter = createCourseAdapter(context, bean.kind, bean.items)
                    repayLv.adapter = lvAdapter
                    // timerList is read when the click happens, so leftTime is the value stored by
                    // the latest onTick, or 0 when no timer exists. Missing contract data falls
                    // back to false and -1.
                    goPayBtn.setOnClickListener {
                        GSLog.d("OrderListAdapter","pay--->${timerList[bean.orderId] != null}")
                        mListener.onPay(
                            bean.orderId,
                            bean.kind,
                            bean.amount,
                            timerList[bean.orderId]?.leftTime ?: 0,
                            bean.contractStatus?.isNeedSignContract ?: false,
                            bean.status,
                            bean.contractStatus?.status ?: -1
                        )
                    }
                    cancelBtn.setOnClickListener {
                        mListener.onCancel(
                            bean.orderId,
                            bean.kind
                        )
                    }
                } else {
                    // Covers paid, closed and any other status, as well as unpaid orders whose
                    // amount is zero or missing.
                    goPayBtn.visibility = View.GONE
                    cancelBtn.visibility = View.GONE
                    // Negative amounts get a minus sign written in front of the currency sign,
                    // e.g. "-3" shows as "-¥" followed by the formatted amount.
                    if ((bean.amount ?: "0").toFloat() >= 0) {
                        rePriceTv.text = "¥${StringUtils.formatePriceAbs(bean.amount)}"
                    } else if ((bean.amount ?: "0").toFloat() < 0) {
                        rePriceTv.text = "-¥${StringUtils.formatePriceAbs(bean.amount)}"
                    }
                    // Paid orders show the pay time and the payment method, with a matching icon
                    // on the status text.
                    if (bean.status == "1") {
                        val payTime = bean.payTime
                        repayOrderCodeTv.text = "付款时间：" + DateUtils.string2Data(payTime!!)
                        repayDesTv.text = "共" + bean.items.size + "个课程  实付款："
                        repayOrderStatusTv.setTextColor(Color.parseColor("#989EA6"))
                        val payTypeName = bean.payTypeName ?: ""
                        // Only the five listed names have their own icon and label; a null, empty
                        // or unknown name shows the other icon with the label "综合支付".
                        val dawable: Drawable = when (payTypeName) {
                            "支付宝" -> {
                                val drawable = context.resources
                                    .getDrawable(R.drawable.icon_order_pay_ali)
                                repayOrderStatusTv.setText("支付宝")
                                drawable
                            }

                            "银行卡" -> {
                                val drawable = context.resources
                                    .getDrawable(R.drawable.icon_order_pay_bank)
                                repayOrderStatusTv.setText("银行卡")
                                drawable
                            }

                            "余额支付" -> {
                                val drawable = context.resources
                                    .getDrawable(R.drawable.icon_order_pay_left)
                                repayOrderStatusTv.setText("余额支付")
                                drawable
                            }

                            "微信支付" -> {
                                val drawable = context.resources
                                    .getDrawable(R.drawable.icon_order_pay_wx)
                                repayOrderStatusTv.setText("微信支付")
                                drawable
                            }

                            "现金支付" -> {
                                val drawable = context.resources
                                    .getDrawable(R.drawable.icon_order_pay_crash)
                                repayOrderStatusTv.setText("现金支付")
                                drawable
                            }

                            else -> {
                                val drawable = context.resources
                                    .getDrawable(R.drawable.icon_order_pay_other)
                                repayOrderStatusTv.setText("综合支付")
                                drawable
                            }
                        }
                        // 支付方式图标显示在文字左侧
                        repayOrderStatusTv.setCompoundDrawablesWithIntrinsicBounds(dawable, null, null, null)
                    } else if (status == "2") {
                        // Closed orders show their cancel time and the label "已关闭".
                        val cancelOn = bean.cancelOn
                        repayOrderCodeTv.text = "办理时间：" + DateUtils.string2Data(cancelOn!!)
                        repayDesTv.text = "共" + bean.items.size + "个课程  需付款："
                        repayOrderStatusTv.text = "已关闭"
                        repayOrderStatusTv.setTextColor(Color.parseColor("#323A43"))
                        // Removes any payment icon that a recycled paid row left on this view.
                        repayOrderStatusTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    } else {
                        // Any other status hides the top bar and shows only the course count and
                        // amount.
                        topLl.visibility = View.GONE
                        repayDesTv.text = "共" + bean.items.size + "个课程  实付款："
                    }
                    lvAdapter = createCourseAdapter(context, bean.kind, bean.items)
                    repayLv.adapter = lvAdapter
                }
            }
            // Clicking a course line or the row itself reports the same order to the listener.
            lvAdapter?.setOnItemClickListener { holder, view, position -> mListener.onOrderItemClick(bean) }
            itemView.setOnClickListener { mListener.onOrderItemClick(bean) }
            // The contract button is shown, and wired with the order's id, status and contract
            // status, only when contractStatus exists and says signing is needed.
            if (bean.contractStatus != null) {
                if (bean.contractStatus.isNeedSignContract) {
                    checkHt.visibility = View.VISIBLE
                    checkHt.setOnClickListener {
                        mListener.onCheckOrderHt(
                            bean.orderId,
                            bean.status,
                            bean.contractStatus.status
                        )
                    }
                } else {
                    checkHt.visibility = View.GONE
                }
            } else {
                checkHt.visibility = View.GONE
            }

        }

    }

    /**
     * Maps a refund status code to a label and colour; "0" and "1" show the same label, as do "5"
     * and "6". A code not listed leaves the text and colour unchanged.
     */
    private fun displayPayStatus(repayOrderStatusTv: TextView, orderType: String) {
        when (orderType) {
            "1" -> {
                repayOrderStatusTv.text = "提交成功"
                repayOrderStatusTv.setTextColor(Color.parseColor("#4DCA10"))
            }
            "0" -> {
                repayOrderStatusTv.text = "提交成功"
                repayOrderStatusTv.setTextColor(Color.parseColor("#4DCA10"))
            }
            "2" -> {
                repayOrderStatusTv.text = "退款中"
                repayOrderStatusTv.setTextColor(Color.parseColor("#4DCA10"))
            }
            "4" -> {
                repayOrderStatusTv.text = "退款失败"
                repayOrderStatusTv.setTextColor(Color.parseColor("#FF7662"))
            }
            "3" -> {
                repayOrderStatusTv.text = "已退款"
                repayOrderStatusTv.setTextColor(Color.parseColor("#323A43"))
            }
            "5" -> {
                repayOrderStatusTv.text = "退班关闭"
                repayOrderStatusTv.setTextColor(Color.parseColor("#323A43"))
            }
            "6" -> {
                repayOrderStatusTv.text = "退班关闭"
                repayOrderStatusTv.setTextColor(Color.parseColor("#323A43"))
            }
        }
    }

    /**
     * Builds the nested course list for one order; kind is captured by the anonymous adapter and
     * read for every course row.
     */
    private fun createCourseAdapter(
        context: Context,
        kind: String,
        items: List<GSCourse>
    ): CommonRecyclerAdapter<GSCourse> {
        return object : CommonRecyclerAdapter<GSCourse>(
            context,
            R.layout.item_order_list_class_list_new,
            items
        ) {

            /**
             * Name, time, area or teacher, and price are always written; purchase type only when
             * kind is non-empty; the complimentary-course block last.
             */
            override fun onUpdate(helper: BaseAdapterHelper, item: GSCourse, position: Int) {
                displayCourseName(helper, item)
                displayOrderTime(helper, item)
                displayAreaOrTeacher(helper, item)
                if (!TextUtils.isEmpty(kind)) {
                    displayPurchaseType(helper, kind, item)
                }
                helper.setText(R.id.price_tv, "" + StringUtils.formatePriceAbs(item.price))
                displayRecordingCourse(helper, item)
            }
        }
    }

    /**
     * Shows the purchase type only when kind is not "1", buyTypeText is non-empty and
     * wayOfTeaching is "3".
     */
    private fun displayPurchaseType(
        helper: BaseAdapterHelper,
        kind: String?,
        item: GSCourse
    ) {
        if (kind != "1") {
            if (!TextUtils.isEmpty(item.buyTypeText) && item.wayOfTeaching != null && item.wayOfTeaching == "3") {
                helper.setVisible(R.id.course_buy_type_tv, true)
                helper.setText(R.id.course_buy_type_tv, "购买类型：" + item.buyTypeText)
            }
        }
    }

    private fun displayCourseName(helper: BaseAdapterHelper, item: GSCourse) {
        // The cast requires name_tv in the row layout to be a TagTextView; Utils.setClassTag fills
        // it from the semester, teaching way and name.
        val nameTv = helper.getView<TextView>(R.id.name_tv) as TagTextView
        Utils.setClassTag(nameTv, item.semester, item.wayOfTeaching, item.name)
    }

    /**
     * For example, lessonCount 12 appends " 共12讲" to classTime.
     */
    private fun displayOrderTime(helper: BaseAdapterHelper, item: GSCourse) {
        helper.setText(
            R.id.course_time_tv,
            item.classTime + " 共" + item.lessonCount + "讲"
        )
    }

    private fun displayAreaOrTeacher(
        helper: BaseAdapterHelper,
        item: GSCourse
    ) {
        // The area is shown only for wayOfTeaching "0" or "2" and only when areaName is non-empty.
        if (!TextUtils.isEmpty(item.areaName) && item.wayOfTeaching != null && (item.wayOfTeaching == "0" || item.wayOfTeaching == "2")) {
            helper.setVisible(R.id.course_address_tv, true)
            helper.setText(R.id.course_address_tv, item.areaName)
        }
        if (!TextUtils.isEmpty(item.teacherNames)) {
            helper.setVisible(R.id.course_teacher_tv, true)
            // ClassNatureUtil.isPrecision on the course name decides whether the label comes from
            // the class_teacher string resource or the fixed "授课：" prefix.
            if (ClassNatureUtil.isPrecision(item.name)) {
                helper.setText(
                    R.id.course_teacher_tv,
                    context.getString(R.string.class_teacher) + ": " + item.teacherNames
                )
            } else {
                helper.setText(R.id.course_teacher_tv, "授课：" + item.teacherNames)
            }
        }
    }

    /**
     * 赠送课
     */
    private fun displayRecordingCourse(helper: BaseAdapterHelper, item: GSCourse) {
        // A null or empty complimentary list hides the whole block and returns early, so recycled
        // rows do not keep an old count.
        if (item.complimentaryCourses == null || item.complimentaryCourses.size == 0) {
            helper.getView<View>(R.id.free_class_ll).visibility = View.GONE
            return
        }
        helper.getView<View>(R.id.free_class_ll).visibility = View.VISIBLE
        IconHelper.setZKIcon(helper.getView(R.id.ivComp) as ImageView)
        // The label shows the count, e.g. three complimentary courses give "录播课程 X 3".
        helper.setText(R.id.class_name_tv, "录播课程 X " + item.complimentaryCourses.size)
    }

    /**
     * Countdown for an unpaid order; it exposes the remaining milliseconds and triggers a list
     * refresh when time runs out.
     */
    inner class MyCount(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * Stays 0 until the first tick, so a pay click before then passes 0.
         */
        var leftTime :Long = 0

        /**
         * refreshList(true) is called once per timer when the countdown ends, so the list can
         * reload the expired order.
         */
        override fun onFinish() {
            cancel()
            mListener.refreshList(true)
        }

        override fun onTick(millisUntilFinished: Long) {
            // Holds the remaining milliseconds for onPay, updated about once per second.
            leftTime = millisUntilFinished
        }
    }

}
