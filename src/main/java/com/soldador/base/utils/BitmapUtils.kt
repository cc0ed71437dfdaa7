/*
 * Turns a video frame or a view into a bitmap and writes bitmaps to disk as JPEG. Captures paint a
 * white background before drawing the view and use RGB_565, so the result has no alpha. Failures
 * are logged and returned as null or false rather than thrown.
 */
package com.soldador.base.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.view.View
import com.soldador.base.web.view.GSWebView
import java.io.File
import java.io.FileOutputStream

object BitmapUtils {

    /** 取网络视频第一秒附近的一帧并缩放到给定尺寸，失败时为 null（耗时，勿在主线程调用） */
    @JvmStatic
    fun createVideoThumbnail(url: String?, width: Int, height: Int): Bitmap? {
        if (url.isNullOrEmpty()) {
            return null
        }
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(url, HashMap())
            // 1_000_000 microseconds is 1 s; OPTION_CLOSEST_SYNC takes the nearest sync frame,
            // which may not be exactly at 1 s.
            val frame = retriever.getFrameAtTime(1_000_000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    ?: return null
            // OPTIONS_RECYCLE_INPUT recycles the full-size frame after scaling, so only the
            // thumbnail is kept.
            ThumbnailUtils.extractThumbnail(frame, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
        } catch (e: Exception) {
            LogUtil.e("createVideoThumbnail:$e")
            null
        } finally {
            try {
                // Errors from release are swallowed so they don't replace the result already
                // chosen.
                retriever.release()
            } catch (e: Exception) {
            }
        }
    }

    /** 把 View 当前的样子画成图片（白底） */
    @JvmStatic
    fun getViewBitmap(view: View): Bitmap {
        // Each side is at least 1 px because createBitmap rejects zero, as for a view not yet laid
        // out.
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }

    /** 以 JPEG 存到 dir/fileName，成功返回 true */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, dir: String, fileName: String): Boolean {
        return try {
            val folder = File(dir)
            if (!folder.exists()) {
                folder.mkdirs()
            }
            FileOutputStream(File(folder, fileName)).use {
                // compress's Boolean is the value of use and so the method's return value.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
        } catch (e: Exception) {
            LogUtil.e("saveBitmap:$e")
            false
        }
    }

    /**
     * 小程序分享封面：按页面宽度截取网页顶部 5:4 的区域。
     */
    fun getBitmap(decorView: View, webView: GSWebView): Bitmap {
        val width = maxOf(decorView.width, webView.width, 1)
        // Height is 4/5 of the width, capped at the web view's height: width 1080 gives 864, and a
        // 600 px tall web view gives 600.
        val height = maxOf(minOf(webView.height, width * 4 / 5), 1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        webView.draw(canvas)
        return bitmap
    }
}
