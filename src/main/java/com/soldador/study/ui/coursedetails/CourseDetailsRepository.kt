/*
 * The course details' requests on the main API (Variables.serverUrl) through GSOkHttpUtil, as the
 * study page makes them: queries are GETs, the QR codes and the live arguments POSTs.
 */
package com.soldador.study.ui.coursedetails

import com.soldador.base.entity.ClassDetailsEntity
import com.soldador.base.entity.ClassQrCodeEntity
import com.soldador.base.entity.LessonDetailsEntity
import com.soldador.base.entity.LessonListEntity
import com.soldador.base.entity.LessonTaskListEntity
import com.soldador.base.entity.LivingArgsEntity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.HttpResult

/**
 * The POST methods hand their map to GSOkHttpUtil unchanged, and the GET methods first pass it
 * through query so that every value becomes text.
 */
class CourseDetailsRepository : CourseDetailsContract.Model {

    /**
     * Each path is used by exactly one method below, and none is used twice.
     */
    companion object {
        const val TEACHER_QR_CODES = "api/V4/Study/TeacherQrCodes"
        const val CLASS_DETAIL = "api/V4/Study/ClassDetail"
        const val LESSONS = "api/V4/Study/Lessons"
        const val LESSON_TASKS = "api/V4/Study/LessonTasks"
        const val LESSON_DETAIL = "api/V4/Study/LessonDetail"
        const val LEARN_TASK = "api/V4/Study/LearnTask"
        const val LIVING_ARGS = "api/V4/Study/LivingArgs"
    }

    // 班主任二维码
    override suspend fun getQRCodeEntity(param: HashMap<String, Any>): HttpResult<List<ClassQrCodeEntity>> =
        GSOkHttpUtil.post(TEACHER_QR_CODES, param)

    /**
     * The class details are fetched with a GET, so the map goes out as query text.
     */
    override suspend fun getClassDetails(param: HashMap<String, Any>): HttpResult<ClassDetailsEntity> =
        GSOkHttpUtil.get(CLASS_DETAIL, query(param))

    // 讲次列表
    override suspend fun getLessonList(param: HashMap<String, Any>): HttpResult<LessonListEntity> =
        GSOkHttpUtil.get(LESSONS, query(param))

    // 讲次任务
    override suspend fun getTaskDetails(param: Map<String, Any>): HttpResult<LessonTaskListEntity> =
        GSOkHttpUtil.get(LESSON_TASKS, query(param))

    // 讲次的直播、录播
    override suspend fun getLivingDetails(param: Map<String, Any>): HttpResult<LessonDetailsEntity?> =
        GSOkHttpUtil.get(LESSON_DETAIL, query(param))

    /**
     * The result type is Any, so this request gives the caller no typed entity.
     */
    override suspend fun getLearnTaskDetails(param: HashMap<String, Any>): HttpResult<Any> =
        GSOkHttpUtil.get(LEARN_TASK, query(param))

    // 进入直播的参数
    override suspend fun getLivingArgs(param: HashMap<String, Any>): HttpResult<LivingArgsEntity> =
        GSOkHttpUtil.post(LIVING_ARGS, param)

    /**
     * mapValues keeps the keys and calls toString on each value, so lessonNo 3 becomes "3" and
     * true becomes "true". The values are non-null by type, so no "null" text can appear.
     */
    private fun query(param: Map<String, Any>): Map<String, String> = param.mapValues { it.value.toString() }
}
