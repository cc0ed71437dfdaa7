/*
 * Puts the base_icon_zk badge drawable onto whatever image view the caller passes.
 */
package com.soldador.base.ui.widget

import android.widget.ImageView
import com.soldador.base.R

/**
 * 课程角标
 */
object IconHelper {
    // 赠课角标
    fun setZKIcon(imageView: ImageView) {
        imageView.setImageResource(R.drawable.base_icon_zk)
    }
}
