/*
 * Asks for the lesson days of a month and the lessons of a day of the signed-in student, and
 * hands them to the schedule: an empty day shows the empty panel, a failed request the retry panel.
 */
package com.soldador.study.ui.classschedule

import androidx.lifecycle.viewModelScope
import com.soldador.base.global.Variables
import com.soldador.base.mvp.GSBasePresenter
import com.soldador.base.net.model.HttpResult
import kotlinx.coroutines.launch

class ClassSchedulePresenter : GSBasePresenter<ClassScheduleContract.View>() {

    var model: ClassScheduleContract.Model = ClassScheduleRepository()

    private fun studentCode() = Variables.gsStudentInfo?.code ?: ""

    fun getClassTimeTable(year: Int, month: Int) {
        viewModelScope.launch {
            val result = model.getClassTimeTable(mapOf("studentCode" to studentCode(), "year" to "$year", "month" to "$month"))
            when (result) {
                is HttpResult.Success -> mView?.setClassTimes(result.data ?: emptyList())
                is HttpResult.Error -> mView?.setClassTimes(emptyList())
            }
        }
    }

    fun getLessonByDay(date: String) {
        viewModelScope.launch {
            val result = model.getLessonByDay(mapOf("studentCode" to studentCode(), "date" to date))
            when (result) {
                is HttpResult.Success -> {
                    val lessons = result.data
                    if (lessons.isNullOrEmpty()) mView?.showEmptyView() else mView?.setLessonData(lessons)
                }
                is HttpResult.Error -> mView?.serverError()
            }
        }
    }
}
