/*
 * Chained setters for the report start. showReward is an Int defaulting to 0, while unset ids stay
 * null and appear in the link as null.
 */
package com.soldador.englishhomework.jump

/**
 * doWhat: 口语作业报告
 */
class JumpDoEnglishHomeworkScoreBuilder(val options: DoEnglishHomeworkScore = DoEnglishHomeworkScore()) {

    fun setClassId(classId: String?) = apply { options.classId = classId }

    fun setLessonId(lessonId: String?) = apply { options.lessonId = lessonId }

    fun setShowReward(showReward: Int) = apply { options.showReward = showReward }
}

/** 口语作业报告的参数 */
class DoEnglishHomeworkScore {
    var classId: String? = null
    var lessonId: String? = null
    var showReward: Int = 0
}
