/*
 * Holds one helper that sizes a question's answer list from its type and, for types 6, 7 and 11,
 * from its sub-question list.
 */
package com.soldador.largeclasshomework.base.constant

import com.soldador.largeclasshomework.mvp.model.entity.QuestionDetailEntity

object LCommen {

    /**
     * 一道题需要填写的答案个数：英语子题（类型 6、7、11）每个子题一个，其余题目（含拍照题）一个
     */
    fun calculateQuestionSize(questionType: Int, questionCategory: Int, entity: QuestionDetailEntity?): Int {
        if (questionType == 6 || questionType == 7 || questionType == 11) {
            // A null entity or sub-question list gives 0, not 1.
            return entity?.subQuestionList?.size ?: 0
        }
        return 1
    }
}
