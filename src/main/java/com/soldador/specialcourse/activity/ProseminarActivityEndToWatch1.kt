/*
 * Handles the server's reply for a ProseminarActivity report request. A usable report is stored on
 * the activity, the media controller's report state is set, the result dialog that fits finishEnum
 * is opened, and a TASK_COMPLETE event is posted. An empty body, a zero status or a transport
 * error all lead to ErrorRetry. The retry choice depends on finishEnum: 3 calls getResult(2), 1
 * calls getTaskStatus with TASK_TRY, and 2 calls getTaskStatus with TASK_NO_TRY. Any other value
 * does nothing.
 */
package com.soldador.specialcourse.activity

import com.easefun.polyvsdk.player.proseminar.ProseminarMediaController
import com.soldador.specialcourse.R
import com.soldador.specialcourse.bean.SpecialClassReportEntity
import com.soldador.specialcourse.event.SpecialCourseEventType
import com.gsbaselib.base.event.EventBean
import com.gsbaselib.net.callback.GSHttpResponse
import com.gsbaselib.net.callback.GSJsonCallback
import com.lzy.okgo.model.Response

import org.greenrobot.eventbus.EventBus

class ProseminarActivityEndToWatch1 internal constructor(
    private val activity: com.soldador.specialcourse.activity.ProseminarActivity
) :
    GSJsonCallback<SpecialClassReportEntity>() {
    override fun onResponseSuccess(
        response: Response<*>?,
        code: Int,
        result: GSHttpResponse<SpecialClassReportEntity>
    ) {
        // The reply can arrive after the activity has closed. Returning here keeps the code from
        // touching its views, dialogs or fragments.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        activity.dismissLoadingDialog()
        // Both conditions must hold. A non-null body with status 0 still goes to the retry dialog.
        if (result.body != null && result.status != 0) {
            // Stores the report on getHomeworkResp so other activity code can read it after this
            // callback.
            activity.getHomeworkResp.specialClassReport = result.body
            activity.findViewById<ProseminarMediaController>(R.id.proMediaController).uiReport(true)
            // finishEnum 2 opens the not-over dialog and 1 opens the over dialog. Other values
            // open neither, but the event is still posted and the option fragment is still shown.
            if (activity.finishEnum == 2) {
                activity.optionFragment?.showResultNotOverDialog(result.body)
            }
            if (activity.finishEnum == 1) {
                activity.optionFragment?.showResultOverDialog(result.body)
            }
            EventBus.getDefault().post(EventBean(SpecialCourseEventType.TASK_COMPLETE))
            activity.optionFragmentVisibility(true)
        } else {
            // The retry repeats the request that matches finishEnum, so the retried flow calls
            // back into the same screen state.
            ErrorRetry.createDialog(activity,object: OnRetryLickListener{
                override fun onRetry() {
                    if (activity.finishEnum == 3) {
                        activity.getResult(2)
                    } else if (activity.finishEnum == 1) {
                        activity.getTaskStatus(ProseminarActivity.TASK_TRY, 0)
                    } else if (activity.finishEnum == 2) {
                        activity.getTaskStatus(ProseminarActivity.TASK_NO_TRY, 0)
                    }
                }
            })
        }
    }

    override fun onResponseError(
        response: Response<*>?,
        code: Int,
        result: String?
    ) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        activity.dismissLoadingDialog()
        // Same retry mapping as the empty-result case, reached when the request itself failed.
        ErrorRetry.createDialog(activity,object: OnRetryLickListener{
            override fun onRetry() {
                if (activity.finishEnum == 3) {
                    activity.getResult(2)
                } else if (activity.finishEnum == 1) {
                    activity.getTaskStatus(ProseminarActivity.TASK_TRY, 0)
                } else if (activity.finishEnum == 2) {
                    activity.getTaskStatus(ProseminarActivity.TASK_NO_TRY, 0)
                }
            }
        })
    }

}
