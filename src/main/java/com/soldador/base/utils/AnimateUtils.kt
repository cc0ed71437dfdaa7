/*
 * Small view animations: an arrow turned up or down when a section opens or closes.
 */
package com.soldador.base.utils

import android.content.Context
import android.widget.ImageView

object AnimateUtils {
    @JvmStatic
    fun PopRotateUp(context: Context?, view: ImageView) {
        view.animate().rotation(180f).setDuration(200).start()
    }

    @JvmStatic
    fun PopRotateDown(context: Context?, view: ImageView) {
        view.animate().rotation(0f).setDuration(200).start()
    }
}
