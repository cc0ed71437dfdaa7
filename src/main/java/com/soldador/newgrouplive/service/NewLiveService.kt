/*
 * Answers at once with a copy of the members already held by SmallGroupLessonView, without asking
 * any service.
 */
package com.soldador.newgrouplive.service

import com.soldador.newgrouplive.presenter.GroupStudentCallback
import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView

/**
 * 小组课直播间的数据
 */
object NewLiveService {
    /** 本组学生：没有分组服务时为已知的本组成员 */
    fun getGroupStudent(callback: GroupStudentCallback) {
        callback.onResult(SmallGroupLessonView.members.toList())
    }
}
