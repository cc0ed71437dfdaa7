/*
 * Small view animations: an arrow turned up or down when a section opens or closes; a panel
 * dropping open under its title or folding back up.
 */
package com.soldador.base.utils

import android.content.Context
import android.view.View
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

    @JvmStatic
    fun PopOpenDown(view: View) {
        view.visibility = View.VISIBLE
        view.translationY = -view.height.toFloat()
        view.animate().translationY(0f).setDuration(200).start()
    }

    @JvmStatic
    fun PopCloseUp(view: View) {
        view.animate().translationY(-view.height.toFloat()).setDuration(200).withEndAction {
            view.visibility = View.GONE
            view.translationY = 0f
        }.start()
    }
}
