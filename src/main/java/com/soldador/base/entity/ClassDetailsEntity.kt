/*
 * The head of the study course details: the class, its time, teachers' names and lesson counts.
 */
package com.soldador.base.entity

class ClassDetailsEntity {
    var classCode: String = ""
    var className: String? = null
    var printTime: String? = null
    var teacherNames: String? = null
    var learnCount: Int = 0
    var lessonAllCount: Int = 0
    var classStatus: Int = 0
}
