/*
 * Treats a null or zero-length path as empty; a path of only spaces is not empty.
 */
package com.soldador.base.web.utils

object CameraFileUtils {

    /** 路径为空 */
    @JvmStatic
    fun isEmpty(path: String?): Boolean = path.isNullOrEmpty()
}
