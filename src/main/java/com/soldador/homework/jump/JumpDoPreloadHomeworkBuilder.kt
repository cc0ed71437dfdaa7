/*
 * Assembles the same set of homework fields as the homework builder, but writes them onto a
 * DoPreloadHomework. Each setter mutates the held options object in place and returns this for
 * chaining, so the last value written to a field wins.
 */
package com.soldador.homework.jump

/**
 * doWhat: 作业预加载
 */
class JumpDoPreloadHomeworkBuilder {
    val options : DoPreloadHomework

    /**
     * When an instance is passed in, the builder edits that very object rather than working on a
     * separate one.
     */
    @JvmOverloads constructor(options: DoPreloadHomework = DoPreloadHomework()) {
        this.options = options
    }

    /**
     * 课程Id
     */
    fun setLessonId(lessonId : String?) : JumpDoPreloadHomeworkBuilder {
        options.lessonId = lessonId
        return this
    }

    /**
     * 班级Id
     */
    fun setClassId(classId : String?) : JumpDoPreloadHomeworkBuilder {
        options.classId = classId
        return this
    }

    /**
     * 课程标题
     */
    fun setLessonTitle(lessonTitle : String?) : JumpDoPreloadHomeworkBuilder {
        options.lessonTitle = lessonTitle
        return this
    }

    /**
     * 数量
     */
    fun setNum(num : String?) : JumpDoPreloadHomeworkBuilder {
        options.num = num
        return this
    }

    /**
     * 作业类型
     */
    fun setFlag(flag : String?) : JumpDoPreloadHomeworkBuilder {
        options.flag = flag
        return this
    }

    /**
     * 题目序号
     */
    fun setQuestionIndex(questionIndex : String?) : JumpDoPreloadHomeworkBuilder {
        // questionIndex is passed as a string, so any numeric meaning is left to whatever later
        // reads the options.
        options.questionIndex = questionIndex
        return this
    }

    /**
     * 指定行为
     */
    fun setAction(action : String?) : JumpDoPreloadHomeworkBuilder {
        options.action = action
        return this
    }

}
