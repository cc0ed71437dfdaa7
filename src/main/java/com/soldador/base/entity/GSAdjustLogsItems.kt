/*
 * 一次调课：调出和调入的班级与课次
 */
package com.soldador.base.entity

class GSAdjustLogsItems {
    var cardCode: String? = null
    var name: String? = null
    var semester: String? = null
    var wayOfTeaching: String? = null
    var lessonNo: String? = null
    var topic: String? = null
    var adjustIn: Lesson? = null
    var adjustOut: Lesson? = null

    /** 一边的班级和课次 */
    class Lesson {
        var code: String? = null
        var lessonNo: String? = null
        var time: String? = null
        var areaName: String? = null
    }
}
