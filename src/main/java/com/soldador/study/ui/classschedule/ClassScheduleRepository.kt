/*
 * The schedule's requests on the main API through GSOkHttpUtil (GETs, as the study page makes them).
 */
package com.soldador.study.ui.classschedule

import com.soldador.base.entity.ClassScheduleEntity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.HttpResult

class ClassScheduleRepository : ClassScheduleContract.Model {

    companion object {
        const val CLASS_TIME_TABLE = "api/V4/Study/ClassTimeTable"
        const val LESSONS_OF_DAY = "api/V4/Study/LessonsOfDay"
    }

    // 有课的日期
    override suspend fun getClassTimeTable(param: Map<String, String>): HttpResult<List<String>> =
        GSOkHttpUtil.get(CLASS_TIME_TABLE, param)

    // 某天的课程
    override suspend fun getLessonByDay(param: Map<String, String>): HttpResult<List<ClassScheduleEntity>> =
        GSOkHttpUtil.get(LESSONS_OF_DAY, param)
}
