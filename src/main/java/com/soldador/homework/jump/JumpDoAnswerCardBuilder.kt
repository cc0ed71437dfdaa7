/*
 * Chained builder that fills a DoAnswerCard, which HomeworkOptions.start turns into the
 * homeworkAnswerCard link.
 */
package com.soldador.homework.jump

/**
 * doWhat: 作业答题卡
 */
class JumpDoAnswerCardBuilder(val options: DoAnswerCard = DoAnswerCard()) {

    /**
     * apply returns the builder itself, so setters chain; a null value leaves that parameter out
     * of the link.
     */
    fun setClassId(classId: String?) = apply { options.classId = classId }

    fun setLessonId(lessonId: String?) = apply { options.lessonId = lessonId }

    fun setFlag(flag: String?) = apply { options.flag = flag }

    fun setLessonTitle(lessonTitle: String?) = apply { options.lessonTitle = lessonTitle }

    /** 来源："2" 单独作答页 */
    fun setSource(source: String?) = apply { options.source = source }

    fun setAction(action: String?) = apply { options.action = action }
}
