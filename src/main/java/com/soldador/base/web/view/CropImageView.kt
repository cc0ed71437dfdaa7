/*
 * Image view subclass that adds only the CropMode enum, whose single value RATIO_1_1 is the
 * default crop frame in CameraParams.
 */
package com.soldador.base.web.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * 选图后裁剪用的图片控件；目前只用到 CropMode（选图参数 CameraParams 里的裁剪框比例）。
 */
class CropImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    enum class CropMode {
        /** 1:1 正方形 */
        RATIO_1_1
    }
}
