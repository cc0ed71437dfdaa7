/*
 * Serializable paper with its question list. questions starts as an empty list rather than null,
 * and the int flags default to 0.
 */
package com.soldador.englishhomework.entity.voice

import java.io.Serializable

/**
 * 口语作业试卷
 */
class EnglishVoiceDataBean : Serializable {
    var paperId: Int = 0
    var version: String? = null
    var uploadToken: String? = null
    /** 1：订正 */
    var isCommitLastOne: Int = 0
    var openReview: Int = 0
    /** 0：显示引导 */
    var cancelEnglishWindow: Int = 0
    var questionsCount: Int = 0
    var questions: ArrayList<EnglishVoiceQuestionsBean> = arrayListOf()
}
