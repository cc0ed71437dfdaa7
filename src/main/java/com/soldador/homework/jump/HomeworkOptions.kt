/*
 * Singleton that opens homework pages. with and pad set the activity and the refer value; each
 * start overload then reads its builder's options and builds an axx URI whose host is the page
 * name and whose non-null options become query parameters. The finished string goes to
 * SchemeDispatcher.jumpPage together with the stored activity.
 */
package com.soldador.homework.jump

import android.app.Activity
import android.net.Uri
import com.gsbiloglib.builder.GSConstants
import com.gstudentlib.util.SchemeDispatcher

/**
 * 打开作业相关页面：每个 builder 的参数拼成 axx:// 链接，交给 SchemeDispatcher 打开
 */
class HomeworkOptions {
    internal var activity: Activity? = null
    internal var pad: String = ""

    fun with(activity: Activity?): HomeworkOptions {
        this.activity = activity
        return this
    }

    fun pad(pad: String?): HomeworkOptions {
        this.pad = pad ?: ""
        // The ?. skips the refer update when GSConstants.p is null.
        GSConstants.p?.currRefer = this.pad  //设置当前页面refer
        return this
    }

    /** 做作业 */
    fun start(builder: JumpDoHomeworkBuilder) {
        val o = builder.options
        // questionIndex goes out under the name showIndex.
        jump("doHomework", "classId" to o.classId, "lessonId" to o.lessonId, "num" to o.num, "lessonTitle" to o.lessonTitle,
            "flag" to o.flag, "showIndex" to o.questionIndex, "action" to o.action)
    }

    /** 答题卡 */
    fun start(builder: JumpDoAnswerCardBuilder) {
        val o = builder.options
        jump("homeworkAnswerCard", "classId" to o.classId, "lessonId" to o.lessonId, "lessonTitle" to o.lessonTitle,
            "flag" to o.flag, "source" to o.source, "action" to o.action)
    }

    /** 成绩页 */
    fun start(builder: JumpDoScoreBuilder) {
        val o = builder.options
        // showReward is an Int, so it is always sent, as showReward=0 by default.
        jump("homeworkScore", "classId" to o.classId, "lessonId" to o.lessonId, "showReward" to o.showReward.toString())
    }

    /** 错题本 */
    fun start(builder: JumpDoWrongBookBuilder) {
        // The builder's contents are not read; only pad is sent, as refer.
        jump("wrongBook", "refer" to pad)
    }

    /** 英语绘本 */
    fun start(builder: JumpDoEnPicBookBuilder) {
        val o = builder.options
        jump("enPicBook", "classId" to o.classId, "lessonId" to o.lessonId)
    }

    /** axx://page?name=value…，没有值的参数不带 */
    private fun jump(page: String, vararg params: Pair<String, String?>) {
        val uri = Uri.Builder().scheme("axx").authority(page)
        params.forEach { (name, value) -> if (value != null) uri.appendQueryParameter(name, value) }
        SchemeDispatcher.jumpPage(activity, uri.build().toString())
    }

    /**
     * There is one shared instance, so activity and pad carry over from the last with and pad
     * calls into later start calls.
     */
    companion object {
        /** 获取实例 */
        @get:JvmName("instanceOf")
        val instance: HomeworkOptions by lazy { HomeworkOptions() }

        @JvmStatic
        fun getInstance(): HomeworkOptions = instance
    }
}
