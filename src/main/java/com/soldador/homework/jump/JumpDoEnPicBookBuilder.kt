/*
 * Fills the class and lesson ids of a DoEnPicBook through setters. Each setter changes the held
 * options object in place and returns this builder for chaining.
 */
package com.soldador.homework.jump

/**
 * doWhat: 英语绘本
 */
class JumpDoEnPicBookBuilder {
    val options : DoEnPicBook

    @JvmOverloads constructor(options: DoEnPicBook = DoEnPicBook()) {
        this.options = options
    }

    /**
     * 班级Id
     */
    fun setClassId(classId : String?) : JumpDoEnPicBookBuilder {
        options.classId = classId
        return this
    }

    /**
     * 课程Id
     */
    fun setLessonId(lessonId : String?) : JumpDoEnPicBookBuilder {
        options.lessonId = lessonId
        return this
    }

}
