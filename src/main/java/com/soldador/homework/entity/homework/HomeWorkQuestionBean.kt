/*
 * Serializable homework question whose children use the same type, so combined questions nest.
 * checkType treats a null topicType as 0, which HomeWorkQuestionUtils.checkType accepts because 0
 * < 6. A topicType of 7 gives false, and 13 gives true.
 */
package com.soldador.homework.entity.homework

import com.soldador.homework.entity.CallBackBean
import com.soldador.homework.utils.HomeWorkQuestionUtils
import java.io.Serializable

/**
 * 作业题目；组合题的小题在 childQuestions 中
 */
class HomeWorkQuestionBean : Serializable {
    var topicId: Int? = null
    var topicType: Int? = null
    var childContentId: Int? = null
    var childTopicType: Int? = null
    var questionType: Int? = null
    var contentHtml: String? = null
    var parentContentHtml: String? = null
    var showTopic: Int? = null
    var originalTopic: String? = null
    var standQuestionIndex: Int? = null
    var standShowIndex: Int? = null
    var answerSize: Int = 0
    var haveAnswer: Int = 0
    var useCustomKeyboard: Int = 0
    var chineseMathKeyboard: Int = 0
    /**
     * A read-only List, unlike childQuestions, which is an ArrayList.
     */
    var myAnswer: List<CallBackBean>? = null
    var childQuestions: ArrayList<HomeWorkQuestionBean>? = null

    /** 是否单页展示的题型 */
    fun checkType(): Boolean = HomeWorkQuestionUtils.checkType(topicType ?: 0)
}
