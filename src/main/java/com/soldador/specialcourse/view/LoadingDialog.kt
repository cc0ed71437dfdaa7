/*
 * Shows a loading dialog with the loadingDialog style, inflating specialcourse_loading_dialog and
 * centering it in its window.
 */
package com.soldador.specialcourse.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import com.soldador.specialcourse.R

/**
 * Description: Loading
 */
class LoadingDialog : Dialog {
    constructor(context: Context) : super(context, R.style.loadingDialog) {
        setContentView(R.layout.specialcourse_loading_dialog)
        val dialogWindow = window
        // Writing the attributes back is what applies the changed gravity to the window.
        val lp = dialogWindow.attributes
        lp.gravity = Gravity.CENTER
        dialogWindow.attributes = lp
    }

    override fun dismiss() {
        super.dismiss()
    }
}
