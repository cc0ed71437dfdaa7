/*
 * Mutable holder for one submission's student, lesson and class fields, plus its QuestionBean
 * list, which stays null until set.
 */
package com.soldador.homework.entity.answer

/**
 * 单题提交的数据
 */
class SubmitHomeWorkBean {
    var studentId: Long = 0
    var version: String? = null
    var homeworkId: String? = null
    var planx: Int = 0
    var time: Long = 0
    var flag: Int = 0
    var num: Int = 0
    var lessonId: String? = null
    var lessonTitle: String? = null
    var classId: String? = null
    var source: String? = null
    var questions: ArrayList<QuestionBean>? = null
}
