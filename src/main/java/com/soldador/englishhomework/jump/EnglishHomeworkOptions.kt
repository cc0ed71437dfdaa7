/*
 * Opens spoken homework pages. Callers take the shared instance, set the activity with with and a
 * refer value with pad, then pass one of three builders to start. start turns the builder's
 * options into an axx link for SchemeDispatcher. Both values stay on that shared instance, so each
 * jump uses whatever was set last.
 */
package com.soldador.englishhomework.jump

import android.app.Activity
import android.net.Uri
import com.gsbiloglib.builder.GSConstants
import com.gstudentlib.util.SchemeDispatcher

/**
 * 打开英语口语作业相关页面：参数拼成 axx:// 链接，交给 SchemeDispatcher 打开
 */
class EnglishHomeworkOptions {
    internal var activity: Activity? = null
    internal var pad: String = ""

    fun with(activity: Activity?): EnglishHomeworkOptions {
        this.activity = activity
        return this
    }

    fun pad(pad: String?): EnglishHomeworkOptions {
        this.pad = pad ?: ""
        GSConstants.p?.currRefer = this.pad  //设置当前页面refer
        return this
    }

    /** 做口语作业 */
    fun start(builder: JumpDoEnglishHomeworkBuilder) {
        val o = builder.options
        // The lesson name is URI-encoded while the other values go in raw, and String.format
        // writes a null option as the text null.
        SchemeDispatcher.jumpPage(activity, String.format("axx://englishHomework?classId=%s&lessonId=%s&lessonName=%s&num=%s&flag=%s",
            o.classId, o.lessonId, Uri.encode(o.lessonName), o.num, o.flag))
    }

    /** 口语作业报告 */
    fun start(builder: JumpDoEnglishHomeworkScoreBuilder) {
        val o = builder.options
        SchemeDispatcher.jumpPage(activity, String.format("axx://englishHomeworkScore?classId=%s&lessonId=%s&showReward=%s",
            o.classId, o.lessonId, o.showReward))
    }

    /** 口语作业答题卡 */
    fun start(builder: JumpDoEnglishAnswerCardBuilder) {
        val o = builder.options
        // Uri.Builder encodes each value, and null values are skipped here, so unlike the other
        // starts no null text reaches the link.
        val uri = Uri.Builder().scheme("axx").authority("englishHomeworkAnswerCard")
        listOf("classId" to o.classId, "lessonId" to o.lessonId, "lessonName" to o.lessonName, "num" to o.num,
            "flag" to o.flag, "version" to o.version).forEach { (name, value) -> if (value != null) uri.appendQueryParameter(name, value) }
        SchemeDispatcher.jumpPage(activity, uri.build().toString())
    }

    companion object {
        private val options by lazy { EnglishHomeworkOptions() }

        /** 获取实例 */
        @JvmStatic
        fun getInstance(): EnglishHomeworkOptions = options
    }
}
