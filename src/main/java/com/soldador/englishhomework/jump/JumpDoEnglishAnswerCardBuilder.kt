/*
 * Chained setters that fill a DoEnglishAnswerCard for the answer card start in
 * EnglishHomeworkOptions. Each setter returns the builder through apply and stores its value
 * unchanged, null included. The options object can be passed in, so several builders can share it.
 */
package com.soldador.englishhomework.jump

/**
 * doWhat: 口语作业答题卡
 */
class JumpDoEnglishAnswerCardBuilder(val options: DoEnglishAnswerCard = DoEnglishAnswerCard()) {

    fun setClassId(classId: String?) = apply { options.classId = classId }

    fun setLessonId(lessonId: String?) = apply { options.lessonId = lessonId }

    fun setLessonName(lessonName: String?) = apply { options.lessonName = lessonName }

    fun setNum(num: String?) = apply { options.num = num }

    fun setFlag(flag: String?) = apply { options.flag = flag }

    fun setVersion(version: String?) = apply { options.version = version }
}

/** 口语作业答题卡的参数 */
class DoEnglishAnswerCard {
    var classId: String? = null
    var lessonId: String? = null
    var lessonName: String? = null
    var num: String? = null
    var flag: String? = null
    var version: String? = null
}
