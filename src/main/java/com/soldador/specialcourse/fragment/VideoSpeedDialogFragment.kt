/*
 * Builds a vertical list of five speed rows (0.75x to 2x) in code and marks as selected the row
 * equal to the shared SpecialCourseVideoModel.videoSpeed. A tap is reported through the host's
 * SwitchVideoSpeedCallBack. The dialog neither writes the shared speed nor dismisses itself; both
 * are left to whoever receives the callback.
 */
package com.soldador.specialcourse.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.soldador.specialcourse.R
import com.soldador.specialcourse.bean.SpecialCourseVideoModel

/**
 * 视频倍速选择
 */
class VideoSpeedDialogFragment : DialogFragment() {

    interface SwitchVideoSpeedCallBack {
        fun switchVideoSpeed(speed: Float)
    }

    /**
     * Held only by this instance; it is not saved in arguments or instance state.
     */
    private var switchVideoSpeedCallBack: SwitchVideoSpeedCallBack? = null

    fun setSwitchVideoSpeedCallBack(callBack: SwitchVideoSpeedCallBack) {
        switchVideoSpeedCallBack = callBack
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = LinearLayout(requireContext())
        layout.orientation = LinearLayout.VERTICAL
        for (speed in floatArrayOf(0.75f, 1f, 1.25f, 1.5f, 2f)) {
            val item = TextView(requireContext())
            // speed.toString() gives text such as "0.75", "1.0" and "2.0", which is formatted into
            // the string resource.
            item.text = getString(R.string.specialcourse_video_speed_d, speed.toString())
            item.gravity = Gravity.CENTER
            // This is an exact float match, so a shared speed outside the five values, such as
            // 1.1, leaves no row selected.
            item.isSelected = speed == SpecialCourseVideoModel.videoSpeed
            // The callback is read at tap time, so one set after the dialog is shown still
            // receives taps. With none set, a tap does nothing.
            item.setOnClickListener { switchVideoSpeedCallBack?.switchVideoSpeed(speed) }
            layout.addView(item, LinearLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.specialcourse_speed_item_height))
        }
        return layout
    }
}
