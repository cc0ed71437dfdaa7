/*
 * 一次调课：调出和调入的班级与课次；调课记录里还有业务号、是否有效、能否取消或重新调课
 */
package com.soldador.base.entity

/**
 * Strings start empty and the two Lesson sides start as new objects, so reads need no null check
 * unless a parser writes null.
 */
class GSAdjustLogsItems {
    var orderId: String? = null
    var cardCode: String = ""
    var name: String? = null
    var semester: String? = null
    var wayOfTeaching: String? = null
    var lessonNo: String = ""
    var topic: String? = null
    var isValid: Boolean = false
    var isCancelable: Boolean = false
    var isAdjustable: Boolean = false
    var adjustIn: Lesson = Lesson()
    var adjustOut: Lesson = Lesson()

    /** 一边的班级和课次 */
    class Lesson {
        // location also starts as an empty GSSchoolLocation rather than null.
        var code: String = ""
        var lessonNo: String = ""
        var time: String? = null
        var areaName: String? = null
        var location: GSSchoolLocation = GSSchoolLocation()
    }
}
