/*
 * A lesson's tasks as the course details show them under the expanded lesson; status is the
 * class's (4 ended over 60 days, 5 left the class). itemType 0 shows "no learning content" when
 * the lesson has neither tasks nor materials.
 */
package com.soldador.base.entity

class LessonTaskListEntity {
    var lessonNo: Int = 0
    var studentId: Int = 0
    var lessonId: Int = 0
    var classId: Int = 0
    var lessonName: String = ""
    var status: Int = 0
    var haveForeignCourse: Boolean = false
    var jiangYiJianDa: Boolean = false
    var keTangBuChong: Boolean = false
    var attachments: List<TaskReplenishEntity>? = null
    var lessonTasks: ArrayList<LessonTaskEntity> = ArrayList()
    var lessonDetail: LessonDetailsEntity.LessonDetail? = null
    var isHasTutorial: Boolean = false
    var isHasRecoding: Boolean = false
    var itemType: Int = 0
}
