/*
 * ARouter provider contract for opening learning pages. It covers live lessons, special courses,
 * online tutoring and its playback, English and Chinese/maths homework with their reports, picture
 * books, the wrong-question book and pre-study courses. Callers obtain an implementation through
 * ARouter as an IProvider.
 */
package com.soldador.base.inter

import com.alibaba.android.arouter.facade.template.IProvider
import com.soldador.base.entity.AiXueXiEntity
import com.soldador.base.entity.LivingArgsEntity
import org.json.JSONException

interface AiXueXiService : IProvider {
    /**
     * 听课专用
     * 跳转至直播页面
     */
    fun jumpLiving(entity: LivingArgsEntity?)

    /**
     * 跳转（特殊课程）
     */
    fun jumpToSpecialCourse(entity: AiXueXiEntity)

    /**
     * 在线辅导页面
     */
    @Throws(JSONException::class)
    fun jumpToTeacherOnline(pageId: String?, studentId: String?)

    /**
     * 在线辅导回放页面
     */
    fun teacherOnlinePlayback(entity: AiXueXiEntity)


    /**
     * 跳转（英语作业）
     *
     */
    fun jumpToEnglishHomeWork(entity: AiXueXiEntity)
    /**
     * 英语作业报告
     */
    fun jumpToEnglishHomeworkResult(classId: String?, lessonId: String?, showReward: Boolean)

    /**
     * 跳转绘本
     */
    @Throws(JSONException::class)
    fun jumpPictureBook(classId: String?, lessonId: String?)

    /**
     * 跳转（语数作业）
     */
    fun jumpToHomework(entity: AiXueXiEntity)
    /**
     * 跳转（语数文科）单独作答页
     */
    fun jumpToHomeworkAnswerSheet(entity: AiXueXiEntity)
    /**
     * 跳转（文科作业）
     */
    fun jumpToHomeworkResult(classId: String?,lessonId: String?,showReward: Boolean)

    /**
     * 跳转错题本
     */
    fun jumpToWrongBook(flag: String)

    /**
     * 先学课程
     */
    fun jumpToPreExercise(entity: AiXueXiEntity, isH5: Boolean)
}
