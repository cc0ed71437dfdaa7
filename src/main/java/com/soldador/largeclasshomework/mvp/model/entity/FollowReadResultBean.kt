/*
 * One follow-read result; FollowWordPresenter fills it and keeps every field as a string.
 */
package com.soldador.largeclasshomework.mvp.model.entity

/**
 * 一个跟读小题的结果：得分与录音地址
 */
class FollowReadResultBean {
    var questionParentId: String? = null
    var questionId: String? = null
    var answerUrl: String? = null
    var score: String? = null
    var index: String? = null
}
