/*
 * Downloads a URL to a file with OkHttp: the response is checked for success, the folder is made,
 * free space is compared with Content-Length, and the body is streamed to the file with
 * whole-percent progress. Outcomes reach the caller through onDownloadSuccess, onDownloadFailed or
 * onHasMoreAvaliableSpace. One instance, and with it one OkHttpClient, is shared through get().
 */
package com.soldador.base.utils

import android.os.StatFs
import com.blankj.utilcode.util.Utils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * OkHttp 文件下载。回调都在下载线程上，需要改界面的调用方自己切主线程。
 */
class DownloadUtil private constructor() {
    private val okHttpClient = OkHttpClient()

    interface OnDownloadListener {
        fun onDownloadSuccess(file: File)

        /** 进度 0~100 */
        fun onDownloading(progress: Int)

        fun onDownloadFailed()

        /** 剩余存储空间不够放下这个文件 */
        fun onHasMoreAvaliableSpace()
    }

    /**
     * 下载到应用外部文件目录下的 saveDir（如 "/soldador_student/apk/"），文件名取链接最后一段。
     */
    fun download(url: String, saveDir: String, listener: OnDownloadListener) {
        // Falls back to internal filesDir when external storage has no files dir; File(parent,
        // child) appends saveDir even when it starts with "/".
        val root = Utils.getApp().getExternalFilesDir(null) ?: Utils.getApp().filesDir
        download(url, File(root, saveDir).absolutePath, getNameFromUrl(url), listener)
    }

    /** 下载到绝对路径 saveDir 下的 fileName，已有同名文件时覆盖 */
    fun download(url: String, saveDir: String, fileName: String, listener: OnDownloadListener) {
        val request = try {
            // Builder.url throws IllegalArgumentException for a malformed URL, which is reported
            // as a failure without sending anything.
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            listener.onDownloadFailed()
            return
        }
        okHttpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.onDownloadFailed()
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response and its body after save returns, whichever path it took.
                response.use { save(it, File(saveDir), fileName, listener) }
            }
        })
    }

    private fun save(response: Response, dir: File, fileName: String, listener: OnDownloadListener) {
        val body = response.body
        if (!response.isSuccessful || body == null) {
            listener.onDownloadFailed()
            return
        }
        // Goes on only if the folder already exists or mkdirs succeeds.
        if (!dir.exists() && !dir.mkdirs()) {
            listener.onDownloadFailed()
            return
        }
        val total = body.contentLength()
        // contentLength is -1 when the size is unknown; then both the space check and progress
        // reports are skipped.
        if (total > 0 && total > StatFs(dir.absolutePath).availableBytes) {
            listener.onHasMoreAvaliableSpace()
            return
        }
        val file = File(dir, fileName)
        try {
            body.byteStream().use { input ->
                file.outputStream().use { output ->
                    val buf = ByteArray(8 * 1024)
                    var sum = 0L
                    // Starting at -1 lets 0% be reported first; afterwards only changed
                    // percentages are sent, so at most 101 progress calls.
                    var lastProgress = -1
                    while (true) {
                        val len = input.read(buf)
                        if (len == -1) break
                        output.write(buf, 0, len)
                        sum += len
                        if (total > 0) {
                            // Multiplies before dividing in Long to avoid early truncation: 5000
                            // of 20000 bytes gives 500000 / 20000 = 25.
                            val progress = (sum * 100 / total).toInt()
                            if (progress != lastProgress) {
                                lastProgress = progress
                                listener.onDownloading(progress)
                            }
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // Removes the partial file so no truncated file stays under that name.
            file.delete()
            listener.onDownloadFailed()
            return
        }
        listener.onDownloadSuccess(file)
    }

    private fun getNameFromUrl(url: String): String {
        // "a/b/app.apk?v=2" gives "app.apk"; a URL ending in "/" gives "download".
        return url.substringBefore('?').substringAfterLast('/').ifEmpty { "download" }
    }

    companion object {
        private val instance by lazy { DownloadUtil() }

        @JvmStatic
        fun get(): DownloadUtil = instance
    }
}
