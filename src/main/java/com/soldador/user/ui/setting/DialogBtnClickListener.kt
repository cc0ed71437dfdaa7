/*
 * Button handler for the settings page's confirm dialogs: the left button (取消) only closes the
 * dialog, the right button (确定) closes it and runs the confirmed action.
 */
package com.soldador.user.ui.setting

import com.soldador.base.ui.dialog.CustomDialogZX

class DialogBtnClickListener(private val dialog: CustomDialogZX, private val block: () -> Unit) :
        CustomDialogZX.OnBtnClickListener {

    override fun onLeftClick() {
        dialog.dialogDismiss()
    }

    override fun onRightClick() {
        dialog.dialogDismiss()
        block()
    }
}
