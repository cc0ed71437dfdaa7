/*
 * Opens the video speed dialog when the player's speed control is clicked. When the user picks a
 * speed, the new speed goes to the shared SpecialCourseVideoModel, the controller's speed label
 * and the PolyvVideoView. The dialog fragment instance is owned by the activity and reused on each
 * click. The callback is attached right after show, before the user can pick a value.
 */
package com.soldador.specialcourse.activity

import android.view.View

import com.easefun.polyvsdk.player.proseminar.Proseminar
import com.easefun.polyvsdk.player.proseminar.ProseminarMediaController
import com.easefun.polyvsdk.video.PolyvVideoView
import com.soldador.specialcourse.R
import com.soldador.specialcourse.bean.SpecialCourseVideoModel
import com.soldador.specialcourse.fragment.VideoSpeedDialogFragment
import com.gsbaselib.utils.ToastUtil

internal class ProseminarActivityInitMediaController5(private val activity: ProseminarActivity) :
    Proseminar.OnClickVideoSpeedListener {
    override fun onClickVideoSpeed(view: View?) {
        // Showing a fragment that is already added throws IllegalStateException, so repeated taps
        // while the dialog is open are ignored.
        if (!activity.mVideoSpeedDialogFragment.isAdded) {
            activity.mVideoSpeedDialogFragment.show(
                activity.supportFragmentManager, "VideoSpeedDialogFragment")
            activity.mVideoSpeedDialogFragment
                .setSwitchVideoSpeedCallBack(object : VideoSpeedDialogFragment.SwitchVideoSpeedCallBack {
                    override fun switchVideoSpeed(speed: Float) {
                        // A toast appears only when the speed actually changes. Picking the
                        // current speed again still updates the label and the player below.
                        if (speed != SpecialCourseVideoModel.videoSpeed) {
                            ToastUtil.showToast(
                                activity.getString(
                                    R.string.specialcourse_speed_changed,
                                    "$speed"
                                )
                            )
                        }
                        // The speed is stored in the shared model, so later speed comparisons use
                        // this value.
                        SpecialCourseVideoModel.videoSpeed = speed
                        activity.findViewById<ProseminarMediaController>(R.id.proMediaController).setSpeedText(activity.getString(
                            R.string.specialcourse_video_speed_d,
                            speed.toString()
                        ))
                        activity.findViewById<PolyvVideoView>(R.id.videoView).setSpeed(speed)
                        // Closes the dialog without throwing even if the activity's state has
                        // already been saved.
                        activity.mVideoSpeedDialogFragment.dismissAllowingStateLoss()
                    }
                })
        }
    }
}
