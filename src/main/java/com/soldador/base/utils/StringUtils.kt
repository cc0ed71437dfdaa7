/*
 * Holds standalone string helpers with no shared state: URL decoding and encoding, price
 * formatting, whitespace stripping, CJK character checks, HTML to Spanned conversion, and two
 * version comparisons. Several helpers catch exceptions and return a fixed fallback ("" or "0")
 * instead of throwing. Both version comparisons throw if a segment is not numeric.
 */
package com.soldador.base.utils

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.DecimalFormat
import java.util.regex.Pattern

object StringUtils {
    fun toURLDecoded(paramString: String?): String {
        var str = ""
        // Null or empty input returns "" at once. A decode failure, such as a malformed "%"
        // escape, also returns "" because the catch keeps the initial value.
        if (paramString == null || paramString == "") {
            return str
        }
        try {
            str = URLDecoder.decode(paramString, "UTF-8")
        } catch (localException: Exception) {

        }
        return str
    }

    fun toURLEncoded(str: String?): String {
        if (TextUtils.isEmpty(str)) {
            return ""
        }
        var tempStr = ""
        try {
            tempStr = URLEncoder.encode(str, "UTF-8")
        } catch (e: Exception) {

        }

        return tempStr
    }

    fun formatPrice(str: String?): String {
        if (TextUtils.isEmpty(str)) {
            return "0"
        }
        var formattedPrice = "0"

        try {
            val bg = BigDecimal(str)
            // "#.##" keeps at most two fraction digits and drops trailing zeros. With HALF_UP,
            // "12.345" gives "12.35", "10.50" gives "10.5" and "3.00" gives "3". Text that
            // BigDecimal cannot parse falls back to "0".
            val df = DecimalFormat("#.##")
            df.roundingMode = RoundingMode.HALF_UP

            formattedPrice = df.format(bg)

        } catch (e: Exception) {

        }

        return formattedPrice
    }

    /**
     * 获取绝对值
     */
    fun formatePriceAbs(str: String?): String {
        if (TextUtils.isEmpty(str)) {
            return "0"
        }
        var formattedPrice = "0"

        try {
            val bg = BigDecimal(str)
            val df = DecimalFormat("#.##")
            df.roundingMode = RoundingMode.HALF_UP
            // Formats the absolute value the same way as formatPrice, so "-7.125" gives "7.13".
            formattedPrice = df.format(bg.abs())
        } catch (e: Exception) {

        }

        return formattedPrice
    }

    /**
     * 绝对值取整，如 "-50.00" 为 "50"
     */
    fun formatPriceAbsInt(str: String?): String {
        return try {
            // Null or unparseable input makes BigDecimal throw, which is caught and returns "0".
            // "-50.5" becomes 50.5 after abs(), then HALF_UP gives "51". toPlainString writes
            // "1E+3" as "1000".
            BigDecimal(str).abs().setScale(0, RoundingMode.HALF_UP).toPlainString()
        } catch (e: Exception) {
            "0"
        }
    }

     fun replaceBlank(src: String?): String {
        var str = ""
        if (src != null) {
            // The alternation matches tabs, line breaks and any run of whitespace. Empty matches
            // are replaced by nothing, so "a b\tc" becomes "abc".
            val p = Pattern.compile("\t|\r|\n|\\s*")
            val m = p.matcher(src)
            str = m.replaceAll("")
        }
        return str
    }

    //判断是否为汉字
    fun isChinese(c: Char): Boolean {
        // Also returns true for general punctuation, CJK symbols and full-width or half-width
        // forms, so a full-width comma counts as well as ideographs.
        val ub = Character.UnicodeBlock.of(c)
        return if (ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
            || ub === Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
            || ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
            || ub === Character.UnicodeBlock.GENERAL_PUNCTUATION
            || ub === Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
            || ub === Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
        ) {
            true
        } else {
            false
        }
    }

    fun fromHtml(source: String): Spanned {
        return if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // The source is wrapped in a span before parsing. API 24 and later use the legacy-mode
            // flag overload, and older releases use the single-argument form.
            Html.fromHtml("<span>$source</span>",
                Html.FROM_HTML_MODE_LEGACY
            )
        }else{
            Html.fromHtml("<span>$source</span>")
        }
    }

    fun compareVersion(version1: String, version2: String): Int {
        if (version1 == version2) {
            return 0
        }
        val version1Array =
            version1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
        val version2Array =
            version2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
        var index = 0
        var diff = 0
        val minLen = Math.min(version1Array.size, version2Array.size)
        // Walks the common segments and stops at the first numeric difference, leaving it in diff.
        // Trailing empty segments were dropped, so "1.2." equals "1.2". For "1.10" against "1.9",
        // diff is 1 and the result is 1.
        while (index < minLen && (version1Array[index].toInt() - version2Array[index].toInt()).also {
                diff = it
            } == 0) {
            index++
        }
        // 公共部分相同时，较长版本剩余段中有大于0的才算更大
        return when {
            diff != 0 -> {
                if (diff > 0) 1 else -1
            }
            // With an equal common prefix, "1.2.1" against "1.2" gives 1, while "1.2.0" against
            // "1.2" gives 0 because zero segments do not count.
            version1Array.drop(index).any { it.toInt() > 0 } -> {
                1
            }
            version2Array.drop(index).any { it.toInt() > 0 } -> {
                -1
            }
            else -> {
                0
            }
        }
    }

    /**
     * 版本号比较
     * 版本号规定为a.b.c.d...n，即小数点分隔的数字，至少是n>=1
     *         大前提是存在这样的数字规则。
     * 可以匹配常见的版本号，如2.006.3121.20160229、4.004.2780.20160127、3.161.3232.20160215
     *
     * @return 返回值如果是true，说明version1低于version2
     */
    fun compareVersionNew(version1: String, version2: String): Boolean {
        val serverVer = version1.split("\\.".toRegex()).toTypedArray()
        val localVer = version2.split("\\.".toRegex()).toTypedArray()
        val len: Int = java.lang.Integer.min(serverVer.size, localVer.size)
        if (len > 0) {
            var i = 0
            while (true) {
                // An empty segment, as in "1..2", counts as 0 here instead of throwing.
                val serverTmp: Int = if ("" == serverVer[i]) 0 else serverVer[i].toInt()
                val localTmp: Int = if ("" == localVer[i]) 0 else localVer[i].toInt()
                if (serverTmp != localTmp) {
                    return serverTmp < localTmp
                }
                if (++i >= len) {
                    break
                }
            }
        }
        return localVer.drop(len).any { it.isNotEmpty() && it.toInt() > 0 }
    }
}
