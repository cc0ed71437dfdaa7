/*
 * Shows one card per refundable course record on the apply-for-refund order screen, filling each
 * item_refund_course row from a GSLessonsRecordItem. onCreateViewHolder inflates the row and also
 * stores the parent's Context, which onBindViewHolder later needs for a string resource, so
 * binding relies on a holder having been created first. onBindViewHolder copies text fields
 * straight into the row, and runs money and coin strings through verifyIsZero to choose between a
 * plain zero, a formatted value or a hidden line. The list passed to the constructor is only read
 * by position here and is never changed.
 */
package com.soldador.main.studentapp.mine.applyrefund

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldador.base.entity.GSLessonsRecordItem
import com.soldador.base.ui.widget.TagTextView
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.base.utils.StringUtils
import com.soldador.main.R
import com.soldador.main.util.Utils

/**
 *  description: 退课中心 - 申请退课 - 订单详情
 */
class RefundCourseAdapter(private val refundCourseData: MutableList<GSLessonsRecordItem>) :
    RecyclerView.Adapter<RefundCourseAdapter.ViewHolder>() {

    /**
     * Set in onCreateViewHolder and read only when a precision class needs the class_teacher
     * label.
     */
    private lateinit var context: Context

    /**
     * Looks up every view of the row once per inflation, so binding only assigns text and
     * visibility.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val offerTips: TextView = itemView.findViewById(R.id.tv_offerTips)
        val courseTitle: TagTextView = itemView.findViewById(R.id.ttv_refundCourseTitle)
        val courseTime: TextView = itemView.findViewById(R.id.tv_courseTime)
        val courseArea: TextView = itemView.findViewById(R.id.tv_courseArea)
        val teacherDec: TextView = itemView.findViewById(R.id.tv_courseTeacher)

        val totalLessons: TextView = itemView.findViewById(R.id.tv_TotalLessonValue)
        val remaining: TextView = itemView.findViewById(R.id.tv_RemainingValue)
        val realAmount: TextView = itemView.findViewById(R.id.tv_RealAmountValue)
        val expendedTuition: TextView = itemView.findViewById(R.id.tv_ExpendedTuitionValue)
        val paidCoinTitle: TextView = itemView.findViewById(R.id.tv_PaidCoinsTitle)
        val paidCoins: TextView = itemView.findViewById(R.id.tv_PaidCoinsValue)
        val consumedCoinsTitle: TextView = itemView.findViewById(R.id.tv_ConsumedCoinsTitle)
        val consumedCoins: TextView = itemView.findViewById(R.id.tv_ConsumedCoinsValue)
        val refundAmount: TextView = itemView.findViewById(R.id.tv_refundAmountValue)
        val refundCoins: TextView = itemView.findViewById(R.id.tv_refundCoinsValue)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Kept for onBindViewHolder; RecyclerView creates a holder before it binds one, so this
        // lateinit field is set by the time it is read.
        context = parent.context
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_refund_course, parent, false)
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val record = refundCourseData[position]
        record?.apply {
            // 退款 - 申请退课 -优化建议
            holder.offerTips.text = tips
            /**
             * Empty or null tips hide the tip row, so a reused row does not keep the space or text
             * of an earlier record's tip.
             */
            holder.offerTips.visibility = if (TextUtils.isEmpty(tips)) View.GONE else View.VISIBLE

            // 课程标题
            Utils.setClassTag(holder.courseTitle, semester, wayOfTeaching, className)
            /**
             * For example, classTime "Sat 9:00" and regLessonNum 12 give "Sat 9:00 共12讲".
             */
            holder.courseTime.text = "$classTime 共${regLessonNum}讲"
            /**
             * Area shows only for teaching ways "0" and "2" and only when areaName is non-empty;
             * every other branch sets GONE explicitly, because rows are reused.
             */
            if (wayOfTeaching == "0" || wayOfTeaching == "2") {
                if (!TextUtils.isEmpty(areaName)) { // 为保证样式统一，需要先做为空判断
                    holder.courseArea.visibility = View.VISIBLE
                    holder.courseArea.text = areaName
                } else {
                    holder.courseArea.visibility = View.GONE
                }
            } else {
                holder.courseArea.visibility = View.GONE
            }

            /**
             * Precision classes label the teacher with the class_teacher string resource; all
             * other classes use a fixed 授课 prefix.
             */
            if (ClassNatureUtil.isPrecision(className)) {
                holder.teacherDec.text = "${context.getString(R.string.class_teacher)}：$teacherNames"
            } else {
                holder.teacherDec.text = "授课：$teacherNames"
            }
            // 退款 -共计课时
            holder.totalLessons.text = "${regLessonNum ?: 0}次"
            // 退款 -剩余课时
            holder.remaining.text = "${remainLesson ?: 0}次"
            // 退款 -实收费用
            if (verifyIsZero(realPay)) {
                // Zero, empty or null real pay prints ￥0; any other value goes through
                // StringUtils.formatPrice after the currency sign.
                holder.realAmount.text = "￥0"
            } else {
                holder.realAmount.text = "￥${StringUtils.formatPrice(realPay)}"
            }

            // -已消耗学费
            if (verifyIsZero(usedAmount)) {
                holder.expendedTuition.text = "￥0"
            } else {
                // Used tuition is shown with a leading minus, matching the - label of this line
                // item; a zero value prints ￥0 without a sign.
                holder.expendedTuition.text = "-￥${StringUtils.formatPrice(usedAmount)}"
            }

            // + 已支付学币
            if (verifyIsZero(realPayGold)) {
                // When paid coins are zero, both the title and the value are hidden, so the whole
                // line disappears instead of showing 0个.
                holder.paidCoinTitle.visibility = View.GONE
                holder.paidCoins.visibility = View.GONE
            } else {
                holder.paidCoinTitle.visibility = View.VISIBLE
                holder.paidCoins.visibility = View.VISIBLE
                holder.paidCoins.text = "${StringUtils.formatPrice(realPayGold)}个"
            }
            // -已消耗学币
            if (verifyIsZero(usedGold)) {
                // Same rule as paid coins: zero hides both the consumed-coin title and its value.
                holder.consumedCoins.visibility = View.GONE
                holder.consumedCoinsTitle.visibility = View.GONE
            } else {
                holder.consumedCoins.visibility = View.VISIBLE
                holder.consumedCoinsTitle.visibility = View.VISIBLE
                holder.consumedCoins.text = "-${StringUtils.formatPrice(usedGold)}个"
            }
            // = 可退款
            holder.refundAmount.text = "￥$amount"
            // = 可退学币
            if (verifyIsZero(gold)) {
                // Refundable coins are always shown, as 0个 when zero; unlike the other money
                // fields, amount and gold are printed as received, without formatPrice.
                holder.refundCoins.text = "0个"
            } else {
                holder.refundCoins.text = "${gold}个"
            }
        }
    }

    /**
     * Null, empty, "0" and "0.0" count as zero by exact string match; any other text is treated as
     * non-zero and takes the caller's non-zero branch.
     */
    private fun verifyIsZero(num: String?): Boolean {
        if (TextUtils.isEmpty(num) || "0.0" == num || "0" == num) {
            return true
        }
        return false
    }

    override fun getItemCount(): Int {
        return refundCourseData.size
    }
}
