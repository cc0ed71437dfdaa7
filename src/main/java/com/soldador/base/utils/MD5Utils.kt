/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as hex text.
 */
package com.soldador.base.utils

import java.security.MessageDigest

object MD5Utils {

    /** UTF-8 字节的 MD5，32 位小写十六进制 */
    @JvmStatic
    fun md5(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        val sb = StringBuilder(digest.size * 2)
        for (b in digest) {
            // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as "ff"
            // rather than a sign-extended value.
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }
}
