/*
 * Turns server date-time strings and Date values into Chinese display text such as "MM月dd日" or
 * "yyyy年MM月dd日 HH:mm". It also turns millisecond durations into minutes and seconds, with a
 * colored version for templates that hold "{time}". String inputs are either cut at the "T"
 * separator or have the "T" removed, so that patterns like "yyyy-MM-dd" or "yyyy-MM-ddHH:mm:ss"
 * can read them. The object keeps no state, and each call builds its own SimpleDateFormat instead
 * of sharing one. Most methods return "" for null or empty input.
 */
package com.soldador.base.utils

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.format.DateFormat
import android.text.style.ForegroundColorSpan
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar

/**
 * 时间格式转换的统一方法
 */
object DateUtils {
     /**
      * Keeps only the text before "T" of each bound and turns its dashes into dots, e.g.
      * "2020-03-05T08:00:00" and "2020-04-01T09:00:00" give "2020.03.05-2020.04.01". A null bound
      * leaves its side empty, but the "-" is always added, so two nulls give "-". A non-null bound
      * without "T" is kept whole.
      */
     fun formateData(beginOn: String?, endOn: String?): String {
        var result: String = ""
        var startTime: String? = null
        var endTime: String? = null
        if (beginOn != null) {
            startTime = beginOn.substringBefore("T")
            startTime = startTime.replace("-", ".")
        }
        if (endOn != null) {
            endTime = endOn.substringBefore("T")
            endTime = endTime.replace("-", ".")
        }
        if (startTime != null) {
            result = startTime
        }
        result += "-"
        if (endTime != null) {
            result += endTime
        }
        return result
    }

    /**
     * Shows only month and day, so the year is dropped; null gives "".
     */
    fun formatDate(dateStr: Date?): String {
        return if (dateStr == null) {
            ""
        } else DateFormat.format("MM月dd日", dateStr).toString()
    }

    /**
     * Parses only the date part before "T", or the whole string when there is no "T", and shows it
     * with the year. A ParseException is printed and gives "".
     */
    fun formatYYYYMMDD(dateStr: String?): String {
        if (TextUtils.isEmpty(dateStr)) return ""
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        var date: Date? = null
        try {
            //判断是否包含
            val isInclude = dateStr!!.indexOf("T")
            // The test is > 0, not >= 0, so a "T" at index 0 falls to the whole-string branch.
            date = if (isInclude > 0) {
                sdf.parse(dateStr?.substring(0, isInclude))
            } else {
                sdf.parse(dateStr?.substring(0, dateStr.length))
            }
        } catch (e: ParseException) {
            e.printStackTrace()
            return ""
        }

        return DateFormat.format("yyyy年MM月dd日", date).toString()
    }


    /**
     * Parses the same way as formatYYYYMMDD but shows only month and day, e.g. "2021-07-09T10:00"
     * gives "07月09日".
     */
    fun formatDate(dateStr: String?): String {
        if (TextUtils.isEmpty(dateStr)) {
            return ""
        }
        var date: Date? = null
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        try {
            //判断是否包含
            val isInclude = dateStr!!.indexOf("T")
            date = if (isInclude > 0) {
                sdf.parse(dateStr?.substring(0, isInclude))
            } else {
                sdf.parse(dateStr?.substring(0, dateStr.length))
            }
        } catch (e: ParseException) {
            e.printStackTrace()
            return ""
        }
        return DateFormat.format("MM月dd日", date).toString()
    }


    /**
     * Splits on ";" and keeps only the odd-indexed pieces. For "a;b;c;d;e;f" it adds b plus a
     * space, then d plus a space, then f plus a space, giving "b d f ". Input without ";" is
     * returned unchanged.
     */
    fun getClassTime(time: String): String {
        if (TextUtils.isEmpty(time)) {
            return ""
        }
        val array = time.split(";").toTypedArray()
        var result: String = ""
        result = if (time.contains(";")) {
            for (j in array.indices) {
                if (j % 2 == 0) {
                    continue
                }
                result += array[j]
                // Every kept piece gets a trailing space, so the pieces stay apart.
                if (j > 0) {
                    result += " "
                }
            }
            result
        } else {
            time
        }
        return result
    }


    /**
     * Dropping "T" joins date and time, e.g. "2021-07-09T10:30:00" becomes "2021-07-0910:30:00",
     * which fits the parse pattern and gives "2021-07-09 10:30". Input that fails to parse gives
     * "".
     */
    @JvmStatic
    fun string2Data(dateStr: String): String {
        if (TextUtils.isEmpty(dateStr)) return ""

        // 去掉日期与时间之间的 T 后再解析
        val str = dateStr.replace("T", "")
        val sdf = SimpleDateFormat("yyyy-MM-ddHH:mm:ss")

        return try {
            val date = sdf.parse(str)
            val sdd= SimpleDateFormat("yyyy-MM-dd HH:mm")
            sdd.format(date)

        } catch (e: ParseException) {
             ""
        }
    }


