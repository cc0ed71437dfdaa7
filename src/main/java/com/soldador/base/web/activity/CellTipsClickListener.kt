/*
 * Both buttons close the dialog; the right one then has the activity place the call through
 * callPhone.
 */
package com.soldador.base.web.activity

import com.soldador.base.ui.dialog.CustomDialogZX

/**
 * 网页底部「热线电话」弹窗：取消只关弹窗，呼叫后打开拨号盘。
 */
class CellTipsClickListener(
        private val dialog: CustomDialogZX,
        private val activity: SecondWebActivity
) : CustomDialogZX.OnBtnClickListener {

    override fun onLeftClick() {
        dialog.dialogDismiss()
    }

    override fun onRightClick() {
        dialog.dialogDismiss()
        activity.callPhone()
    }
}
