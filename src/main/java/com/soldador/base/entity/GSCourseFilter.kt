/*
 * 调课的筛选项：日期、老师、地点；转班的筛选项：科目、学期、校区；优惠券的年级
 */
package com.soldador.base.entity

/**
 * Every list here starts as an empty ArrayList, so a fresh filter has no null groups; only grades
 * starts null and needs a check.
 */
class GSCourseFilter {
    var dates: ArrayList<FilterEntity> = ArrayList()
    var teachers: ArrayList<TeacherEntity> = ArrayList()
    var areas: ArrayList<GSRegionalism2> = ArrayList()
    var subjects: ArrayList<FilterEntity> = ArrayList()
    var terms: ArrayList<FilterEntity> = ArrayList()
    var schools: ArrayList<FilterEntity> = ArrayList()
    /** 优惠券可用的年级 */
    var grades: ArrayList<String>? = null
}
