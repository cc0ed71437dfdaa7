/*
 * Mutable holder for a lesson's homework: version, time, keyboard settings and its question list.
 */
package com.soldador.homework.entity.homework

/**
 * 一讲的作业
 */
class HomeWorkBean {
    var version: String? = null
    var time: Long = 0
    var useCustomKeyboard: Int = 0
    var chineseMathKeyboard: Int = 0
    var questions: ArrayList<HomeWorkQuestionBean>? = null
}
