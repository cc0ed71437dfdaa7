/*
 * The object storage the feedback pictures go to, and the listener of UploadUtil.
 */
package com.soldador.base.utils

object UploadUtils {
    const val BUCKET = "feedback"
    const val FOLDER = "worksheet/"

    interface OnUploadListener {
        fun onThreadFinish(index: Int)

        fun onAllSuccess()

        fun onAllFailed()

        fun onThreadProgressChange(index: Int, current: Int)

        fun onThreadInterrupted(index: Int)
    }
}
