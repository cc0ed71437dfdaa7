/*
 * One lesson of a day on the course schedule. itemType 0 marks the empty panel; coursePlatformType
 * "1" is a TOL course, opened through TolService with liveId and the lecture fields.
 */
package com.soldador.base.entity

class ClassScheduleEntity {
    var itemType: Int = 1
    var classCode: String = ""
    var cardCode: String = ""
    var className: String? = null
    var classTime: String? = null
    var classRoom: String? = null
    var areaName: String? = null
    var lessonNo: Int = 0
    var lessonName: String? = null
    var teacherName: String? = null
    var teacherHeadPic: String? = null
    var role: String? = null
    var coursePlatformType: String = ""
    var liveId: String = ""
    var courseTypeFlag: String = ""
    var lectureId: String = ""
    var lecturePackageId: String = ""
    var lectureType: String = ""
}
