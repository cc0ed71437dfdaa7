/*
 * Closes the dialog and calls the activity's cancelPay(true) from either button, so the user's
 * choice never changes the outcome.
 */
package com.soldador.main.studentapp.mine.order

import com.soldador.base.ui.dialog.CustomDialogZX

/*
 **@Description: 弹窗按钮监听
 */
class CancelPayDialogListener constructor(val dialog:CustomDialogZX,val activity: NewNormalOrderDetailActivity) : CustomDialogZX.OnBtnClickListener {
    override fun onRightClick() {
        dialog.dialogDismiss()
        activity.cancelPay(true)
    }

    override fun onLeftClick() {
        dialog.dialogDismiss()
        activity.cancelPay(true)
    }
}
