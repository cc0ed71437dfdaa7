/*
 * One English sub-question: its type, its earlier answer (empty by default) and its answer parsing
 * entries.
 */
package com.soldador.largeclasshomework.mvp.model.entity

/**
 * 英语子题（填空、阅读等）
 */
class EnBlankReadEntity {
    var questionType: Int = 0
    var oldAnswer: String = ""
    var answerParsing: List<AnswerParsing>? = null

    class AnswerParsing {
        var contentText: String? = null
        var questionType: Int = 0
    }
}
