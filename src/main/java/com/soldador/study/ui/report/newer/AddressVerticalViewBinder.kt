/*
 * Fills one study-report row from an Item: the lesson title, the online and camera durations, the
 * coin and trophy counts with a "枚" suffix, and an attendance badge. Every duration goes through
 * buildTimeEnglish, so all time fields share the same compact "XhYmin" form. The attendance code
 * chooses the badge background and text, and any code other than 0, 1 or 2 hides the badge.
 */
package com.soldador.study.ui.report.newer

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.soldador.base.adapter.BaseViewBinder
import com.soldador.base.adapter.DefaultViewHolder
import com.soldador.base.entity.Item
import com.soldador.study.R

/**
 * 用于报告视图样式绑定
 */
class AddressVerticalViewBinder : BaseViewBinder<Item, DefaultViewHolder>() {
    override fun getItemLayoutId(): Int = R.layout.item_study_report
    override fun onBaseBindViewHolder(
        view: View,
        holder: DefaultViewHolder,
        item: Item,
        position: Int
    ) {
        item.let {
            view.findViewById<TextView>(R.id.tvStudyReportTitle).text = it.lecturesName
            // Hours and minutes arrive as separate fields; for example, 1 and 5 render as
            // "1h5min".
            view.findViewById<TextView>(R.id.tvOnlineTime).text = buildTimeEnglish(it.onlineTimeHours, it.onlineTimeMinutes)
            view.findViewById<TextView>(R.id.tvGold).text = it.coinCount.toString()+"枚"
            view.findViewById<TextView>(R.id.tvCameraTime).text = buildTimeEnglish(it.cameraTimeHours, it.cameraTimeMinutes)
            view.findViewById<TextView>(R.id.tvTrophyCount).text = it.trophyCount.toString()+"枚"
            // Each shown branch sets the badge back to VISIBLE because a reused row view may still
            // be hidden from an earlier item that fell into the else branch.
            when(it.attendanceStatus){
                // 未签到
                0->{
                    view.findViewById<TextView>(R.id.tvAttendanceType).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.tvAttendanceType).background = ContextCompat.getDrawable(context, R.drawable.study_report_not_attendance)
                    view.findViewById<TextView>(R.id.tvAttendanceType).text = it.attendanceStatusName
                }
                // 准时
                1->{
                    view.findViewById<TextView>(R.id.tvAttendanceType).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.tvAttendanceType).background = ContextCompat.getDrawable(context, R.drawable.study_report_attendance_punctuality)
                    view.findViewById<TextView>(R.id.tvAttendanceType).text = it.attendanceStatusName
                }
                // 迟到
                2->{
                    view.findViewById<TextView>(R.id.tvAttendanceType).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.tvAttendanceType).background = ContextCompat.getDrawable(context, R.drawable.study_report_attendance_late)
                    // For a late arrival the server's status name is not used; the text is "迟到"
                    // plus the lag duration, so 0 hours and 12 minutes gives "迟到12min".
                    view.findViewById<TextView>(R.id.tvAttendanceType).text = "迟到${buildTimeEnglish(it.lagTimeHours, it.lagTimeMinutes)}"
                }
                else->{
                    view.findViewById<TextView>(R.id.tvAttendanceType).visibility = View.GONE
                }
            }
        }
    }
    /**
     * Adds the hour part only when hour > 0 and the minute part only when min > 0, so zero or
     * negative parts are dropped: (2, 0) gives "2h", (1, 30) gives "1h30min", and (0, 0) falls
     * through to "0min".
     */
    private fun buildTimeEnglish(hour: Int, min: Int): String {
        val buffer = StringBuffer()
        if (hour > 0) {
            buffer.append("${hour}h")
        }
        if (min > 0) {
            buffer.append("${min}min")
        }
        // Without this fallback, a zero duration would leave the label blank.
        if (buffer.isEmpty()){
            return "0min"
        }
        return buffer.toString()
    }
}
