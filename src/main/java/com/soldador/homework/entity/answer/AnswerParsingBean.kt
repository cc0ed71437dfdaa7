/*
 * Plain holder for one submitted answer's text and child content id.
 */
package com.soldador.homework.entity.answer

/**
 * 提交的单个作答
 */
class AnswerParsingBean {
    var contentText: String? = null
    var childContentId: Int? = null
}
