package com.soldador.homework.jump

import android.app.Activity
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
        GSConstants.p?.currRefer = this.pad  //设置当前页面refer
        return this
    }

    /** 做作业 */
    fun start(builder: JumpDoHomeworkBuilder) {
        val o = builder.options
        jump("axx://doHomework?classId=%s&lessonId=%s&num=%s&lessonTitle=%s&flag=%s&showIndex=%s&action=%s",
            o.classId, o.lessonId, o.num, o.lessonTitle, o.flag, o.questionIndex, o.action)
    }

    /** 答题卡 */
    fun start(builder: JumpDoAnswerCardBuilder) {
        val o = builder.options
        jump("axx://homeworkAnswerCard?classId=%s&lessonId=%s&lessonTitle=%s&flag=%s&source=%s&action=%s",
            o.classId, o.lessonId, o.lessonTitle, o.flag, o.source, o.action)
    }

    /** 成绩页 */
    fun start(builder: JumpDoScoreBuilder) {
        val o = builder.options
        jump("axx://homeworkScore?classId=%s&lessonId=%s&showReward=%s", o.classId, o.lessonId, o.showReward)
    }

    /** 错题本 */
    fun start(builder: JumpDoWrongBookBuilder) {
        jump("axx://wrongBook?refer=%s", pad)
    }

    /** 英语绘本 */
    fun start(builder: JumpDoEnPicBookBuilder) {
        val o = builder.options
        jump("axx://enPicBook?classId=%s&lessonId=%s", o.classId, o.lessonId)
    }

    private fun jump(format: String, vararg args: Any?) {
        SchemeDispatcher.jumpPage(activity, String.format(format, *args))
    }

    companion object {
        private val options: HomeworkOptions by lazy { HomeworkOptions() }

        /** 获取实例 */
        @JvmStatic
        fun getInstance(): HomeworkOptions = options
    }
}
