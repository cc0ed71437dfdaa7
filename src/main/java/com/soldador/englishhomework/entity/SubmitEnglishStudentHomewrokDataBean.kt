/*
 * answerResult starts at -1, outside the 0 to 3 grades that VoiceContentPredView labels.
 */
package com.soldador.englishhomework.entity

/**
 * 提交单个作答的结果：本句得分与结果，短文题的整题结果
 */
class SubmitEnglishStudentHomewrokDataBean {
    var score: Int = 0
    var answerResult: Int = -1
    var parentAnswerResult: Int? = null
}
