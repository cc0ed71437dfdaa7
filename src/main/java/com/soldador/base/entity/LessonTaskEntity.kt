/*
 * One task of a lesson. taskType: 1 homework, 2 English homework, 3 special course, 4 pre-exercise
 * (resourceType "0" = H5), 5 photo homework (exerciseId, with its exerciseResultStatus).
 * operationalStatus: 0 not open yet, 20 left the class, 30 expired, other values open. Tasks the
 * app adds itself carry a negative platformType (-1 live lesson with livingEntity, -2..-8 recorded
 * and partner videos).
 */
package com.soldador.base.entity

class LessonTaskEntity {
    var taskId: String = ""
    var taskName: String = ""
    var taskType: Int = 0
    var platformType: Int = 0
    var operationalStatus: Int = 0
    var processStatus: Int = 0
    var hasNewVersion: Int = 0
    var stars: Int = 0
    var submitStar: Int = 0
    var flag: Int = 0
    var questionCount: Int = 0
    var haveAnswerCount: Int = 0
    var exerciseId: String = ""
    var exerciseResultStatus: String? = null
    var resourceType: String = ""
    var resourceUrl: String = ""
    var bxTaskStatus: Int = 0
    var lessonVideoStatus: Int = 0
    var isLiveStyle: Boolean = false
    var videoClassCode: String? = null
    var videoLessonNo: String? = null
    var livingEntity: JiuYiLessonEntity? = null
    var tolLessonDetailDto: TolLessonDetailDto? = null

    override fun toString(): String = "LessonTaskEntity(taskName=$taskName, taskType=$taskType, operationalStatus=$operationalStatus)"
}
