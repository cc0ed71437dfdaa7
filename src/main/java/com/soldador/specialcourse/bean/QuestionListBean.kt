/*
 * Serializable interactive question holding its topic id, interaction time, answer options and
 * answer parsing, plus untyped fields whose values are kept as Any?.
 */
package com.soldador.specialcourse.bean

import java.io.Serializable

class QuestionListBean : Serializable {
    /**
     * answerParsing : []
     * answerSize : null
     * answers : [{"contentHtml":"A","contentText":"A","option":"A"},{"contentHtml":"B","contentText":"B","option":"B"},{"contentHtml":"C","contentText":"C","option":"C"},{"contentHtml":"D","contentText":"D","option":"D"}]
     * contentHtml : null
     * contentText : null
     * haveAnswer : null
     * interactiveTime : 1551861352631
     * myAnswer : null
     * questionsIndex : null
     * sort : null
     * topicId : 18083
     * topicType : null
     */

    var answerSize: Any? = null
    /**
     * These Any? fields take any value or null, so readers must check the type before use.
     */
    var contentHtml: Any? = null
    var contentText: Any? = null
    var haveAnswer: Any? = null
    var interactiveTime: Long = 0
    var myAnswer: Any? = null
    var questionsIndex: Any? = null
    var sort: Any? = null
    var topicId: Int = 0
    var topicType: Any? = null
    /**
     * Both option lists default to empty ArrayLists, never null.
     */
    var answerParsing: List<QuestionOption> = ArrayList()
    var answers: List<QuestionOption> = ArrayList()
}
