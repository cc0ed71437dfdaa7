/*
 * Collects playback parameters into a DoPlayBack through chained setters that each return the
 * builder, for SpecialCourseOptions.start to format into a playBack scheme.
 */
package com.soldador.specialcourse.jump

class JumpDoPlayBackBuilder(val options: DoPlayBack = DoPlayBack()) {

    fun setUrl(url: String?) = apply {
        this.options.url = url
    }

    fun setTitle(title: String?) = apply {
        this.options.title = title
    }

    fun setClassId(classId: String?) = apply {
        this.options.classId = classId
    }

    /**
     * The lesson id set here is sent as the jcId query parameter.
     */
    fun setLessonId(lessonId: String?) = apply {
        this.options.lessonId = lessonId
    }

    fun setPlayType(playType: String?) = apply {
        this.options.playType = playType
    }
}
