package com.soldador.largeclasshomework.mvp.model.event

import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity

/**
 * 题目页保存了一道题的答案
 */
class EventSaveAnswer(val answer: AnswerCacheEntity)
