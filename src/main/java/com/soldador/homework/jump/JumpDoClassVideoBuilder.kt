/*
 * Collects class-video jump parameters into a DoClassVideo through chained setters that write
 * straight into the held options object. Reading options afterwards gives the assembled values.
 */
package com.soldador.homework.jump

/**
 * doWhat: 课堂视频
 */
class JumpDoClassVideoBuilder {
    val options : DoClassVideo

    @JvmOverloads constructor(options: DoClassVideo = DoClassVideo()) {
        this.options = options
    }

    /**
     * 视频地址
     */
    fun setUrl(url : String?) : JumpDoClassVideoBuilder {
        // Null is stored as given. Calling a setter again overwrites the earlier value, and each
        // setter returns the same builder so calls can chain in any order.
        options.url = url
        return this
    }

    /**
     * 课程Id
     */
    fun setLessonId(lessonId : String?) : JumpDoClassVideoBuilder {
        options.lessonId = lessonId
        return this
    }

    /**
     * 班级Id
     */
    fun setClassId(classId : String?) : JumpDoClassVideoBuilder {
        options.classId = classId
        return this
    }

    /**
     * 标题
     */
    fun setTitle(title : String?) : JumpDoClassVideoBuilder {
        options.title = title
        return this
    }

    /**
     * 播放类型
     */
    fun setPlayType(playType : String?) : JumpDoClassVideoBuilder {
        options.playType = playType
        return this
    }
}
