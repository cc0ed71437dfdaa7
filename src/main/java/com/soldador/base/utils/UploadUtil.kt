/*
 * Uploads pictures to the object storage (OSS), several at a time; the address of each uploaded
 * picture goes to Variables.oss_imgs, and the listener hears of each upload and (on the main thread) of the end.
 */
package com.soldador.base.utils

import android.os.Handler
import android.os.Looper
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.soldador.base.global.Variables
import java.io.File
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

class UploadUtil {
    private var listener: UploadUtils.OnUploadListener? = null
    private var executor: ExecutorService? = null

    fun setOnUploadListener(listener: UploadUtils.OnUploadListener) {
        this.listener = listener
    }

    fun submitAll(oss: OSS?, paths: List<String>) {
        val pool = Executors.newFixedThreadPool(3)
        executor = pool
        val left = AtomicInteger(paths.size)
        val failed = AtomicInteger(0)
        paths.forEachIndexed { index, path ->
            pool.execute {
                try {
                    val key = UploadUtils.FOLDER + UUID.randomUUID() + "." + File(path).extension.ifEmpty { "jpg" }
                    oss!!.putObject(PutObjectRequest(UploadUtils.BUCKET, key, path))
                    synchronized(Variables.oss_imgs) { Variables.oss_imgs.add(oss.presignPublicObjectURL(UploadUtils.BUCKET, key)) }
                    listener?.onThreadFinish(index)
                } catch (e: InterruptedException) {
                    listener?.onThreadInterrupted(index)
                    return@execute
                } catch (e: Exception) {
                    LogUtil.e("UploadUtil:$e")
                    failed.incrementAndGet()
                }
                if (left.decrementAndGet() == 0) {
                    // the end is heard on the main thread: the listener goes on with dialogs and the form
                    Handler(Looper.getMainLooper()).post {
                        if (failed.get() == 0) listener?.onAllSuccess() else listener?.onAllFailed()
                    }
                    pool.shutdown()
                }
            }
        }
    }

    fun shutDownNow() {
        executor?.shutdownNow()
    }
}
