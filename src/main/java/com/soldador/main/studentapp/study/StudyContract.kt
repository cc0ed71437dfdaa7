/*
 * The study page's MVP contract. The model fetches today's lessons, live arguments, course filters
 * and the paged course lists; the presenter builds the requests and answers through the view.
 */
package com.soldador.main.studentapp.study

import com.soldador.base.entity.ClassRoomEntity
import com.soldador.base.entity.CourseEntity
import com.soldador.base.entity.LivingArgsEntity
import com.soldador.base.entity.ReportEntity
import com.soldador.base.entity.StudyItemEntity
import com.soldador.base.entity.SubjectOrTeachingEntity
import com.soldador.base.entity.TodayLessonEntity
import com.soldador.base.entity.TodayLessonStatusEntity
import com.soldador.base.net.model.BaseListEntity
import com.soldador.base.net.model.BaseResponse
import com.soldador.base.net.model.HttpResult

/**
 * Groups the three MVP roles of the study page: the presenter calls the model's suspend requests
 * and pushes each result into the view.
 */
interface StudyContract {

    interface View {
        /**
         * A null list is passed through as it is, so the view decides what an absent filter looks
         * like.
         */
        fun setTeachingList(teachingList: MutableList<out StudyItemEntity>?)

        fun setSubjectList(subjectList: MutableList<out StudyItemEntity>?)

        // 是否显示课程类型（送课）筛选
        fun controlFreeFilterView(isShow: Boolean)

        /**
         * The page count and the total item count are given together, so the view can stop paging
         * once the last page is loaded.
         */
        fun setCourseTotalPage(totalPage: Int, totalCount: Int)

        fun setCourseList(courses: MutableList<out CourseEntity>?)

        /**
         * Free courses carry the class status they were fetched for, unlike setCourseList.
         */
        fun setFreeCourseList(courseData: MutableList<out CourseEntity>, classStatus: Int)

        fun showCourseListLayout()

        fun showNoCourseLayout()

        fun serverError()

        fun hidRefreshLayout()

        // 切换到结课状态
        fun selectClassEnd()

        fun controlLivingFloatWindow(isShow: Boolean)

        fun setLivingEntity(lessonEntity: TodayLessonEntity)

        fun setLivingArgsEntity(livingArgs: LivingArgsEntity)

        fun showReportDialog(reportEntity: ReportEntity)

        /**
         * The classCode is handed back with the room, so the view knows which class the tour
         * result belongs to.
         */
        fun setClassRoomEntity(classRoom: ClassRoomEntity, classCode: String)

        /**
         * The message is paired with the classCode it concerns.
         */
        fun showTips(msg: String, classCode: String)

        fun showTrialLessonView(tips: String, isShowLayout: Boolean)

        fun dismissLoadingView()

        fun showToast(msg: String?)
    }

    /**
     * Each call starts a request; results come back only through View methods, never as return
     * values.
     */
    interface Presenter {
        // 今日正在上的课
        fun getLivingLesson()

        fun getLivingArgs(classCode: String, lessonNo: Int)

        // 首次并发请求筛选与课程列表
        fun concurrentSubjectOrClassList()

        fun getReportDesc()

        fun getSubjectOrTeachingList(classStatus: Int)

        /**
         * Unlike getFreeCourse, this takes a teaching-way filter as well as the subject, status
         * and page.
         */
        fun getClassList(classStatus: Int, teaching: Int, subject: Int, pageIndex: Int)

        fun getFreeCourse(classStatus: Int, subject: Int, pageIndex: Int)

        // 巡课课堂实况
        fun getTourClassRoom(classCode: String, lessonNo: String)
    }

    /**
     * The four first-load calls keep the envelope type of BaseRepository (their data is the
     * payload itself); the others are typed by their payload.
     */
    interface Model {
        /**
         * The plain calls return HttpResult typed by their payload; failures are inside the
         * HttpResult rather than thrown as a separate type here.
         */
        suspend fun getLivingLesson(studentCode: String, type: String): HttpResult<TodayLessonStatusEntity>

        suspend fun getLivingArgs(param: HashMap<String, Any>): HttpResult<LivingArgsEntity>

        /**
         * These four first-load calls are the ones the repository builds from fixed default
         * parameters, so they take no arguments.
         */
        suspend fun defaultFilter(): HttpResult<BaseResponse<SubjectOrTeachingEntity>>

        suspend fun defaultCourseList(): HttpResult<BaseResponse<BaseListEntity<CourseEntity>>>

        suspend fun endFilter(): HttpResult<BaseResponse<SubjectOrTeachingEntity>>

        suspend fun endCourseList(): HttpResult<BaseResponse<BaseListEntity<CourseEntity>>>

        suspend fun getReport(studentCode: String): HttpResult<ReportEntity>

        suspend fun getSubjectOrTeachingList(param: HashMap<String, Any>): HttpResult<SubjectOrTeachingEntity>

        /**
         * Values may be null here; the repository drops null entries before they reach the query
         * string.
         */
        suspend fun getCourseList(param: HashMap<String, Any?>): HttpResult<BaseListEntity<CourseEntity>>

        suspend fun getFreeCourseList(param: HashMap<String, Any>): HttpResult<BaseListEntity<CourseEntity>>

        suspend fun getTourClassRoom(param: HashMap<String, Any>): HttpResult<ClassRoomEntity>
    }
}
