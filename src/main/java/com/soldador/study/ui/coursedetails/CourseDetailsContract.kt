/*
 * The study course details: the class's head, its lessons (to come and ended), a lesson's
 * tasks (the server's and those made from its live and recorded parts), the live arguments and
 * the class teacher's QR code.
 */
package com.soldador.study.ui.coursedetails

import com.soldador.base.entity.ClassDetailsEntity
import com.soldador.base.entity.ClassQrCodeEntity
import com.soldador.base.entity.LectureEntity
import com.soldador.base.entity.LessonDetailsEntity
import com.soldador.base.entity.LessonListEntity
import com.soldador.base.entity.LessonTaskListEntity
import com.soldador.base.entity.LivingArgsEntity
import com.soldador.base.net.model.HttpResult

/**
 * The Presenter's methods return nothing, so every result reaches the page only through a View
 * call, and the Model's suspend functions are what the Presenter awaits in between.
 */
interface CourseDetailsContract {

    /**
     * Each setter receives an already-unwrapped entity rather than an HttpResult.
     */
    interface View {
        fun showToast(msg: String?)
        fun showEmpty()
        fun setClassQrCodeEntity(entity: ClassQrCodeEntity)
        fun setClassDetailsEntity(entity: ClassDetailsEntity)
        fun showHandoutLayout()
        fun showReportLayout()
        fun showWaitSelector()
        fun setWaitLectures(lectures: List<LectureEntity>)
        fun setEndLectures(lectures: List<LectureEntity>)
        fun showLectureLayout()
        /**
         * Takes a row position with the tasks, matching the position parameter that both
         * getLessonDetails overloads accept.
         */
        fun setLessonTasks(entity: LessonTaskListEntity, position: Int)
        /**
         * Takes an untyped value, matching Model.getLearnTaskDetails's HttpResult<Any>, so the
         * page has to check the type itself.
         */
        fun setLearnTaskDetailsEntity(entity: Any)
        fun setLivingArgs(entity: LivingArgsEntity)
    }

    /**
     * cardCode is nullable wherever it appears, and lessonNo is a String in getLessonList and
     * getLivingArgs but an Int in the other methods.
     */
    interface Presenter {
        fun getTeacherQRCode(classCode: String, startLessonNo: Int)
        fun getClassDetails(classCode: String, cardCode: String?)
        fun getLessonList(classCode: String, classStatus: Int, cardCode: String?, lessonNo: String?)
        /**
         * This overload takes read-only Maps, the parameter type of Model.getTaskDetails and
         * getLivingDetails, unlike the HashMap the other Model methods take.
         */
        fun getLessonDetails(livingParam: Map<String, Any>, taskParam: Map<String, Any>, position: Int)
        /**
         * This overload takes the fields one by one; isExperience has no counterpart in the map
         * overload.
         */
        fun getLessonDetails(lessonNo: Int, classCode: String, cardCode: String?, isExperience: Boolean, position: Int)
        fun getLearnTaskDetails(cardCode: String?, classCode: String, lessonNo: Int, taskId: String)
        fun getLivingArgs(classCode: String, lessonNo: String)
    }

    /**
     * Every method is a suspend function, so callers must run it inside a coroutine and branch on
     * the HttpResult it returns.
     */
    interface Model {
        /**
         * Returns a list, while View.setClassQrCodeEntity takes a single entity, so the list has
         * to be reduced before it reaches the page.
         */
        suspend fun getQRCodeEntity(param: HashMap<String, Any>): HttpResult<List<ClassQrCodeEntity>>
        suspend fun getClassDetails(param: HashMap<String, Any>): HttpResult<ClassDetailsEntity>
        suspend fun getLessonList(param: HashMap<String, Any>): HttpResult<LessonListEntity>
        suspend fun getTaskDetails(param: Map<String, Any>): HttpResult<LessonTaskListEntity>
        /**
         * The payload type is nullable, so a successful result may carry no lesson details.
         */
        suspend fun getLivingDetails(param: Map<String, Any>): HttpResult<LessonDetailsEntity?>
        suspend fun getLearnTaskDetails(param: HashMap<String, Any>): HttpResult<Any>
        suspend fun getLivingArgs(param: HashMap<String, Any>): HttpResult<LivingArgsEntity>
    }
}
