/*
 * The course schedule: the days of a month that have lessons, and the lessons of a day.
 */
package com.soldador.study.ui.classschedule

import com.soldador.base.entity.ClassScheduleEntity
import com.soldador.base.net.model.HttpResult

interface ClassScheduleContract {

    interface View {
        fun setClassTimes(classTimes: List<String>)
        fun setLessonData(lessons: List<ClassScheduleEntity>)
        fun showEmptyView()
        fun serverError()
    }

    interface Model {
        suspend fun getClassTimeTable(param: Map<String, String>): HttpResult<List<String>>
        suspend fun getLessonByDay(param: Map<String, String>): HttpResult<List<ClassScheduleEntity>>
    }
}
