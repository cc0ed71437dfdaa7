/*
 * A question's id, position, type and category, plus its English sub-questions when it has any.
 */
package com.soldador.largeclasshomework.mvp.model.entity

/**
 * 题目详情（题目接口返回的第一道题）
 */
class QuestionDetailEntity {
    var questionId: Long = 0
    var questionIndex: Int = 0
    var questionType: Int = 0
    var questionCategory: Int = 0
    var subQuestionList: List<EnBlankReadEntity>? = null
}
