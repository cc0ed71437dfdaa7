/*
 * Score result for spoken homework. Every field is nullable and null until filled, and each have
 * flag pairs with the word, sentence or paragraph score and total fields.
 */
package com.soldador.englishhomework.entity

/**
 * 口语作业得分：总分与单词、句子、短文各部分的得分和满分
 */
class EnglishHomeWorkStatusBean {
    var totalScore: Double? = null
    var haveWorld: Boolean? = null
    var wordScore: Double? = null
    var wordTotalScore: Double? = null
    var haveSentence: Boolean? = null
    var sentenceScore: Double? = null
    var sentenceTotalScore: Double? = null
    var haveParagraph: Boolean? = null
    var paragraphScore: Double? = null
    var paragraphTotalScore: Double? = null
}
