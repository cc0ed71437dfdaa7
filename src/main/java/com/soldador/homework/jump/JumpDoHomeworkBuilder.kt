/*
 * Assembles homework-jump parameters on a DoHomework. Every setter writes one field of the held
 * options object and returns this, so calls chain in any order and the last write to a field wins.
 */
package com.soldador.homework.jump

/**
 * doWhat: 做作业
 */
class JumpDoHomeworkBuilder {
    val options : DoHomework

    /**
     * Without an argument a new DoHomework is created. With one, the builder keeps and edits that
     * same object, so the caller sees every change.
     */
    @JvmOverloads constructor(options: DoHomework = DoHomework()) {
        this.options = options
    }

    /**
     * 课程Id
     */
    fun setLessonId(lessonId : String?) : JumpDoHomeworkBuilder {
        options.lessonId = lessonId
        return this
    }

    /**
     * 班级Id
     */
    fun setClassId(classId : String?) : JumpDoHomeworkBuilder {
        options.classId = classId
        return this
    }

    /**
     * 课程标题
     */
    fun setLessonTitle(lessonTitle : String?) : JumpDoHomeworkBuilder {
        options.lessonTitle = lessonTitle
        return this
    }

    /**
     * 数量
     */
    fun setNum(num : String?) : JumpDoHomeworkBuilder {
        // num is kept as a string and is not parsed or checked here.
        options.num = num
        return this
    }

    /**
     * 作业类型
     */
    fun setFlag(flag : String?) : JumpDoHomeworkBuilder {
        options.flag = flag
        return this
    }

    /**
     * 题目序号
     */
    fun setQuestionIndex(questionIndex : String?) : JumpDoHomeworkBuilder {
        options.questionIndex = questionIndex
        return this
    }

    /**
     * 指定行为
     */
    fun setAction(action : String?) : JumpDoHomeworkBuilder {
        options.action = action
        return this
    }
}
