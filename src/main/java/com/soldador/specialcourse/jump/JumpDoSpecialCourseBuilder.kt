/*
 * Fills a DoSpecialCourse through chained nullable setters that each return this builder, so calls
 * can be chained before SpecialCourseOptions.start reads the options into a proseminar scheme.
 */
package com.soldador.specialcourse.jump

/**
 * Passing an existing DoSpecialCourse makes the setters write into that object.
 */
class JumpDoSpecialCourseBuilder(val options: DoSpecialCourse = DoSpecialCourse()) {

    fun setStudentId(studentId: String?) = apply {
        this.options.studentId = studentId
    }

    fun setClassId(classId: String?) = apply {
        this.options.classId = classId
    }

    fun setLessonId(lessonId: String?) = apply {
        this.options.lessonId = lessonId
    }

    fun setActionType(actionType: String?) = apply {
        this.options.actionType = actionType
    }

    fun setUseNewVersion(useNewVersion: String?) = apply {
        this.options.useNewVersion = useNewVersion
    }

    fun setNewDiyFlag(newDiyFlag: String?) = apply {
        this.options.newDiyFlag = newDiyFlag
    }
}
