/*
 * ARouter provider for the study centre (TOL) SDK: clearing the game-resource preload directory
 * and opening its course detail, study report and AI live room pages.
 */
package com.soldador.base.inter

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * TOL 业务
 */
interface TolService : IProvider {
    /**
     * 清空预加载资源
     */
    fun deletePreloadDir()

    /**
     * 课程详情
     */
    fun jumpCourseDetail(
        courseId: String,
        courseFlagType: String,
        lectureId: String,
        lecturePackageId: String,
        lectureType: String
    )

    /**
     * 学习报告
     */
    fun jumpStudyReport(courseId: String, diyLessonId: String)

    /**
     * AI 直播间，isBackPlay 为回放
     */
    fun jumpAiLivingRoom(
        isBackPlay: Boolean,
        courseId: String,
        diyLessonId: String,
        lectureId: String,
        subjectId: String,
        lecturePackageId: String
    )
}
