/*
 * Fills class id, lesson id and a reward flag on a DoScore through chained setters. The setters
 * mutate the held options object in place.
 */
package com.soldador.homework.jump

/**
 * doWhat: 作业得分
 */
class JumpDoScoreBuilder {
    val options : DoScore

    @JvmOverloads constructor(options: DoScore = DoScore()) {
        this.options = options
    }

    /**
     * 班级Id
     */
    fun setClassId(classId : String?) : JumpDoScoreBuilder {
        options.classId = classId
        return this
    }

    /**
     * 课程Id
     */
    fun setLessonId(lessonId : String?) : JumpDoScoreBuilder {
        options.lessonId = lessonId
        return this
    }

    /**
     * 是否展示奖励
     */
    fun setShowReward(showReward : Int) : JumpDoScoreBuilder {
        // showReward is a plain Int with no range check, so any value is stored as given.
        options.showReward = showReward
        return this
    }

}
