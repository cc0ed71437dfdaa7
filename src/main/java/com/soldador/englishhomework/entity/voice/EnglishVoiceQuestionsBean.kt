/*
 * Serializable question that also serves for paragraph sentences stored in childQuestions.
 * VoiceContentPredView updates submitStatus, score and answerResult after a submit.
 */
package com.soldador.englishhomework.entity.voice

import java.io.Serializable

/**
 * 口语作业的一题（8 单词，9 句子，10 短文，短文的各句在 childQuestions）
 */
class EnglishVoiceQuestionsBean : Serializable {
    var topicId: Int = 0
    var topicType: Int = 0
    var questionsIndex: Int = 0
    var contentText: String? = null
    /** 提交状态(0=缺考，1=正常提交，2=未提交) */
    var submitStatus: Int = 0
    /** 答题结果(0=完美，1=良好，2=合格，3=不合格) */
    var answerResult: Int = -1
    /**
     * Starts at -1 like answerResult; VoiceCenterFragment copies answerResult into it after each
     * result.
     */
    var trueAnswerResult: Int = -1
    var score: Int = 0
    var childQuestions: ArrayList<EnglishVoiceQuestionsBean> = arrayListOf()
    var childTopicIndex: Int = 0
    var childTopicCount: Int = 0
    var parentSubmitStatus: Int = 0
    var position: Int = 0
    var last: Boolean = false
    val isLast: Boolean
        get() = last
}
