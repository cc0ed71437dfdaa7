/*
 * A lesson's photo homework: the detail (X26) and the submission of the photos' keys (X27).
 */
package com.soldador.study.ui.homework

import com.soldador.base.entity.HomeworkDetailEntity
import com.soldador.base.entity.HomeworkEntity
import com.soldador.base.entity.ResourceEntity
import com.soldador.base.entity.UploadCloudEntity
import com.soldador.base.net.model.HttpResult

interface HomeworkContract {

    interface View {
        fun showToast(msg: String?)
        /**
         * homeworkStatus comes as text next to a detail that may be null.
         */
        fun setHomeworkExercise(homeworkDetail: HomeworkDetailEntity?, homeworkStatus: String?)
        /**
         * The cloud-disk info may be null.
         */
        fun setCloudDiskInfo(cloudComplete: UploadCloudEntity?)
        fun setAnswerData(data: List<ResourceEntity>)
        fun submitSuccess()
        fun showAnswerListLayout()
        fun hideAnswerLayout()
        /**
         * This is the first of three state layouts: before submission, while being corrected, and
         * the correction results.
         */
        fun showBeforeSubmitLayout()
        fun showCorrectingLayout()
        fun showCorrectionResultsLayout()
        fun serverError()
    }

    interface Presenter {
        fun getHomeworkDetail(exerciseId: String)
        /**
         * list carries the keys of the uploaded answer photos, which are sent with the exercise
         * id.
         */
        fun submitHomework(list: List<String>, exerciseId: String)
    }

    interface Model {
        /**
         * The payload is nullable, so a successful response may carry no homework.
         */
        suspend fun getHomeworkDetail(params: HashMap<String, Any>): HttpResult<HomeworkEntity?>
        /**
         * The submission's payload is untyped and nullable, so there is no typed result to read.
         */
        suspend fun submitHomework(params: HashMap<String, Any>): HttpResult<Any?>
    }
}
