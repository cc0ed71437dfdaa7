/*
 * The study page's requests on the main API (Variables.serverUrl) through GSOkHttpUtil. Queries are
 * GETs with camel-case keys, the live arguments a POST with the presenter's keys. The first-load
 * filter and list calls build the presenter's default parameters themselves (all subjects, all
 * teaching ways, page 1), for the learning status (1) or the ended one (4).
 */
package com.soldador.main.studentapp.study

import com.soldador.base.entity.ClassRoomEntity
import com.soldador.base.entity.CourseEntity
import com.soldador.base.entity.LivingArgsEntity
import com.soldador.base.entity.ReportEntity
import com.soldador.base.entity.SubjectOrTeachingEntity
import com.soldador.base.entity.TodayLessonStatusEntity
import com.soldador.base.global.Variables
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.BaseListEntity
import com.soldador.base.net.model.BaseResponse
import com.soldador.base.net.model.HttpResult

/**
 * The four first-load methods cast a HttpResult of the payload to a HttpResult of BaseResponse of
 * it. Generic arguments are erased at run time, so the cast itself never fails; a mismatch would
 * only show where the data is read.
 */
@Suppress("UNCHECKED_CAST")
class StudyRepository : StudyContract.Model {

    /**
     * STUDYING and CLASS_END are the classStatus values sent for the learning and the ended tab.
     * The paths are relative and public so other code can refer to the same endpoints.
     */
    companion object {
        private const val STUDYING = 1
        private const val CLASS_END = 4
        const val TODAY_LESSONS = "api/V4/Study/TodayLessons"
        const val LIVING_ARGS = "api/V4/Study/LivingArgs"
        const val COURSE_FILTER = "api/V4/Study/CourseFilter"
        const val COURSE_LIST = "api/V4/Study/Courses"
        const val FREE_COURSE_LIST = "api/V4/Study/FreeCourses"
        const val REPORT = "api/V4/Study/ReportReminder"
        const val TOUR_CLASS_ROOM = "api/V4/Study/TourClassRoom"
    }

    // 今日课程（含体验课入口）
    override suspend fun getLivingLesson(studentCode: String, type: String): HttpResult<TodayLessonStatusEntity> =
        GSOkHttpUtil.get(TODAY_LESSONS, mapOf("studentCode" to studentCode, "type" to type))

    // 进入直播的参数
    override suspend fun getLivingArgs(param: HashMap<String, Any>): HttpResult<LivingArgsEntity> =
        GSOkHttpUtil.post(LIVING_ARGS, param)

    /**
     * This is the same filter request as getSubjectOrTeachingList, built with
     * filterParam(STUDYING), only retyped.
     */
    override suspend fun defaultFilter(): HttpResult<BaseResponse<SubjectOrTeachingEntity>> =
        getSubjectOrTeachingList(filterParam(STUDYING)) as HttpResult<BaseResponse<SubjectOrTeachingEntity>>

    /**
     * This is the first page of learning courses with all subjects and teaching ways, PAGE_SIZE
     * items long.
     */
    override suspend fun defaultCourseList(): HttpResult<BaseResponse<BaseListEntity<CourseEntity>>> =
        getCourseList(courseListParam(STUDYING)) as HttpResult<BaseResponse<BaseListEntity<CourseEntity>>>

    /**
     * This is the same as defaultFilter but for ended classes (classStatus 4).
     */
    override suspend fun endFilter(): HttpResult<BaseResponse<SubjectOrTeachingEntity>> =
        getSubjectOrTeachingList(filterParam(CLASS_END)) as HttpResult<BaseResponse<SubjectOrTeachingEntity>>

    /**
     * This is the same as defaultCourseList but for ended classes (classStatus 4).
     */
    override suspend fun endCourseList(): HttpResult<BaseResponse<BaseListEntity<CourseEntity>>> =
        getCourseList(courseListParam(CLASS_END)) as HttpResult<BaseResponse<BaseListEntity<CourseEntity>>>

    // 待查看的学习报告
    override suspend fun getReport(studentCode: String): HttpResult<ReportEntity> =
        GSOkHttpUtil.get(REPORT, mapOf("studentCode" to studentCode))

    // 学科、授课方式筛选
    override suspend fun getSubjectOrTeachingList(param: HashMap<String, Any>): HttpResult<SubjectOrTeachingEntity> =
        GSOkHttpUtil.get(COURSE_FILTER, query(param))

    /**
     * Null parameters are allowed here, and query leaves them out of the URL.
     */
    override suspend fun getCourseList(param: HashMap<String, Any?>): HttpResult<BaseListEntity<CourseEntity>> =
        GSOkHttpUtil.get(COURSE_LIST, query(param))

    // 送课列表
    override suspend fun getFreeCourseList(param: HashMap<String, Any>): HttpResult<BaseListEntity<CourseEntity>> =
        GSOkHttpUtil.get(FREE_COURSE_LIST, query(param))

    // 巡课课堂实况
    override suspend fun getTourClassRoom(param: HashMap<String, Any>): HttpResult<ClassRoomEntity> =
        GSOkHttpUtil.get(TOUR_CLASS_ROOM, query(param))

    /**
     * With no student logged in, studentCode is an empty string rather than missing. For CLASS_END
     * the query sent is studentCode, showFreeCourse=true, xueKe=0, wayOfTeaching=-1 and
     * classStatus=4, with every value turned into text by query.
     */
    private fun filterParam(classStatus: Int) = hashMapOf<String, Any>(
        "studentCode" to (Variables.getGsStudentInfo()?.code ?: ""),
        "showFreeCourse" to true,
        "xueKe" to 0,
        "wayOfTeaching" to -1,
        "classStatus" to classStatus
    )

    /**
     * The map is typed Any? only to match getCourseList. It holds no null values, so every key
     * reaches the query, pageIndex as "1" and pageSize as PAGE_SIZE's text.
     */
    private fun courseListParam(classStatus: Int) = hashMapOf<String, Any?>(
        "studentCode" to (Variables.getGsStudentInfo()?.code ?: ""),
        "xueKe" to 0,
        "wayOfTeaching" to -1,
        "pageIndex" to 1,
        "pageSize" to StudyPresenter.PAGE_SIZE,
        "classStatus" to classStatus
    )

    /**
     * Query strings carry text: null values are left out.
     */
    private fun query(param: Map<String, Any?>): Map<String, String> =
        param.filterValues { it != null }.mapValues { it.value.toString() }
}
