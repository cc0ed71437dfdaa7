/*
 * The button listeners of TransClassConfirmPriceActivity's dialogs: cancelling the transfer,
 * leaving with a difference to pay or to refund, and the expired transfer.
 */
package com.soldador.main.studentapp.service.transclass

import com.soldador.base.ui.dialog.CustomDialogZX

/** 撤销转班：左“确定”撤销，右“考虑一下” */
class CancelDialogClickListener(val dialog: CustomDialogZX, val activity: TransClassConfirmPriceActivity) : CustomDialogZX.OnBtnClickListener {
    /**
     * Closes the dialog before the activity's cancel runs.
     */
    override fun onLeftClick() {
        dialog.dialogDismiss()
        // Same call as AlertRetClickListener's left button; only TimeOutClickListener passes true.
        activity.cancelPay(false)
    }

    override fun onRightClick() {
        // Keeps the transfer and leaves the user on the price page.
        dialog.dialogDismiss()
    }
}

/** 应付差价时离开：左“确认离开”去订单列表待付款，右“继续支付” */
class AlertClickListener(val dialog: CustomDialogZX, val activity: TransClassConfirmPriceActivity) : CustomDialogZX.OnBtnClickListener {
    override fun onLeftClick() {
        dialog.dialogDismiss()
        // The order list is opened first, then the price page is closed.
        activity.jumpOrderListPage()
        activity.finish()
    }

    override fun onRightClick() {
        dialog.dialogDismiss()
    }
}

/** 应退差价时离开：左“确认离开”转班作废，右“考虑一下” */
class AlertRetClickListener(val dialog: CustomDialogZX, val activity: TransClassConfirmPriceActivity) : CustomDialogZX.OnBtnClickListener {
    override fun onLeftClick() {
        dialog.dialogDismiss()
        // Leaving when a refund is due cancels the transfer, the same call as
        // CancelDialogClickListener's left button.
        activity.cancelPay(false)
    }

    override fun onRightClick() {
        dialog.dialogDismiss()
    }
}

/** 转班已过期：两个按钮都撤销这次转班 */
class TimeOutClickListener(val dialog: CustomDialogZX, val activity: TransClassConfirmPriceActivity) : CustomDialogZX.OnBtnClickListener {
    /**
     * Both buttons do the same thing.
     */
    override fun onLeftClick() {
        dialog.dialogDismiss()
        // The expired transfer can only be closed by cancelling it.
        activity.cancelPay(true)
    }

    override fun onRightClick() {
        dialog.dialogDismiss()
        activity.cancelPay(true)
    }
}
