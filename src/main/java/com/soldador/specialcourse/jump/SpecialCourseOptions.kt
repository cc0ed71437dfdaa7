package com.soldador.specialcourse.jump

import android.app.Activity
import android.net.Uri
import com.gsbiloglib.builder.GSConstants
import com.gstudentlib.util.SchemeDispatcher

/**
 * 打开相关页面
 */
class SpecialCourseOptions {
    internal var activity: Activity? = null
    internal var pad: String = ""

    fun with(activity: Activity): SpecialCourseOptions {
        this.activity = activity
        return this
    }

    fun pad(pad: String): SpecialCourseOptions {
        this.pad = pad
        // If GSConstants.p is null the refer is not updated, but pad is still stored.
        GSConstants.p?.currRefer = pad  //设置当前页面refer
        return this
    }

    fun start(jumpDoSpecialCourseBuilder: JumpDoSpecialCourseBuilder?) {
        val options = jumpDoSpecialCourseBuilder?.options
        // A null builder or null field is formatted by %s as the text null.
        val scheme = String.format(
            "axx://proseminar?studentId=%s&classId=%s&lessonId=%s&actionType=%s&useNewVersion=%s&newDiyFlag=%s",
            options?.studentId,
            options?.classId,
            options?.lessonId,
            options?.actionType,
            options?.useNewVersion,
            options?.newDiyFlag
        )
        // with must have been called first, or a null activity is passed.
        SchemeDispatcher.jumpPage(activity, scheme)
    }

    /**
     * 跳转回放目前的参数：vUrl(回放的路径)、title(回放标题)、classId(课程id)、jcId(jcId)、playType(playType)
     */
    fun start(jumpDoPlayBackBuilder: JumpDoPlayBackBuilder) {
        val scheme = String.format(
            "axx://playBack?vUrl=%s&title=%s&classId=%s&jcId=%s&playType=%s",
            Uri.encode(jumpDoPlayBackBuilder.options.url),
            Uri.encode(jumpDoPlayBackBuilder.options.title),
            jumpDoPlayBackBuilder.options.classId,
            jumpDoPlayBackBuilder.options.lessonId,
            jumpDoPlayBackBuilder.options.playType
        )
        SchemeDispatcher.jumpPage(activity, scheme)
    }

    /**
     * The lazy singleton keeps activity and pad, so a later start uses whatever was last set.
     */
    companion object {
        /**
         * 获取实例
         */
        val instance: SpecialCourseOptions by lazy { SpecialCourseOptions() }
    }
}
