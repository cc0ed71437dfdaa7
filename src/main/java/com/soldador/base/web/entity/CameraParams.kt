/*
 * Serializable holder of picker options (single selection, whether to crop, crop frame ratio) and
 * the chosen image's local path; by default it selects one image, does not crop, and uses a square
 * frame.
 */
package com.soldador.base.web.entity

import com.soldador.base.web.view.CropImageView
import java.io.Serializable

/**
 * 选图页的参数，去时带选择方式，回来时带选中图片的路径（同一个 key：extra_camerasdk_parameter）。
 */
class CameraParams : Serializable {
    /** 只选一张 */
    var single_mode = true
    /** 选完是否裁剪 */
    var croper_image = false
    var cropMode = CropImageView.CropMode.RATIO_1_1
    /** 选中图片的本地路径 */
    var curImagePath: String? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
