/*
 * Score-page row whose showType picks a title, a question or a footer.
 */
package com.soldador.homework.entity.result

/**
 * 成绩页的一道题：showType 0 标题、1 题目、2 底部说明
 */
class QuestionBean {
    var questionType: Int = 0
    var showType: Int = 0
    var showTopic: Int? = null
    var standShowIndex: Int? = null
    var correction: Boolean? = null
    var correctResult: Int? = null
    var subjectStatus: Int? = null
}