    /**
     * Removes "T" and keeps at most 19 characters, which is exactly the length of
     * "yyyy-MM-ddHH:mm:ss". This cuts off fractional seconds or zone suffixes. It then returns the
     * date as year, month and day in Chinese form. A ParseException gives "".
     */
    fun formateRefundTime(date: String?): String {
        if (TextUtils.isEmpty(date)) return ""
        var str = date!!.replace("T", "")
        if (str.length > 19) {
            str = str.substring(0, 19)
        }
        var date: Date? = null
        val sdf = SimpleDateFormat("yyyy-MM-ddHH:mm:ss")
        try {
            date = sdf.parse(str)
            val s = SimpleDateFormat("yyyy年MM月dd日")
            return s.format(date)
        } catch (e: ParseException) {

        }

        return ""
    }

    /**
     * Returns the milliseconds from now until the given time. The input must already be in
     * "yyyy-MM-ddHH:mm:ss" form, without "T"; a null or unreadable time gives 0.
     */
    fun getTime(str2: String?): Long {
        val sdf = SimpleDateFormat("yyyy-MM-ddHH:mm:ss")
        val date1 = Date(System.currentTimeMillis())
        var date2: Date? = null
        try {
            date2 = sdf.parse(str2 ?: "")
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val c1 = GregorianCalendar()
        val c2 = GregorianCalendar()
        c1.time = date1
        c2.time = date2 ?: date1
        val result = c2.timeInMillis - c1.timeInMillis

        // A time already in the past gives a negative difference, which becomes 0, so callers
        // always get a non-negative countdown.
        return if (result >= 0) c2.timeInMillis - c1.timeInMillis else 0
    }


    /**
     * Full date with year plus hour and minute; null gives "".
     */
    fun formateDateHm(dateStr: Date?): String {
        return if (dateStr == null) {
            ""
        } else DateFormat.format("yyyy年MM月dd日 HH:mm", dateStr).toString()
    }

    /**
     * Same as formateDateHm without the year.
     */
    fun formateDateHmNoYear(dateStr: Date?): String {
        return if (dateStr == null) {
            ""
        } else DateFormat.format("MM月dd日 HH:mm", dateStr).toString()
    }

    /**
     * Gives the day from dateOn, four spaces, then the begin time. The "-HH:mm" end time is added
     * only when ClassNatureUtil.isPrecision(className) is false, e.g. "07月09日    10:00-11:30". If
     * any Date is null the result is "".
     */
    @JvmStatic
    fun formateDate(className: String,dateOn: Date?,beginOn: Date?, endOn: Date?): String {
        if(dateOn == null || beginOn == null || endOn == null){
            return ""
        }
        var str =    DateFormat.format("MM月dd日", dateOn).toString()
        str = str+"    "+DateFormat.format("HH:mm", beginOn).toString()

        if(!ClassNatureUtil.isPrecision(className)){
            str = str+"-"+DateFormat.format("HH:mm", endOn).toString()
        }

        return str
    }


    // 将毫秒数格式化为 mm分ss秒
    fun mile2time(ms: Long): String {
        // Splits ms into days, hours, minutes, seconds and leftover milliseconds by repeated
        // subtraction. Only minutes and seconds reach the result, and the minutes are what is left
        // after whole hours. So 3,725,000 ms (1h 2m 5s) gives "02分05秒", and the hour is not shown.
        val day = ms / (24 * 60 * 60 * 1000)
        val hour = (ms - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000)
        val min = (ms - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000)) / (60 * 1000)
        val s = (ms - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000) - min * (60 * 1000)) / 1000
        val ms1 = ms - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000) - min * (60 * 1000) - s * 1000
        var dayStr = day.toString() + ""
        if (day < 10) {
            dayStr = "0$dayStr"
        }
        var hourStr = hour.toString() + ""
        if (hour < 10) {
            hourStr = "0$hourStr"
        }
        var minStr = min.toString() + ""
        if (min < 10) {
            minStr = "0$minStr"
        }
        var sStr = s.toString() + ""
        if (s < 10) {
            sStr = "0$sStr"
        }
        var msStr = ms1.toString() + ""
        if (ms1 < 10) {
            msStr = "0$msStr"
        }
        if (ms1 < 100) {
            msStr = "0$msStr"
        }
        return "" + minStr + "分" + sStr + "秒"

    }


    /**
     * Replaces "{time}" in str with "mm分ss秒", with the digits colored #FF7662 and the text around
     * them #989EA6. A str without "{time}" is returned with no color. The duration is split the
     * same way as in mile2time.
     */
    fun mile2colorTime(str: String, ms: Long): SpannableStringBuilder {
        if (!str.contains("{time}"))
            return SpannableStringBuilder(str)

        val day = ms / (24 * 60 * 60 * 1000)
        val hour = (ms - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000)
        val min = (ms - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000)) / (60 * 1000)
        val s = (ms - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000) - min * (60 * 1000)) / 1000
        val ms1 = ms - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000) - min * (60 * 1000) - s * 1000
        var dayStr = day.toString() + ""
        if (day < 10) {
            dayStr = "0$dayStr"
        }
        var hourStr = hour.toString() + ""
        if (hour < 10) {
            hourStr = "0$hourStr"
        }
        var minStr = min.toString() + ""
        if (min < 10) {
            minStr = "0$minStr"
        }
        var sStr = s.toString() + ""
        if (s < 10) {
            sStr = "0$sStr"
        }
        var msStr = ms1.toString() + ""
        if (ms1 < 10) {
            msStr = "0$msStr"
        }
        if (ms1 < 100) {
            msStr = "0$msStr"
        }
        // strStart is the text before "{" and strMid is the text up to "}", so strEnd is
        // everything after "}". For example, "剩余{time}" gives strStart "剩余" and an empty strEnd.
        var strStart = str.substring(0, str.indexOf("{"))
        val strMid = str.substring(0, str.indexOf("}"))
        val strEnd = str.substring(strMid.length + 1, str.length)

        var styledString = SpannableStringBuilder(strStart)
        // Each span starts where the previous piece ended and runs to the current end. The "+ 1"
        // offsets step over the one-character "分". Because spans are SPAN_EXCLUSIVE_INCLUSIVE, a
        // span grows when text is appended at its end, so later spans are laid over part of
        // earlier ones.
        styledString.setSpan(ForegroundColorSpan(Color.parseColor("#989EA6")), 0, styledString.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        styledString.append(minStr)
        styledString.setSpan(ForegroundColorSpan(Color.parseColor("#FF7662")), strStart.length, styledString.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        styledString.append("分")
        styledString.setSpan(ForegroundColorSpan(Color.parseColor("#989EA6")), strStart.length + minStr.length, styledString.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        styledString.append(sStr)
        styledString.setSpan(ForegroundColorSpan(Color.parseColor("#FF7662")), strStart.length + minStr.length + 1, styledString.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        styledString.append("秒")
        styledString.append(strEnd)
        styledString.setSpan(ForegroundColorSpan(Color.parseColor("#989EA6")), strStart.length + minStr.length + 1 + sStr.length, styledString.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        return styledString
    }

    /**
     * Cuts a "yyyy-MM-dd HH:mm…" string at fixed positions. Characters 5–10 become month and day
     * with "-" turned into "月", then "日" and the time from characters 11–16 are added. For
     * example, "2021-07-09 10:30:00" gives "07月09日 10:30". Strings of 16 characters or fewer give
     * "".
     */
    fun formateTestTime(str: String?): String {
        var code = ""
        if (str != null && str.length > 16) {
            code = str!!.substring(5, 10)
            code = code.replace("-", "月")
            code += "日 ${str!!.substring(11, 16)}"
        }
        return code
    }



    /**
     * Java-static variant with the same result as formatDate(String): the part before "T" is shown
     * as "MM月dd日".
     */
    @JvmStatic
    fun formateDate(dateStr: String?): String {
        if (TextUtils.isEmpty(dateStr)) {
            return ""
        }

        var date: Date? = null
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        try {
            if (dateStr != null) {
                val isInclude = dateStr.indexOf("T")
                date = if (isInclude > 0) {
                    sdf.parse(dateStr?.substring(0, isInclude))
                } else {
                    sdf.parse(dateStr?.substring(0, dateStr.length))
                }
            }
        } catch (e: ParseException) {
            e.printStackTrace()
            return ""
        }

        return DateFormat.format("MM月dd日", date).toString()
    }

    /**
     * Java-static copy of formatDate(Date).
     */
    @JvmStatic
    fun formateDate(dateStr: Date?): String {
        return if (dateStr == null) {
            ""
        } else DateFormat.format("MM月dd日", dateStr).toString()
    }


    /**
     * Shows a class time span on one day, e.g. "07月09日 10:00-11:30". The date is taken only from
     * start, and a null start or end gives "".
     */
    @JvmStatic
    fun formatClassTime(start:Date?,end:Date?):String{
        return if (start ==null || end == null)
                "" else DateFormat.format("MM月dd日 HH:mm", start).toString() + "-" + DateFormat.format("HH:mm", end).toString()

    }






}
