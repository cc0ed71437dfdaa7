/*
 * Mutable holder for a lesson's name and number, both as strings.
 */
package com.soldador.homework.entity.result

/**
 * 作业所属讲次
 */
class LessonBean {
    var lessonname: String? = null
    var num: String? = null
}
