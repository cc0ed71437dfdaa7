/*
 * Presents course details by building request maps, running the model's suspending network calls
 * in viewModelScope coroutines, and passing each HttpResult back to the attached view. The
 * lesson-details path is the most involved. The task list and the living details are fetched at
 * the same time. dealTaskList then merges them into one LessonTaskListEntity, using addLivingTask
 * to add synthetic tasks at the front and addCloudEyeCatch to add type-2 video bindings at the
 * end. Student identifiers come from the shared Variables.gsStudentInfo and fall back to empty
 * strings when it is absent.
 */
package com.soldador.study.ui.coursedetails

import android.os.Build
import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.soldador.base.BaseSdkConfig
import com.soldador.base.entity.LessonDetailsEntity
import com.soldador.base.entity.LessonTaskEntity
import com.soldador.base.entity.LessonTaskListEntity
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.mvp.GSBasePresenter
import com.soldador.base.net.model.HttpResult
import com.soldador.study.utils.StudyUtils
import com.gsbaselib.utils.net.NetworkUtil
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class CourseDetailsPresenter : GSBasePresenter<CourseDetailsContract.View>(),
    CourseDetailsContract.Presenter {

    /**
     * Data source for every request. It is a var, so another CourseDetailsContract.Model can be
     * assigned, and each coroutine reads it only when it runs.
     */
    var model: CourseDetailsContract.Model = CourseDetailsRepository()

    /**
     * Wraps the single class/lesson pair in a one-element classLessonList. Only the first returned
     * QR code entity reaches the view; an empty list, null data or an HttpResult.Error leaves the
     * view untouched.
     */
    override fun getTeacherQRCode(classCode: String, startLessonNo: Int) {
        val paramMap = HashMap<String, Any>()
        val classLessonNoList = ArrayList<Any>()
        val lessonNo = HashMap<String, Any>()
        lessonNo["classCode"] = classCode
        lessonNo["startLessonNo"] = startLessonNo

        classLessonNoList.add(lessonNo)
        paramMap["classLessonList"] = classLessonNoList

        viewModelScope.launch {
            val result = model.getQRCodeEntity(paramMap)
            // mView is read after the suspending call returns, so only the view attached at that
            // moment gets the result, and a null view makes every call below a no-op.
            val courseDetailsView = mView
            when (result) {
                is HttpResult.Success -> {
                    result.data?.let {
                        if (it.isNotEmpty()) {
                            courseDetailsView?.setClassQrCodeEntity(it[0])
                        }
                    }
                }
                is HttpResult.Error -> {}
            }
        }
    }

    /**
     * A null card code is sent as an empty string. A successful response with null data ends in
     * showEmpty, and so does any error, which also shows its message.
     */
    override fun getClassDetails(classCode: String, cardCode: String?) {
        val paramMap = HashMap<String, Any>()
        paramMap["studentCode"] = Variables.gsStudentInfo?.code ?: ""
        paramMap["classCode"] = classCode
        paramMap["cardCode"] = cardCode ?: ""

        viewModelScope.launch {
            val result = model.getClassDetails(paramMap)
            val courseDetailsView = mView
            when (result) {
                is HttpResult.Success -> {
                    if (result.data != null) {
                        result.data?.let {
                            courseDetailsView?.setClassDetailsEntity(it)
                        }
                    } else {
                        courseDetailsView?.showEmpty()
                    }
                }
                is HttpResult.Error -> {
                    courseDetailsView?.showToast(result.errorEntity.message)
                    courseDetailsView?.showEmpty()
                }
            }
        }
    }

    /**
     * Null card code and lesson number are sent as empty strings. The response decides which
     * layouts the view shows and which lecture lists it receives.
     */
    override fun getLessonList(classCode: String, classStatus: Int, cardCode: String?, lessonNo: String?) {
        val paramMap = HashMap<String, Any>()
        paramMap["studentCode"] = Variables.gsStudentInfo?.code ?: ""
        paramMap["classCode"] = classCode
        paramMap["classStatus"] = classStatus
        paramMap["cardCode"] = cardCode ?: ""
        paramMap["lessonNo"] = lessonNo ?: ""

        viewModelScope.launch {
            val result = model.getLessonList(paramMap)
            val courseDetailsView = mView
            when (result) {
                is HttpResult.Success -> {
                    if (result.data != null) {
                        result.data?.let {
                            // This method only ever asks the view to show layouts; nothing here
                            // hides one again.
                            if (it.isHasEscort) {
                                courseDetailsView?.showHandoutLayout()
                            }
                            // The first variant check always requests the report layout. Under the
                            // second check, the layout is requested only when isCerificate is
                            // true.
                            if (StudyUtils.isSoldaDor()) {//网络报告
                                courseDetailsView?.showReportLayout()
                            } else if (StudyUtils.isCalleRex() && it.isCerificate) {
                                courseDetailsView?.showReportLayout()
                            }

                            //待上课
                            if (it.willEndList.size > 0) {
                                // The wait selector is requested only when there are upcoming
                                // lessons, before those lessons are handed over.
                                courseDetailsView?.showWaitSelector()
                                courseDetailsView?.setWaitLectures(it.willEndList)
                            }

                            //已结束
                            if (it.endList.size > 0) {
                                courseDetailsView?.setEndLectures(it.endList)
                            }

                            //课程列表为空
                            if (it.willEndList.size <= 0 && it.endList.size <= 0) {
                                courseDetailsView?.showEmpty()
                            } else {
                                courseDetailsView?.showLectureLayout()
                            }
                        }
                    } else {
                        courseDetailsView?.showEmpty()
                    }
                }
                is HttpResult.Error -> {
                    courseDetailsView?.showToast(result.errorEntity.message)
                    courseDetailsView?.showEmpty()
                }
            }
        }
    }

    /**
     * Both requests start before either is awaited, so the wait is about that of the slower one.
     * Awaiting both before merging makes the task order independent of which request finishes
     * first.
     */
    override fun getLessonDetails(livingParam: Map<String, Any>, taskParam: Map<String, Any>, position: Int) {
        viewModelScope.launch {
            val taskDetails = async { model.getTaskDetails(taskParam) }
            val livingDetails = async { model.getLivingDetails(livingParam) }
            val taskResult: HttpResult<LessonTaskListEntity> = taskDetails.await()
            val livingResult: HttpResult<LessonDetailsEntity?> = livingDetails.await()
            dealTaskList(taskResult, livingResult, position)
        }
    }

    /**
     * Merges the two results into a fresh LessonTaskListEntity and hands it to the view together
     * with the position it was requested for.
     */
    private fun dealTaskList(taskResult: HttpResult<LessonTaskListEntity>,
        livingResult: HttpResult<LessonDetailsEntity?>, position: Int) {
        val courseDetailsView = mView
        // 任务列表接口和课程详情接口都失败时只提示错误
        if (taskResult is HttpResult.Error && livingResult is HttpResult.Error) {
            GSLog.d(TAG, "dealTaskList()--->$taskResult -->$livingResult")
            courseDetailsView?.showToast(taskResult.errorEntity.message)
        } else {
            // When the task list failed, this entity keeps its default lesson fields and holds
            // only the synthetic tasks built from the living details.
            val resultEntity = LessonTaskListEntity()
            val resultLessonTasks = ArrayList<LessonTaskEntity>()
            // Living-detail tasks are added first, so they come before the server's own tasks in
            // the list.
            if (livingResult is HttpResult.Success && livingResult.data != null) {
                addLivingTask(resultEntity, livingResult.data, resultLessonTasks)
            }

            if (taskResult is HttpResult.Success && taskResult.data != null) {
                taskResult.data?.apply {
                    resultEntity.lessonNo = lessonNo
                    resultEntity.studentId = studentId
                    resultEntity.lessonId = lessonId
                    resultEntity.lessonName = lessonName
                    resultEntity.status = status
                    resultEntity.haveForeignCourse = haveForeignCourse
                    resultEntity.classId = classId
                    resultEntity.jiangYiJianDa = jiangYiJianDa
                    resultEntity.keTangBuChong = keTangBuChong
                    resultEntity.attachments = attachments
                    if (this.lessonTasks.size > 0) {
                        resultLessonTasks.addAll(this.lessonTasks)
                    }
                }
            }

            // Type-2 bindings are added after the server tasks. The final order is living-derived
            // tasks, then server tasks, then these.
            if (livingResult is HttpResult.Success && livingResult.data != null) {
                addCloudEyeCatch(livingResult.data, resultLessonTasks)
            }

            resultEntity.lessonTasks = resultLessonTasks
            courseDetailsView?.setLessonTasks(resultEntity, position)
        }
    }

    /**
     * Appends synthetic tasks in a fixed order, each marked by a negative platformType:
     * third-party video bindings (-6/-7), AI companion (-5), tutorial plus its companion (-3 then
     * -4), recorded (-2) and live (-1). It also copies lessonDetail and sets the isHasTutorial and
     * isHasRecoding flags on resultEntity.
     */
    private fun addLivingTask(resultEntity: LessonTaskListEntity?,
                              lessonDetails: LessonDetailsEntity?,
                              resultLessonTasks: ArrayList<LessonTaskEntity>) {
        lessonDetails?.lessonDetail?.let {
            resultEntity?.lessonDetail = it
        }

        //三方平台的课程
        lessonDetails?.videoPlayBackBindings?.apply {
            if (this.isNotEmpty()) {
                for ((index, video) in this.withIndex()) {
                    // Entries with lessonType 2 are skipped here and added later by
                    // addCloudEyeCatch at the end of the list.
                    if (video.lessonType == 2) continue
                    val livingResultTask = LessonTaskEntity()
                    livingResultTask.run {
                        taskName = video.lessonTypeName
                        // lessonType 1 maps to -6; any other type that reaches this line, such as
                        // 0 or 3, maps to -7.
                        platformType = if (video.lessonType == 1) -6 else -7
                        lessonVideoStatus = video.lessonVideoStatus
                        isLiveStyle = video.isLiveStyle
                        videoClassCode = video.videoClassCode
                        videoLessonNo = video.videoLessonNo
                    }
                    resultLessonTasks.add(livingResultTask)
                }
            }
        }

        //1.AI伴学课程
        lessonDetails?.aiCompanion?.apply {
            val size = this.companionDto?.list?.size ?: 0
            // The task is skipped only when the playback URL is empty and the companion list also
            // has no items. An empty URL with 3 items, or a URL with 0 items, still adds it. A
            // null companionDto or list counts as size 0.
            if (!(TextUtils.isEmpty(this.playbackUrl) && size == 0)) {
                val livingResultTask = LessonTaskEntity()
                livingResultTask.run {
                    taskName = this@apply.name
                    platformType = -5
                    bxTaskStatus = this@apply.status
                    resourceType = this@apply.type
                    resourceUrl = this@apply.playbackUrl
                    tolLessonDetailDto = this@apply.companionDto
                }
                resultLessonTasks.add(livingResultTask)
            }
        }

        //2.终生学习的课程
        lessonDetails?.tutorial?.tolLessonDetailDto?.let { tolDto ->
            if (tolDto.list?.size ?: 0 > 0) {
                val tutorialTask = LessonTaskEntity()
                tutorialTask.run {
                    taskName = "追本溯源"
                    platformType = -3
                    // The tutorial's highlight flag is written onto the shared tolDto object,
                    // which the task then references.
                    tolDto.setIsHighlight(lessonDetails.tutorial?.isHighlight ?: false)
                    this.tolLessonDetailDto = tolDto
                }
                // This flag has to be set before the live-task step below, which reads it to pick
                // the live task's name.
                resultEntity?.isHasTutorial = true
                resultLessonTasks.add(tutorialTask)
                // The -4 task is always added right after the -3 task and carries no DTO.
                val companionTask = LessonTaskEntity()
                companionTask.apply {
                    taskName = "研学探索"
                    platformType = -4
                }
                resultLessonTasks.add(companionTask)
            }
        }

        //3.录播
        lessonDetails?.tolLessonDetailDto?.apply {
            // A null list counts as size 0, so the -2 task needs at least one item.
            if (this.list?.size ?: 0 > 0) {
                val livingResultTask = LessonTaskEntity()
                livingResultTask.run {
                    taskName = "精准学"
                    platformType = -2
                    this.tolLessonDetailDto = lessonDetails.tolLessonDetailDto
                }
                resultLessonTasks.add(livingResultTask)
                resultEntity?.isHasRecoding = true
            }
        }

        //4.直播
        lessonDetails?.jiuYiLesson?.apply {
            // A live task needs both a non-empty flag and isZhiBoByYunXiangLuBo() returning false.
            if (!lessonDetails.isZhiBoByYunXiangLuBo() && !TextUtils.isEmpty(this.flag)) {
                val livingTask = LessonTaskEntity()
                // The name depends on whether the tutorial step ran earlier in this same call.
                // resultEntity is created fresh for each merge, so the flag reflects only this
                // response.
                if (resultEntity?.isHasTutorial == true) {
                    livingTask.taskName = "寻味升华"
                } else {
                    livingTask.taskName = "直播课"
                }
                livingTask.run {
                    platformType = -1
                    livingEntity = lessonDetails.jiuYiLesson
                }
                resultLessonTasks.add(livingTask)
            }
        }
    }

    /**
     * Adds only the lessonType 2 bindings that addLivingTask skipped, as -8 tasks copying the same
     * video fields, in their original order.
     */
    private fun addCloudEyeCatch(lessonDetails: LessonDetailsEntity?, resultLessonTasks: ArrayList<LessonTaskEntity>) {
        //三方平台的课程 lessonType == 2（云眸抓拍）
        lessonDetails?.videoPlayBackBindings?.apply {
            if (this.isNotEmpty()) {
                for ((index, video) in this.withIndex()) {
                    if (video.lessonType == 2) {
                        val livingResultTask = LessonTaskEntity()
                        livingResultTask.run {
                            taskName = video.lessonTypeName
                            platformType = -8
                            lessonVideoStatus = video.lessonVideoStatus
                            isLiveStyle = video.isLiveStyle
                            videoClassCode = video.videoClassCode
                            videoLessonNo = video.videoLessonNo
                        }
                        resultLessonTasks.add(livingResultTask)
                    }
                }
            }
        }
    }

    /**
     * Builds the living-details request with versions 3 and the given experience flag. Missing
     * student fields and a null card code are sent as empty strings rather than left out.
     */
    fun createLivingParam(lessonNo: Int, classCode: String, cardCode: String?, isExperience: Boolean): Map<String, Any> {
        val livingParam = HashMap<String, Any>()
        livingParam["studentCode"] = Variables.gsStudentInfo?.code ?: ""
        livingParam["classCode"] = classCode
        livingParam["lessonNo"] = lessonNo
        livingParam["cardCode"] = cardCode ?: ""
        livingParam["versions"] = 3
        livingParam["isExperience"] = isExperience
        livingParam["userId"] = Variables.gsStudentInfo?.userId ?: ""
        livingParam["axgStudentId"] = Variables.gsStudentInfo?.studentId ?: ""
        return livingParam
    }

    /**
     * The task-list request uses versions 1 and type 0, shows supplements and hides foreign
     * courses. Unlike the living request, it carries no card code.
     */
    fun createTaskParam(lessonNo: Int, classCode: String): Map<String, Any> {
        val taskParam = HashMap<String, Any>()
        taskParam["studentCode"] = Variables.gsStudentInfo?.code ?: ""
        taskParam["lessonNo"] = lessonNo
        taskParam["classCode"] = classCode
        taskParam["type"] = 0
        taskParam["isShowSupplement"] = true
        taskParam["isShowForeignCourse"] = false
        taskParam["versions"] = 1
        taskParam["userId"] = Variables.gsStudentInfo?.userId ?: ""
        taskParam["axgStudentId"] = Variables.gsStudentInfo?.studentId ?: ""
        return taskParam
    }

    /**
     * Convenience overload that builds both parameter maps for the same lesson and class, then
     * runs the concurrent fetch.
     */
    override fun getLessonDetails(lessonNo: Int, classCode: String, cardCode: String?, isExperience: Boolean, position: Int) {
        getLessonDetails(createLivingParam(lessonNo, classCode, cardCode, isExperience),
                createTaskParam(lessonNo, classCode), position)
    }

    override fun getLearnTaskDetails(cardCode: String?, classCode: String, lessonNo: Int, taskId: String) {
        // Unlike the other requests, this one is not sent at all when no student info is stored,
        // so the view gets neither data nor a toast.
        Variables.gsStudentInfo ?: return

        val paramMap = HashMap<String, Any>()
        paramMap["studentCode"] = Variables.gsStudentInfo?.code ?: ""
        paramMap["classCode"] = classCode
        paramMap["cardCode"] = cardCode ?: ""
        paramMap["lessonNo"] = lessonNo
        paramMap["taskId"] = taskId

        viewModelScope.launch {
            val result = model.getLearnTaskDetails(paramMap)
            val courseDetailsView = mView
            when (result) {
                is HttpResult.Success -> {
                    // Null data on success is ignored here, with no empty state and no toast.
                    if (result.data != null) {
                        result.data?.let {
                            courseDetailsView?.setLearnTaskDetailsEntity(it)
                        }
                    }
                }
                is HttpResult.Error -> {
                    courseDetailsView?.showToast(result.errorEntity.message)
                }
            }
        }
    }

    /**
     * Sends capitalized keys along with device details: the model, OS release, manufacturer, and
     * the network status from NetworkUtil converted to a String.
     */
    override fun getLivingArgs(classCode: String, lessonNo: String) {
        val paramMap = HashMap<String, Any>()
        paramMap.put("BxStudentCode", Variables.gsStudentInfo?.code ?: "")
        paramMap.put("ClassCode", classCode)
        paramMap.put("LessonNo", lessonNo)
        paramMap.put("Versions", 3)
        paramMap.put("Plat", 1)
        paramMap.put("Plant", "Android")
        paramMap.put("Os", Build.MODEL)
        paramMap.put("NetType", NetworkUtil.getNetWorkStatus(BaseSdkConfig.baseContext) + "")
        paramMap.put("Sys_version", Build.VERSION.RELEASE)
        paramMap.put("Rom", Build.MANUFACTURER)

        viewModelScope.launch {
            val result = model.getLivingArgs(paramMap)
            val courseDetailsView = mView
            when (result) {
                is HttpResult.Success -> {
                    // Null data on success shows a fixed failure toast, so setLivingArgs is
                    // reached only after data was checked to be non-null.
                    if (result.data == null) {
                        courseDetailsView?.showToast("获取参数失败!")
                    } else {
                        courseDetailsView?.setLivingArgs(result.data!!)
                    }
                }
                is HttpResult.Error -> {
                    courseDetailsView?.showToast(result.errorEntity.message)
                }
            }
        }
    }

}
