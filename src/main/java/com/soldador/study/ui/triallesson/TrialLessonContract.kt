/*
 * Trial lessons: the student's trial lessons still valid, or all of them ("mine"), a page
 * at a time.
 */
package com.soldador.study.ui.triallesson

import com.soldador.base.entity.CourseEntity
import com.soldador.base.net.model.BaseListEntity
import com.soldador.base.net.model.HttpResult

interface TrialLessonContract {

    interface View {
        fun showToast(msg: String?)
        fun hideRefreshLayout()
        fun showEmptyLayout()
        fun showCourseLayout()
        /**
         * totalPage and totalCount arrive separately from the rows, so the page can tell whether
         * there is a further pageIndex to ask for.
         */
        fun setCourseTotalPage(totalPage: Int, totalCount: Int)
        /**
         * The list is nullable, so the page must handle a page that comes back without rows.
         */
        fun setCourseList(courseList: List<CourseEntity>?)
        fun serverError()
    }

    interface Presenter {
        /**
         * Both calls take only the page index. The Model receives it inside a param map and
         * answers with a BaseListEntity of CourseEntity.
         */
        fun getValidExperienceClass(pageIndex: Int)
        fun getAllExperienceClass(pageIndex: Int)
    }

    interface Model {
        suspend fun getValidExperienceClass(param: HashMap<String, Any>): HttpResult<BaseListEntity<CourseEntity>>
        suspend fun getAllExperienceClass(param: HashMap<String, Any>): HttpResult<BaseListEntity<CourseEntity>>
    }
}
