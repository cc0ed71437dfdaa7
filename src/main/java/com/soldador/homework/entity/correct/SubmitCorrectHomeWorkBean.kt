/*
 * Serializable mutable holder of a nullable answer list, two flags defaulting to false and string
 * identifiers defaulting to empty.
 */
package com.soldador.homework.entity.correct

import java.io.Serializable

class SubmitCorrectHomeWorkBean : Serializable {
  var answers: List<AnswerBean>? = null
  var topicId = ""
  var last = false
  var original = false
  var studentId = ""
  var classId = ""
  var lessonId = ""
  var questionId = ""
  var topicType = ""
  var childContentId = ""
}
