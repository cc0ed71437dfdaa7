/*
 * 班级列表的一页
 */
package com.soldador.base.entity

/**
 * A fresh page has no items and a totalPageCount of zero.
 */
class GSCourseListPar {
    var items: List<GSCourse> = ArrayList()
    var totalPageCount: Int = 0
}
