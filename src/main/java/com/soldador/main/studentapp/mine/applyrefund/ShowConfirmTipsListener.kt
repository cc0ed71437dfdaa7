/*
 * The buttons of the refund form's "still refund?" dialog: cancel closes it, confirm closes it and
 * submits the form.
 */
package com.soldador.main.studentapp.mine.applyrefund

import com.soldador.base.ui.dialog.CustomDialogZX

class ShowConfirmTipsListener(private val dialog: CustomDialogZX, private val activity: ApplyRefundActivity) :
    CustomDialogZX.OnBtnClickListener {
    override fun onLeftClick() {
        dialog.dialogDismiss()
    }

    override fun onRightClick() {
        dialog.dialogDismiss()
        activity.confirmSubmit()
    }
}

/**
 * The buttons of a refused submission's tips: both close them; with jumpOrder the right one ("去处理")
 * also opens the orders to deal with.
 */
class ShowTipsListener(private val dialog: CustomDialogZX, private val jumpOrder: Boolean) :
    CustomDialogZX.OnBtnClickListener {
    override fun onLeftClick() {
        dialog.dialogDismiss()
    }

    override fun onRightClick() {
        dialog.dialogDismiss()
        if (jumpOrder) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/main/orderList").navigation()
        }
    }
}
