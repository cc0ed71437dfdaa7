/*
 * Mutable holder for one question in a submission, with its index fields and its answers in
 * answerParsing.
 */
package com.soldador.homework.entity.answer

/**
 * 提交的题目
 */
class QuestionBean {
    var questionType: Int? = null
    var topicId: Int? = null
    var topicType: Int? = null
    var childContentId: Int? = null
    var childTopicType: Int? = null
    var questionsIndex: Int = 0
    var showTopic: Int? = null
    var showIndex: Int = 0
    var originalTopic: String? = null
    var answerParsing: ArrayList<AnswerParsingBean>? = null
}
