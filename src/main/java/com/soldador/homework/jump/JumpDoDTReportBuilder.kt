/*
 * Fills the class and lesson ids of a DoDTReport through setters. Each setter changes the held
 * options object in place and returns the same builder.
 */
package com.soldador.homework.jump

/**
 * doWhat: 达标报告
 */
class JumpDoDTReportBuilder {
    val options : DoDTReport

    @JvmOverloads constructor(options: DoDTReport = DoDTReport()) {
        this.options = options
    }

    /**
     * 班级Id
     */
    fun setClassId(classId : String?) : JumpDoDTReportBuilder {
        options.classId = classId
        return this
    }

    /**
     * 课程Id
     */
    fun setLessonId(lessonId : String?) : JumpDoDTReportBuilder {
        options.lessonId = lessonId
        return this
    }

}
