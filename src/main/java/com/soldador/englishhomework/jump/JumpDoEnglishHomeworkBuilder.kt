/*
 * Chained setters that fill a DoEnglishHomework for the homework start in EnglishHomeworkOptions.
 * Each returns the same builder, and any option left unset stays null and reaches the link as the
 * text null.
 */
package com.soldador.englishhomework.jump

/**
 * doWhat: 做口语作业
 */
class JumpDoEnglishHomeworkBuilder(val options: DoEnglishHomework = DoEnglishHomework()) {

    fun setClassId(classId: String?) = apply { options.classId = classId }

    fun setLessonId(lessonId: String?) = apply { options.lessonId = lessonId }

    fun setLessonName(lessonName: String?) = apply { options.lessonName = lessonName }

    fun setNum(num: String?) = apply { options.num = num }

    fun setFlag(flag: String?) = apply { options.flag = flag }
}

/** 口语作业的参数 */
class DoEnglishHomework {
    var classId: String? = null
    var lessonId: String? = null
    var lessonName: String? = null
    var num: String? = null
    var flag: String? = null
}
