/*
 * Gifted lessons: the lessons of a gifted class and a lesson's detail.
 */
package com.soldador.study.ui.givelesson

import com.soldador.base.entity.FreeLessonDetailEntity
import com.soldador.base.entity.FreeLessonListEntity
import com.soldador.base.net.model.HttpResult

/**
 * The Presenter takes only a class or lesson id, while each Model call also needs a studentCode,
 * which the presenter has to supply.
 */
interface GiveLessonDetailContract {

    interface View {
        fun showToast(msg: String?)
        fun setFreeLessonList(freeLessons: List<FreeLessonListEntity>)
        fun showEmpty()
        /**
         * Accepts a null detail, so the page must handle a missing one.
         */
        fun setFreeLessonDetail(lessonDetail: FreeLessonDetailEntity?, position: Int)
    }

    interface Presenter {
        fun getFreeLessonList(classId: String)
        /**
         * lessonId is an Int here but a String in Model.getFreeLessonDetail, so it must be
         * converted on the way.
         */
        fun getFreeLessonDetail(lessonId: Int, position: Int)
    }

    interface Model {
        suspend fun getFreeLessonList(studentCode: String, classId: String): HttpResult<List<FreeLessonListEntity>>
        suspend fun getFreeLessonDetail(studentCode: String, lessonId: String): HttpResult<FreeLessonDetailEntity>
    }
}
