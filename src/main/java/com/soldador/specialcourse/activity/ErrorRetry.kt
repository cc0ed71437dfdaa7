/*
 * Shows an error dialog on an activity with two actions. Exit closes the dialog and finishes the
 * activity. Retry closes the dialog and passes control to the caller's OnRetryLickListener.
 */
package com.soldador.specialcourse.activity

import android.app.Activity
import android.view.View

import com.soldador.specialcourse.R
import com.gsbaselib.utils.dialog.AbsAdapter
import com.gsbaselib.utils.dialog.DialogUtil

object ErrorRetry {
    fun createDialog(
        activity: Activity?,
        onRetryLickListener: OnRetryLickListener
    ) {
        // When activity is null, no dialog is created and the listener is never called.
        activity?.let { context ->
            DialogUtil.getInstance().create(
                context,
                R.layout.specialcourse_error_dialog,
                false,
                false
            ).show(object : AbsAdapter() {
                // Both buttons are bound to the same click listener, so onClick must tell them
                // apart by view id.
                override fun bindListener(onClickListener: View.OnClickListener) {
                    bindListener(
                        onClickListener,
                        R.id.tvExit
                    )
                    bindListener(
                        onClickListener,
                        R.id.tvRetry
                    )
                }

                override fun onClick(
                    v: View,
                    dialog: DialogUtil
                ) {
                    super.onClick(v, dialog)
                    if (R.id.tvExit == v.id) {
                        dialog.dismiss()
                        context?.finish()
                    } else if (R.id.tvRetry == v.id) {
                        // The dialog is closed before onRetry runs, so the retry begins with this
                        // dialog already dismissed.
                        dialog.dismiss()
                        onRetryLickListener.onRetry()
                    }
                }
            })
        }

    }
}
