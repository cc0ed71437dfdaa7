/*
 * Reply of the one-key re-enrolment query (api/WebOrder/ReservableClasses): the courses whose
 * original-class seats can be reserved; tips explains why nothing can be re-enrolled.
 */
package com.soldador.base.entity

class GSOneKeyResubmitPar {
    var items: MutableList<GSMyFollowCourse> = ArrayList()
    var tips: String? = null
}
