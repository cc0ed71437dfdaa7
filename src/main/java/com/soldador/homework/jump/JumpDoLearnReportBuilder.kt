/*
 * Gathers learning-report jump parameters on a DoLearnReport by writing each value into the held
 * options and returning the builder. This lets calls chain, and null values are stored as given.
 */
package com.soldador.homework.jump

/**
 * doWhat: 学情报告
 */
class JumpDoLearnReportBuilder {
    val options : DoLearnReport

    @JvmOverloads constructor(options: DoLearnReport = DoLearnReport()) {
        this.options = options
    }

    /**
     * 课程Id
     */
    fun setLessonId(lessonId : String?) : JumpDoLearnReportBuilder {
        options.lessonId = lessonId
        return this
    }

    /**
     * 班级Id
     */
    fun setClassId(classId : String?) : JumpDoLearnReportBuilder {
        options.classId = classId
        return this
    }

    /**
     * 课程名称编号
     */
    fun setLessonNameNum(lessonNameNum : String?) : JumpDoLearnReportBuilder {
        // lessonNameNum is a separate field from lessonName, so setting one leaves the other as it
        // was.
        options.lessonNameNum = lessonNameNum
        return this
    }

    /**
     * 课程名称
     */
    fun setLessonName(lessonName : String?) : JumpDoLearnReportBuilder {
        options.lessonName = lessonName
        return this
    }

}
