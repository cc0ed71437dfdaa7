/*
 * Turns class codes and strings from the server into display text: grade and semester codes to
 * names, status codes to labels, lesson numbers and periods to short phrases, and trimmed times
 * and addresses. Precision classes, recognised by their name, show only a start time. Null or
 * unknown input ends as an empty string or a hidden view instead of an error.
 */
package com.soldador.base.utils

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 班级性质相关的判断与文案：精准学班、年级名、学期、期次、课次、上课时间。
 */
object ClassNatureUtil {

    /** 年级编码 1~12 对应的名称 */
    private val GRADE_NAMES = arrayOf("一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
            "初一", "初二", "初三", "高一", "高二", "高三")

    /** 学期编码：1 秋、2 寒、3 春、4 暑 */
    private val SEMESTER_NAMES = mapOf("1" to "秋季", "2" to "寒假", "3" to "春季", "4" to "暑假")

    /** 班级状态编码对应的标签（与学习页同码：1 进行中、4 已结课），0、1 或空为正常报名不显示 */
    private val STATUS_NAMES = mapOf("4" to "已结课", "5" to "满班", "6" to "停招")

    /** 上课时间里的 "HH:mm-HH:mm" */
    private val TIME_RANGE = Regex("(\\d{1,2}:\\d{2})\\s*-\\s*\\d{1,2}:\\d{2}")

    /** 班级名含「精准」即精准学班 */
    @JvmStatic
    fun isPrecision(className: String?): Boolean = className?.contains("精准") == true

    /** 上课地点，空时为空串 */
    @JvmStatic
    fun changeAddress(areaName: String?): String = areaName?.trim() ?: ""

    /** 年级编码转名称，如 "7" → 初一；未知编码为空串 */
    @JvmStatic
    fun getGrade(grade: String?): String {
        // Trims before parsing, so " 7 " becomes 7 and maps to index 6, 初一; non-numeric text gives
        // "".
        val index = grade?.trim()?.toIntOrNull() ?: return ""
        // Codes outside 1..12, such as 0 or 13, give "".
        return if (index in 1..GRADE_NAMES.size) GRADE_NAMES[index - 1] else ""
    }

    /** 课次范围，如 第1-10讲；首尾相同为 第3讲 */
    @JvmStatic
    fun formatClassTime(startLessonNo: String?, endLessonNo: String?): String {
        // ("3","3") gives 第3讲, ("1",null) gives 第1讲, ("1","10") gives 第1-10讲.
        if (TextUtils.isEmpty(endLessonNo) || startLessonNo == endLessonNo) {
            return "第${startLessonNo ?: ""}讲"
        }
        return "第$startLessonNo-${endLessonNo}讲"
    }

    /** 上课时间，空时为空串 */
    @JvmStatic
    fun getClassTime(classTime: String?): String = classTime?.trim() ?: ""

    /** 上课时间；精准学班只显示开始时间，如 "周六 10:00-11:30" → "周六 10:00" */
    @JvmStatic
    fun getClassTime(className: String?, classTime: String?): String {
        val time = getClassTime(classTime)
        // "$1" keeps only the captured start time of each match, so "周六 10:00 - 11:30" becomes "周六
        // 10:00"; text without a range is unchanged.
        return if (isPrecision(className)) time.replace(TIME_RANGE, "$1") else time
    }

    /** 日期筛选的标题：value 为 yyyy-MM-dd 时显示 MM月dd日，否则显示 name */
    @JvmStatic
    fun riqiQiAndDay(value: String?, name: String?): String {
        return try {
            // An empty or non-matching value makes parse throw, and the catch returns name.
            val date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(value ?: "")
            if (date == null) name ?: "" else SimpleDateFormat("MM月dd日", Locale.CHINA).format(date)
        } catch (e: Exception) {
            name ?: ""
        }
    }

    /** 班级状态标签，正常报名时隐藏 */
    @JvmStatic
    fun setClassStatus(textView: TextView?, classStatus: String?) {
        textView ?: return
        if (TextUtils.isEmpty(classStatus) || classStatus == "0" || classStatus == "1") {
            textView.visibility = View.GONE
            return
        }
        textView.visibility = View.VISIBLE
        // A code missing from STATUS_NAMES, such as "2", is shown as the raw code.
        textView.text = STATUS_NAMES[classStatus] ?: classStatus
    }

    /** 拆分班标题：学期 + 期次，如 秋季1期 */
    @JvmStatic
    fun setSpTitle(textView: TextView?, semester: String?, section: String?) {
        // ("1","1") gives 秋季1期; an unknown semester leaves only the period part, 1期.
        textView?.text = (SEMESTER_NAMES[semester] ?: "") + getSection(section)
    }

    /** 拆分班短标题：只有期次，如 1期 */
    @JvmStatic
    fun setSpTitleShort(textView: TextView?, section: String?) {
        textView?.text = getSection(section)
    }

    private fun getSection(section: String?): String = if (TextUtils.isEmpty(section)) "" else "${section}期"
}
