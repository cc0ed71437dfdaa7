/*
 * Serializable correction question that nests CorrectBean children, so a combined question forms a
 * tree; answers are kept as CallBackBean lists.
 */
package com.soldador.homework.entity.correct

import com.soldador.homework.entity.CallBackBean
import java.io.Serializable

/**
 * 订正的题目：原题或相似题；组合题的小题在 childQuestions 中
 */
class CorrectBean : Serializable {
    var questionId: Int? = null
    var type: Int = 0
    var topicType: Int? = null
    var childTopicType: Int = 0
    var questionType: Int? = null
    /**
     * Unlike the other beans, childContentId is a String here.
     */
    var childContentId: String? = null
    var contentHtml: String? = null
    /** true 原题订正，false 相似题订正 */
    var original: Boolean = false
    var useCustomKeyboard: Int = 0
    var chineseMathKeyboard: Int = 0
    var myAnswer: ArrayList<CallBackBean>? = null
    var childQuestions: ArrayList<CorrectBean>? = null
}
