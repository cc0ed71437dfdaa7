package com.soldador.englishhomework.jump

import android.app.Activity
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
        SchemeDispatcher.jumpPage(activity, String.format("axx://englishHomework?classId=%s&lessonId=%s&lessonName=%s&num=%s&flag=%s",
            o.classId, o.lessonId, o.lessonName, o.num, o.flag))
    }

    /** 口语作业报告 */
    fun start(builder: JumpDoEnglishHomeworkScoreBuilder) {
        val o = builder.options
        SchemeDispatcher.jumpPage(activity, String.format("axx://englishHomeworkScore?classId=%s&lessonId=%s&showReward=%s",
            o.classId, o.lessonId, o.showReward))
    }
}
