/*
 * One of today's lessons on the study page. lessonStartStatus 1 = the lesson has begun (shown in
 * the live card); liveChannel 4 = a TOL lesson, entered through TolService with liveId and the
 * lecture fields, any other channel through the live arguments (LivingArgsEntity).
 */
package com.soldador.base.entity

class TodayLessonEntity {
    var classCode: String = ""
    var lessonNo: Int = 0
    var lessonName: String? = null
    var lessonStartStatus: Int = 0
    var liveChannel: Int = 0
    var liveId: String = ""
    var courseTypeFlag: String = ""
    var lectureId: String = ""
    var lecturePackageId: String = ""
    var lectureType: String = ""
}
