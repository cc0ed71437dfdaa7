/*
 * 调课的筛选项：日期、老师、地点
 */
package com.soldador.base.entity

class GSCourseFilter {
    var dates: ArrayList<FilterEntity> = ArrayList()
    var teachers: ArrayList<TeacherEntity> = ArrayList()
    var areas: ArrayList<GSRegionalism2> = ArrayList()
}
