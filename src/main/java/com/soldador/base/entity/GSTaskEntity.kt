/*
 * A lesson's video task as the preview player takes it: the lesson and its videos (taskDetails).
 */
package com.soldador.base.entity

class GSTaskEntity {
    var lessonId: Int = 0
    var lessonNo: Int = 0
    var lessonName: String? = null
    var studentCode: String? = null
    var classCode: String? = null
    var taskDetails: ArrayList<TaskDetailsEntity> = ArrayList()
}

/** One video of a task: where it is, how far it was watched, the share that counts as learnt. */
class TaskDetailsEntity {
    var id: Int = 0
    var rule: Int = 0
    var lastDuration: Int = 0
    var taskName: String? = null
    var taskUrl: String? = null
    var isEnd: Boolean = false
}
