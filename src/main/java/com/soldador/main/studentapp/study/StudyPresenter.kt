/*
 * Drives the study screen: it fetches the student's lessons, live-class arguments, course filters
 * and paged course lists through a StudyContract.Model and pushes the results to an optional view.
 * Every request runs in a coroutine on viewModelScope, so it is cancelled when the ViewModel is
 * cleared. Each result comes back as an HttpResult that is checked as Success or Error, and every
 * view call is guarded because mView may be null. The first load requests the filter and the
 * course list at the same time. If the current course list is empty, it requests the ended-course
 * filter and list, switches the view to the ended state and shows those instead. Paging always
 * uses PAGE_SIZE items per page.
 */
package com.soldador.main.studentapp.study

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.Utils
import com.soldador.base.entity.ClassRoomEntity
import com.soldador.base.entity.CourseEntity
import com.soldador.base.entity.SubjectOrTeachingEntity
import com.soldador.base.entity.TodayLessonEntity
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.mvp.GSBasePresenter
import com.soldador.base.net.model.BaseListEntity
import com.soldador.base.net.model.BaseResponse
import com.soldador.base.net.model.HttpResult
import com.gsbaselib.utils.net.NetworkUtil
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class StudyPresenter : GSBasePresenter<StudyContract.View>(), StudyContract.Presenter {

    companion object {
        /**
         * Sent as pageSize with every paged request, both on the first page and on later load-more
         * pages.
         */
        const val PAGE_SIZE = 15
    }

    /**
     * Created directly rather than passed in, so every network call from this presenter goes
     * through this one repository instance.
     */
    private val model: StudyContract.Model = StudyRepository()

    /**
     * 获取正在上课的课
     */
    override fun getLivingLesson() {
        viewModelScope.launch {
            // A missing student record gives an empty code, and the request is still sent with it.
            val studentCode = Variables.getGsStudentInfo()?.code ?: ""
            //获取今天所有课程列表
            val todayLessonStatus = model.getLivingLesson(studentCode, "3")
            if (todayLessonStatus is HttpResult.Success) {
                todayLessonStatus.data?.let {
                    mView?.showTrialLessonView(it.experienceTips ?: "", it.isHasExperienceClass)
                    // The float window is hidden only when there are no lessons today. If lessons
                    // exist but none has started, findLivedLesson leaves the window as it was.
                    if ((it.todayLessons?.size ?: 0) > 0) {
                        it.todayLessons?.let { it1 ->
                            findLivedLesson(it1) //查找有没有已上课的
                        }
                    } else {
                        mView?.controlLivingFloatWindow(false)
                    }
                }
            }
        }
    }

    /**
     * 查找已经上课的课程
     */
    private fun findLivedLesson(lessonEntities: List<TodayLessonEntity>) {
        val livedList = ArrayList<TodayLessonEntity>()
        for (todayLessonEntity in lessonEntities) {
            // Only lessons with status 1 are collected, and only the first of them is shown. For
            // example, statuses [0, 1, 1] show the window with the second lesson.
            if (todayLessonEntity.lessonStartStatus == 1) {
                livedList.add(todayLessonEntity)
            }
        }
        if (livedList.isNotEmpty()) {
            mView?.controlLivingFloatWindow(true)
            mView?.setLivingEntity(livedList[0])
        }
    }

    /**
     * 获取直播的arg
     */
    override fun getLivingArgs(classCode: String, lessonNo: Int) {
        // The parameters are built on the calling thread before the coroutine starts. They combine
        // the lesson identity with device details read from android.os.Build and the current
        // network status.
        val param = HashMap<String, Any>()
        val code = Variables.getGsStudentInfo()?.code ?: ""
        param["BxStudentCode"] = code
        param["ClassCode"] = classCode
        param["LessonNo"] = lessonNo
        param["Versions"] = 3
        param["Plat"] = 1
        param["Plant"] = "Android"
        param["Os"] = android.os.Build.MODEL
        param["NetType"] = NetworkUtil.getNetWorkStatus(Utils.getApp())
        param["Sys_version"] = android.os.Build.VERSION.RELEASE
        param["Rom"] = android.os.Build.MANUFACTURER

        viewModelScope.launch {
            val livingArgsEntity = model.getLivingArgs(param)
            if (livingArgsEntity is HttpResult.Success) {
                livingArgsEntity.data?.let {
                    mView?.setLivingArgsEntity(it)
                }
            } else if (livingArgsEntity is HttpResult.Error) {
                // A failure only shows a toast; the float window and the live entity are left
                // untouched.
                mView?.showToast(livingArgsEntity.errorEntity.message)
            }
        }
    }

    /**
     * 处理结果
     */
    private fun dealCourseList(
        first: HttpResult<BaseResponse<SubjectOrTeachingEntity>>,
        second: HttpResult<BaseResponse<SubjectOrTeachingEntity>>,
        third: HttpResult<BaseResponse<BaseListEntity<CourseEntity>>>,
        four: HttpResult<BaseResponse<BaseListEntity<CourseEntity>>>
    ) {
        // Both the filter and the current list must succeed, otherwise a server error is shown. An
        // empty list, or null data in either result, falls through to the already fetched
        // ended-course results in second and four.
        if (third is HttpResult.Success && first is HttpResult.Success) {
            first.data?.let { _ ->
                third.data?.let {
                    if (((it as BaseListEntity<CourseEntity>).items?.size ?: 0) > 0) {
                        first.data?.let {
                            parseSubjectOrTeach(it as SubjectOrTeachingEntity)
                        }
                        third.data?.let {
                            parseClassList(it as BaseListEntity<CourseEntity>)
                        }
                    } else {
                        dealEndCourseList(second, four)
                    }
                }
            } ?: dealEndCourseList(second, four)
        } else {
            mView?.serverError()
        }
    }

    /**
     * 筛选条件请求参数
     */
    internal fun getSubjectOrTeachingParam(classStatus: Int): HashMap<String, Any?> {
        val param = HashMap<String, Any?>()
        val studentCode = Variables.getGsStudentInfo()?.code ?: ""
        param["studentCode"] = studentCode
        param["showFreeCourse"] = true
        param["xueKe"] = 0
        param["wayOfTeaching"] = -1
        param["classStatus"] = classStatus
        return param
    }

    /**
     * 课程列表首页请求参数
     */
    internal fun getCourseListParam(classStatus: Int): HashMap<String, Any?> {
        val param = HashMap<String, Any?>()
        val studentCode = Variables.getGsStudentInfo()?.code ?: ""
        param["studentCode"] = studentCode
        param["xueKe"] = 0
        param["wayOfTeaching"] = -1
        param["pageIndex"] = 1
        param["pageSize"] = PAGE_SIZE
        param["classStatus"] = classStatus
        return param
    }

    /**
     * 初始筛选 ，并发请求筛选列表以及列表
     */
    override fun concurrentSubjectOrClassList() {
        // Both async blocks start before either await, so the two requests overlap. Awaiting the
        // filter first does not delay the list request, and the total wait is set by the slower
        // call.
        viewModelScope.launch {
            val filter = async {
                model.defaultFilter()
            }
            val list = async {
                model.defaultCourseList()
            }
            val first = filter.await()
            val third = list.await()

            dealCourseList(first, third)
        }
    }

    /**
     * 处理初始结果，列表为空时请求结束课
     */
    private fun dealCourseList(
        first: HttpResult<BaseResponse<SubjectOrTeachingEntity>>,
        third: HttpResult<BaseResponse<BaseListEntity<CourseEntity>>>
    ) {
        // A non-empty current list sends both the filter and the list to the view. An empty list
        // triggers a second round of requests for ended courses instead of an error.
        if (third is HttpResult.Success && first is HttpResult.Success) {
            (third.data as BaseListEntity<CourseEntity>?)?.let {
                if ((it.items?.size ?: 0) > 0) {
                    (first.data as SubjectOrTeachingEntity?)?.let { parseSubjectOrTeach(it) }
                    parseClassList(third.data as BaseListEntity<CourseEntity>)
                } else {
                    requestEndCourseList()
                }
            } ?: requestEndCourseList()
        } else {
            mView?.serverError()
        }
    }

    /**
     * 请求课程结束课
     */
    private fun requestEndCourseList() {
        // Same concurrent pattern as the initial load, with the ended-course filter and list.
        viewModelScope.launch {
            val filterJob = async {
                model.endFilter()
            }

            val listJob = async {
                model.endCourseList()
            }
            val filterResult = filterJob.await()
            val listResult = listJob.await()
            dealEndCourseList(filterResult, listResult)
        }
    }

    /**
     * 处理结束课
     */
    private fun dealEndCourseList(
        filterResult: HttpResult<Any?>,
        listResult: HttpResult<Any?>
    ) {
        // Nothing happens unless both requests succeed. When they do, the view is switched with
        // selectClassEnd before any data is delivered. An empty ended list, or null data in either
        // result, is reported as a server error.
        if (filterResult is HttpResult.Success && listResult is HttpResult.Success) {
            filterResult.data?.let {
                listResult.data?.let {
                    if (((it as BaseListEntity<CourseEntity>).items?.size ?: 0) > 0) {
                        mView?.selectClassEnd()
                        filterResult.data?.let {
                            parseSubjectOrTeach(it as SubjectOrTeachingEntity)
                        }
                        listResult.data?.let {
                            parseClassList(it as BaseListEntity<CourseEntity>)
                        }
                    } else {
                        mView?.serverError()
                    }
                } ?: mView?.serverError()
            } ?: mView?.serverError()
        }
    }

    /**
     * 获取报告
     */
    override fun getReportDesc() {
        // Only a successful result with non-null data opens the report dialog.
        viewModelScope.launch {
            val code = Variables.getGsStudentInfo()?.code ?: ""
            val reportEntityResult = model.getReport(code)
            if (reportEntityResult is HttpResult.Success) {
                reportEntityResult.data?.let {
                    mView?.showReportDialog(it)
                }
            } else if (reportEntityResult is HttpResult.Error) {
                mView?.showToast(reportEntityResult.errorEntity.message)
                // An error shows its message as a toast and then puts the view into the
                // server-error state.
                mView?.serverError()
            }
        }
    }

    /**
     * 解析学科列表，上课方式
     */
    private fun parseSubjectOrTeach(it: SubjectOrTeachingEntity) {
        // A null or empty list is replaced by a new empty list, so the view always receives a
        // list. A null free-course flag is treated as false.
        if (it.xueKeList != null && it.xueKeList.size > 0) {
            mView?.setSubjectList(it.xueKeList)
        } else {
            mView?.setSubjectList(ArrayList())
        }

        if (it.wayOfTeachingList != null && it.wayOfTeachingList.size > 0) {
            mView?.setTeachingList(it.wayOfTeachingList)
        } else {
            mView?.setTeachingList(ArrayList())
        }
        mView?.controlFreeFilterView(it.isHasFreeCourse ?: false)
    }

    /**
     * 供筛选刷新列表
     */
    override fun getSubjectOrTeachingList(classStatus: Int) {
        val param = HashMap<String, Any>()
        val studentCode = Variables.getGsStudentInfo()?.code ?: ""
        GSLog.d(TAG, "getSubjectOrTeachingList()--studentCode:${studentCode}")
        // Unlike the other requests, this one is skipped entirely when there is no student code.
        if (TextUtils.isEmpty(studentCode)) {
            return
        }
        param["studentCode"] = studentCode
        param["classStatus"] = classStatus
        param["showFreeCourse"] = true
        param["xueKe"] = 0
        param["wayOfTeaching"] = -1

        viewModelScope.launch {
            val result = model.getSubjectOrTeachingList(param)
            if (result is HttpResult.Success) {
                result.data?.let {
                    parseSubjectOrTeach(it)
                }
            } else if (result is HttpResult.Error) {
                mView?.serverError()
                mView?.showToast(result.errorEntity.message)
            }
        }
    }

    /**
     * 处理课程列表
     */
    private fun parseClassList(it: BaseListEntity<CourseEntity>?) {
        // If the view is gone, the method returns early. Otherwise the refresh indicator is hidden
        // first, whichever branch follows.
        with(mView) {
            if (this == null) {
                return
            }
            hidRefreshLayout()
            if (it != null && it.items != null && it.items.isNotEmpty()) {
                showCourseListLayout()
                // Passes the page position on to the view so it can decide whether more pages can
                // be loaded.
                setCourseTotalPage(it.currentPageIndex, it.totalPageCount)
                setCourseList(it.items)
            } else {
                showNoCourseLayout()
            }
        }
    }


    /**
     * 供列表加载更多
     */
    override fun getClassList(classStatus: Int, teaching: Int, subject: Int, pageIndex: Int) {
        // The code is not defaulted here, so a missing student puts a null value into the map,
        // which allows null values.
        val studentCode = Variables.getGsStudentInfo()?.code
        GSLog.d(TAG, "getSubjectOrTeachingList()--studentCode:${studentCode}")
        val param = HashMap<String, Any?>()
        param["studentCode"] = studentCode
        param["classStatus"] = classStatus
        param["xueKe"] = subject
        param["wayOfTeaching"] = teaching
        param["pageIndex"] = pageIndex
        param["pageSize"] = PAGE_SIZE
        GSLog.d(TAG, "getClassList()--->${param}")
        viewModelScope.launch {
            val result = model.getCourseList(param)
            if (result is HttpResult.Success) {
                result.data?.let {
                    parseClassList(it)
                } ?: dealError("数据记录为空！")
            } else if (result is HttpResult.Error) {
                dealError(result.errorEntity.message)
            }
        }
    }

    /**
     * Ends a refresh with an error: it hides the refresh indicator, shows the server-error state
     * and toasts the message. It does nothing if the view is gone.
     */
    private fun dealError(message: String?) {
        with(mView) {
            if (this == null) {
                return
            }
            hidRefreshLayout()
            serverError()
            showToast(message)
        }
    }

    /**
     * 请求免费课
     */
    override fun getFreeCourse(classStatus: Int, subject: Int, pageIndex: Int) {
        val param = HashMap<String, Any>()
        val studentCode = Variables.getGsStudentInfo()?.code ?: ""
        param["studentCode"] = studentCode
        param["classStatus"] = classStatus
        param["xueKe"] = subject
        param["pageIndex"] = pageIndex
        param["pageSize"] = PAGE_SIZE

        viewModelScope.launch {
            val result = model.getFreeCourseList(param)
            if (result is HttpResult.Success) {
                // return@launch ends this coroutine quietly if the view has been detached.
                with(mView) {
                    if (this == null) {
                        return@launch
                    }
                    hidRefreshLayout()
                    result.data.let {
                        if (it != null && it.items != null && it.items.isNotEmpty()) {
                            showCourseListLayout()
                            setCourseTotalPage(it.currentPageIndex, it.totalPageCount)
                            // The class status is passed along so the view can handle free courses
                            // for that status.
                            setFreeCourseList(it.items, classStatus)
                        } else {
                            showNoCourseLayout()
                        }
                    }
                }
            } else if (result is HttpResult.Error) {
                dealError(result.errorEntity.message)
            }
        }
    }

    /**
     * 获取直播间
     */
    override fun getTourClassRoom(classCode: String, lessonNo: String) {
        val param = HashMap<String, Any>()
        val studentCode = Variables.getGsStudentInfo()?.code ?: ""
        param["studentCode"] = studentCode
        param["classCode"] = classCode
        param["lessonNo"] = lessonNo
        val gsOption = Variables.getGsOption()
        // Defaults to false when no option object is stored.
        param["isTeacheringOnline"] = gsOption?.isOfflineToOnline ?: false
        viewModelScope.launch {
            val result = model.getTourClassRoom(param)
            if (result is HttpResult.Success) {
                val entity = result.data
                entity?.let {
                    // The room is delivered only when it has a media URL. Otherwise the request
                    // ends without any view update.
                    if (it.mediaUrl != null) {
                        mView?.setClassRoomEntity(it, classCode)
                    }
                } ?: mView?.dismissLoadingView()
            } else if (result is HttpResult.Error) {
                // A non-empty error message is shown as tips tied to the class code. Otherwise the
                // loading view is dismissed. The server-error state is set in both cases.
                if (!TextUtils.isEmpty(result.errorEntity.message)) {
                    mView?.showTips(result.errorEntity.message, classCode)
                } else {
                    mView?.dismissLoadingView()
                }
                mView?.serverError()
            }
        }
    }
}
