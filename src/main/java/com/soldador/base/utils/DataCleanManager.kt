/*
 * Measures and clears the app's cache folders (internal cache, and external cache when storage is
 * mounted). The size is shown on the settings page; "0K" means there is nothing to clear.
 */
package com.soldador.base.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal

/**
 * Both public methods check the same mounted state, so the size shown covers the same folders that
 * clearing empties.
 */
object DataCleanManager {

    /**
     * 缓存总大小，格式如 "0K"、"12.5KB"、"3.21MB"
     */
    @JvmStatic
    fun getTotalCacheSize(context: Context): String {
        var size = getFolderSize(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            size += getFolderSize(context.externalCacheDir)
        }
        return getFormatSize(size.toDouble())
    }

    /**
     * 清空内部与外部缓存目录里的内容
     */
    @JvmStatic
    fun clearAllCache(context: Context) {
        deleteContents(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteContents(context.externalCacheDir)
        }
    }

    private fun deleteContents(dir: File?) {
        // Deletes only the children, so the cache folders themselves remain; a null listing
        // deletes nothing.
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun getFolderSize(file: File?): Long {
        if (file == null || !file.exists()) return 0
        if (file.isFile) return file.length()
        var size = 0L
        // Recurses into subfolders; a folder whose listing is null adds 0.
        file.listFiles()?.forEach { size += getFolderSize(it) }
        return size
    }

    private fun getFormatSize(size: Double): String {
        val kiloByte = size / 1024
        // Anything under 1024 bytes, including an empty cache, shows "0K".
        if (kiloByte < 1) {
            return "0K"
        }
        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            // 12800 bytes is 12.5 KB, giving "12.5KB"; about 3,366,000 bytes gives "3.21MB".
            return format(kiloByte) + "KB"
        }
        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            return format(megaByte) + "MB"
        }
        return format(gigaByte) + "GB"
    }

    /**
     * Rounds half-up to 2 places; stripTrailingZeros turns 12.50 into 12.5, and toPlainString
     * keeps a value such as 10 from printing as "1E+1".
     */
    private fun format(value: Double): String =
            BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString()
}
