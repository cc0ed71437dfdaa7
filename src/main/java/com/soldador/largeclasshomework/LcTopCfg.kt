/*
 * Holds small helpers shared by the homework module: an application context with a fallback,
 * unique HTTP request tags, a reified Gson call, wrappers that forward logs and events to the
 * reporting utilities, and a builder extension that appends an icon followed by a gap.
 */
package com.soldador.largeclasshomework

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.Utils
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.axxolcomm.utils.UtilsInitializer
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.soldador.largeclasshomework.view.span.CenterAlignImageSpan
import com.soldador.largeclasshomework.view.span.SpaceSpan
import com.google.gson.Gson

/**
 * 获取ApplicationContext
 * */
fun appContext(): Context = UtilsInitializer.getContext() ?: Utils.getApp()

/**
 * Shared by every call to genHttpTag, and only incremented there.
 */
private var tagCount: Long = 0

/**
 * Pre-increments the counter, so the first tag is "largeClassHomework_http_req_tag_1_" followed by
 * the current millis. A non-null argument inserts its class name between the counter and the time.
 */
fun genHttpTag(anyObj: Any?): String {
    return if (anyObj == null) "largeClassHomework_http_req_tag_${++tagCount}" + "_" + System.currentTimeMillis()
    else "largeClassHomework_http_req_tag_${++tagCount}" + "_" + anyObj::class.java.name + "_" + System.currentTimeMillis()
}

/**
 * 以调用对象生成请求 tag，同 genHttpTag(this)
 */
@JvmName("genHttpTagOf")
fun Any.genHttpTag(): String = genHttpTag(this)

/**
 * Passes only T's erased class, so Gson does not receive T's type arguments.
 */
inline fun <reified T> Gson.fromJson(json: String): T {
    return fromJson(json, T::class.java)
}

fun logD(
    tag: String? = "lcHomework_default",
    msg: String? = ""
) {
    ReportUtil.logD(tag, msg)
}

fun logE(
    tag: String? = "lcHomework_default",
    msg: String? = ""
) {
    ReportUtil.logE(tag, msg)
}

fun logHttpD(
    tag: String = "default",
    reqUrl: String? = "",
    reqParams: String? = "",
    code: String? = "",
    response: String? = ""
) {
    ReportUtil.log(
        tag, reqUrl, reqParams, code, response
    )
}

fun logHttpE(
    tag: String = "default",
    reqUrl: String? = "",
    reqParams: String? = "",
    response: String? = "",
    errCode: String? = "",
    errInfo: String? = ""
) {
    ReportUtil.error(
        tag, reqUrl, reqParams, response, errCode, errInfo
    )
}

/**
 * Explicit null arguments bypass Kotlin's default values, so the body substitutes the same
 * defaults again.
 */
fun event(
    tag: String? = "lcHomework_default",
    eventType: String? = ReportLog.et_msg,
    eventLevel: String? = ReportLog.el_info,
    eventId: String?
) = ReportLog.event(
    tag ?: "lcHomework_default", eventType ?: ReportLog.et_msg, eventLevel ?: ReportLog.el_info, eventId
)

fun SpannableStringBuilder.appendSanCustom(
    @DrawableRes drawableId: Int,
    with: Float,
    height: Float,
    space: Float
): SpannableStringBuilder {
    // If the drawable cannot be loaded, nothing is appended and the builder is returned unchanged.
    // Sizes are given in dp and converted to pixels for the bounds.
    val drawable = ContextCompat.getDrawable(Utils.getApp(), drawableId)
    drawable?.setBounds(0, 0, SizeUtils.dp2px(with), SizeUtils.dp2px(height))
    drawable?.let {
        val start = this.length
        // The image span covers this placeholder text. The following "< >" is covered by a
        // SpaceSpan that is space dp wide, in pixels.
        this.append("<img>")

        val start1 = this.length
        this.setSpan(CenterAlignImageSpan(it), start, start1, 1)

        this.append("< >")
        this.setSpan(SpaceSpan(SizeUtils.dp2px(space), 0), start1, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return this
}
