/*
 * Uploads a homework's answer photos, one file a call, to the cloud disk the homework detail names
 * (its address and business key, with the authorization), through the base library's Upload. Each
 * file is kept under the business key and its name; the listener set by init gets the key and the
 * file's address, or the error. The photos go as they are.
 */
package com.soldador.study.ui.homework

import com.gsbaselib.utils.upload.Upload
import java.io.File

class GSUploader2(private val url: String?, private val businessKey: String?) {

    private var listener: Upload.UploadListener? = null

    fun init(listener: Upload.UploadListener) {
        this.listener = listener
    }

    fun uploadFileToCloud(authorization: String?, path: String, compress: Boolean, showProgress: Boolean) {
        val key = "$businessKey/${System.currentTimeMillis()}-${File(path).name}"
        // The result is passed to the listener set when it comes, which may be after this call
        Upload.Instance().Request(url, key, path, authorization, object : Upload.UploadListener {
            override fun uploadSuccess(vararg url: String) {
                listener?.uploadSuccess(*url)
            }

            override fun uploadError() {
                listener?.uploadError()
            }
        })
    }
}
