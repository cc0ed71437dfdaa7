/*
 * One course (a class the student is enrolled in) on the study page, or one gifted course
 * (itemType 1; id, name, printTime ...). classStatus: 1 learning, 2 changed class, 3 quit,
 * 4 ended. coursePlatformType "1" = a TOL course (opened through TolService with liveId and the
 * lecture fields). dateType of the next lesson: 1 today, 2 tomorrow. isMonitorClass shows the
 * tour-classroom action for nextClassCode/nextLessonNo; qrCodeUrl the teacher-WeChat action.
 */
package com.soldador.base.entity

class CourseEntity {
    var itemType: Int = 0
    var classCode: String = ""
    var cardCode: String? = null
    var className: String? = null
    var classStatus: Int = 0
    var classStatusName: String? = null
    var isEnd: Boolean = false
    var semester: Int = 0
    var wayOfTeaching: Int = 0
    var shortPrintTime: String? = null
    var learnCount: Int = 0
    var lessonAllCount: Int = 0
    var nextLessonTime: String? = null
    var dateType: Int = 0
    var classRoom: String? = null
    var areaName: String? = null
    // 体验课: the lesson tried, its status ("1" to come, "2" ended) and the status's name
    var experienceLessonNo: String? = null
    var experienceStatus: String? = null
    var experienceStatusName: String? = null
    var teachers: List<TeacherEntity> = ArrayList()
    var qrCodeUrl: String? = null
    var qRType: String? = null
    var startLessonNo: String? = null
    var weChatCode: String? = null
    var isMonitorClass: Boolean = false
    var isLessonBegin: Boolean = false
    var nextClassCode: String? = null
    var nextLessonNo: String? = null

    // TOL 课程
    var coursePlatformType: String? = null
    var liveId: String = ""
    var courseTypeFlag: String = ""
    var lectureId: String = ""
    var lecturePackageId: String = ""
    var lectureType: String = ""

    // 送课
    var id: String? = null
    var name: String? = null
    var des: String? = null
    var beginTime: String? = null
    var endTime: String? = null
    var printTime: String? = null
    var createTime: String? = null
    var freeClassStatus: Int = 0

    /**
     * The same address as qrCodeUrl, under the name the course list adapter reads.
     */
    val qRCodeUrl: String?
        get() = qrCodeUrl
}
