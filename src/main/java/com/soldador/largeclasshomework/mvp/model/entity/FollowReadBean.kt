/*
 * Serializable data for a follow-read practice: the homework id, totals, the index to resume at
 * and the questions. Each question has its text, audio and image, plus child items that are scored
 * one by one.
 */
package com.soldador.largeclasshomework.mvp.model.entity

import java.io.Serializable

/**
 * 跟读作业：单词、句子、短文题
 */
class FollowReadBean : Serializable {
    var voiceHomeworkId: String? = null
    /**
     * FollowReadPresenter sizes the progress bar from this.
     */
    var questionCount: Int = 0
    /**
     * FollowReadPresenter passes it on unchanged as the page to show first.
     */
    var nextIndex: Int = 0
    var questions: MutableList<QuestionsBean>? = null

    class QuestionsBean : Serializable {
        var questionId: String? = null
        var questionIndex: Int = 0
        /** 1 单词 2 句子 3 短文 */
        var questionType: Int = 0
        var questionCount: Int = 0
        var totalScore: String? = null
        var contentText: String? = null
        var chineseText: String? = null
        var audioUrl: String? = null
        var imageUrl: String? = null
        var childDefaultItem: Int? = null
        var children: ArrayList<ChildrenBean>? = null

        class ChildrenBean : Serializable {
            var questionId: String? = null
            var contentText: String? = null
            var audioUrl: String? = null
            var answerUrl: String? = null
            var score: Int = 0
            var isevaluateEnd: Boolean = false
        }
    }
}
