/*
 * The gifted lessons' requests on the main API through GSOkHttpUtil (GETs, as the study page makes them).
 */
package com.soldador.study.ui.givelesson

import com.soldador.base.entity.FreeLessonDetailEntity
import com.soldador.base.entity.FreeLessonListEntity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.HttpResult

/**
 * Both methods send their two arguments, as given, as the only query parameters of a GET.
 */
class GiveLessonDetailRepository : GiveLessonDetailContract.Model {

    /**
     * There is one path per method: FREE_LESSONS for the list and FREE_LESSON_DETAIL for a single
     * lesson.
     */
    companion object {
        const val FREE_LESSONS = "api/V4/Study/FreeLessons"
        const val FREE_LESSON_DETAIL = "api/V4/Study/FreeLessonDetail"
    }

    // 赠课的讲次
    override suspend fun getFreeLessonList(studentCode: String, classId: String): HttpResult<List<FreeLessonListEntity>> =
        GSOkHttpUtil.get(FREE_LESSONS, mapOf("studentCode" to studentCode, "classId" to classId))

    // 讲次详情
    override suspend fun getFreeLessonDetail(studentCode: String, lessonId: String): HttpResult<FreeLessonDetailEntity> =
        GSOkHttpUtil.get(FREE_LESSON_DETAIL, mapOf("studentCode" to studentCode, "lessonId" to lessonId))
}
