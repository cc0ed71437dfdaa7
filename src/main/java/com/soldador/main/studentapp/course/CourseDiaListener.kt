/*
 * Button listener of the class detail's titled dialogs: the left button closes the dialog, the
 * right one closes it and runs the block.
 */
package com.soldador.main.studentapp.course

import com.soldador.base.ui.dialog.CustomDialogTitleZX

class CourseDiaListener(private val block: () -> Unit, private val dialog: CustomDialogTitleZX) :
    CustomDialogTitleZX.OnBtnClickListener {
    override fun onLeftClick() {
        dialog.dialogDismiss()
    }

    override fun onRightClick() {
        dialog.dialogDismiss()
        block()
    }
}
