/*
 * Either button closes the confirm dialog. The right button then opens the url with ACTION_VIEW,
 * and shows a toast if no app handles it.
 */
package com.soldador.base.web.activity

import android.content.Intent
import android.net.Uri
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.utils.ToastUtil

/**
 * 网页里邮件、地图、电话、短信链接的确认弹窗：确认后交给系统里能处理该链接的应用。
 */
class UrlDialogClickListener(
        private val dialog: CustomDialogZX,
        private val url: String,
        private val activity: SecondWebActivity
) : CustomDialogZX.OnBtnClickListener {

    override fun onLeftClick() {
        dialog.dialogDismiss()
    }

    override fun onRightClick() {
        dialog.dialogDismiss()
        try {
            // Uri.parse does no checking, so an unusable url shows up only as the exception from
            // startActivity.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            ToastUtil.show(activity, "未找到可以打开该链接的应用")
        }
    }
}
