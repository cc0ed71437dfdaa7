/*
 * Creates the loading dialogs shown while requests run.
 */
package com.soldador.base.loading

import android.content.Context

object DialogHelper {
    @JvmStatic
    fun getWaitDialog(context: Context): WaitDialog {
        return WaitDialog(context)
    }
}
