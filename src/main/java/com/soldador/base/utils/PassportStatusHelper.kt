/*
 * Guards the AI study features (wrong-question book ...) that need the unified account (passport):
 * when StudyVariables.PASSPORT_OPEN is off for the signed-in account, the caller asks this helper,
 * which tells the user in a one-button dialog that the feature is not open for the account.
 */
package com.soldador.base.utils

import android.app.Activity
import com.soldador.base.ui.dialog.CustomDialogZX

object PassportStatusHelper {

    fun checkPassportStatus(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) return
        val dialog = CustomDialogZX(activity, "", "当前账号暂未开通该功能，请联系客服或稍后再试", "", "知道了", true)
        dialog.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
            override fun doConfirm() {
                dialog.dismiss()
            }
        })
        dialog.dialogShow()
    }
}
