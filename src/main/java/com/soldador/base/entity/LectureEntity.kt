/*
 * One lesson (lecture) of a class in the study course details: its number, name and times, status
 * (8 = rescheduled, shown with a label) and, once expanded, the lesson's tasks.
 */
package com.soldador.base.entity

class LectureEntity {
    var classCode: String = ""
    var lessonNo: Int = 0
    var sortNumber: Int = 0
    var lessonName: String? = null
    var printTime: String? = null
    var lessonBeginTime: String? = null
    var lessonEndTime: String? = null
    var status: Int = 0
    var taskListEntity: LessonTaskListEntity? = null
}
