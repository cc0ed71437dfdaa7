/*
 * Reply of api/WebOrder/ReservableClasses for the renewal list: the courses, a notice, the tips shown
 * when there are none, and the type (2: renewal over, cross enrolment ("kuabao") open).
 */
package com.soldador.base.entity

class GSFollowPar {
    var items: MutableList<GSMyFollowCourse> = ArrayList()
    var notice: String? = null
    var tips: String? = null
    var type: Int = 0
}
