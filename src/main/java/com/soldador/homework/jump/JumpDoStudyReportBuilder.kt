/*
 * Fills class id, lesson id and the source page on a DoStudyReport through chained setters. The
 * setters mutate the held options in place.
 */
package com.soldador.homework.jump

/**
 * doWhat: 学习报告
 */
class JumpDoStudyReportBuilder {
    val options : DoStudyReport

    @JvmOverloads constructor(options: DoStudyReport = DoStudyReport()) {
        this.options = options
    }

    /**
     * 班级Id
     */
    fun setClassId(classId : String?) : JumpDoStudyReportBuilder {
        options.classId = classId
        return this
    }

    /**
     * 课程Id
     */
    fun setLessonId(lessonId : String?) : JumpDoStudyReportBuilder {
        options.lessonId = lessonId
        return this
    }

    /**
     * 来源页面
     */
    fun setFromType(fromType : Int?) : JumpDoStudyReportBuilder {
        // fromType is nullable, so passing null writes null into the options.
        options.fromType = fromType
        return this
    }
}
