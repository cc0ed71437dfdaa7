/*
 * Mutable holder for a homework score: stars, right and total question counts, gold values, and
 * the objective and subjective QuestionBean lists.
 */
package com.soldador.homework.entity.result

import com.alibaba.fastjson.annotation.JSONField

/**
 * 作业成绩：星级、答对题数、金币与各题结果
 */
class ResultPKBean {
    var stars: Int = 0
    var status: Int? = null
    var courseType: Int? = null
    /**
     * Kotlin names the setter of isActivation setActivation, so JSONField binds the JSON key
     * isActivation to that setter.
     */
    @set:JSONField(name = "isActivation")
    var isActivation: Int? = null
    var questionsCount: Int = 0
    var rightQuestionsCount: Int = 0
    var gold: Int? = null
    var objectiveQuestionGold: Int? = null
    var objectiveAllRightGold: Int? = null
    var firstSubmitGold: Int? = null
    var zaDan: Int? = null
    var hideTopic: List<Int>? = null
    var objectives: ArrayList<QuestionBean>? = null
    var subjectives: ArrayList<QuestionBean>? = null
}
