/*
 * Copies files by streaming their bytes, and uses that copy to place a timestamped JPEG duplicate
 * of an image in a folder under the public pictures directory.
 */
package com.soldador.base.utils

import android.os.Environment

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

object FileUtils {

     /**
      * Streams 1024-byte chunks until read returns -1 at end of file. Any exception from opening
      * or copying is printed and not rethrown, and whichever streams were opened are closed in
      * finally.
      */
     fun copy(source: File, target: File) {
        var fis: FileInputStream? = null
        var fos: FileOutputStream? = null
        try {
            fis = FileInputStream(source)
            fos = FileOutputStream(target)
            val buf = ByteArray(1024)
            var len = fis.read(buf)
            while (len > 0) {
                fos.write(buf, 0, len)
                len = fis.read(buf)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                if (fis != null) {
                    fis.close()
                }
                if (fos != null) {
                    fos.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }


    fun saveImageFileToGallery(file: File): File {
        // The millisecond timestamp gives each save a distinct name, so repeated saves do not
        // overwrite each other.
        val tmpName = "JPEG_SoldaDor_ClassQRCode" + System.currentTimeMillis() + ".jpg"
        val path = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "test")
        if (!path.exists()) {
            path.mkdirs()
        }
        val outFile = File(path, tmpName)
        copy(file, outFile)
        return outFile
    }


}
