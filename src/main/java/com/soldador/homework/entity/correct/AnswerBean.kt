/*
 * Serializable holder for one correction answer's text and child content id.
 */
package com.soldador.homework.entity.correct

import java.io.Serializable

/**
 * 订正提交的单个作答
 */
class AnswerBean : Serializable {
    var contentText: String? = null
    var childContentId: Int? = null
}
