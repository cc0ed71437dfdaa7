/*
 * A page of a class's lesson reports (R02): one Item a lesson.
 */
package com.soldador.base.entity

class StudentReportBean {
    var items: List<Item>? = null
}

/**
 * A lesson's report: the student's time in the live lesson and on camera, the coins and trophies
 * won, and the attendance (0 not signed in, 1 on time, 2 late by lagTime).
 */
class Item {
    var lessonNo: Int = 0
    var lecturesName: String? = null
    var onlineTimeHours: Int = 0
    var onlineTimeMinutes: Int = 0
    var cameraTimeHours: Int = 0
    var cameraTimeMinutes: Int = 0
    var coinCount: Int = 0
    var trophyCount: Int = 0
    var attendanceStatus: Int = 0
    var attendanceStatusName: String? = null
    var lagTimeHours: Int = 0
    var lagTimeMinutes: Int = 0
}
