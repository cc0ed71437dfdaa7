/*
 * Reply of api/weborder/reservedinfo: the student's renewal records and a tip.
 */
package com.soldador.base.entity

class GSXuBaoListPar {
    var items: List<GSCourse> = ArrayList()
    var tips: String? = null
}
