/*
 * Adds the fetched group students to the shared member set and joins the room, unless the
 * presenter's view is gone.
 */
package com.soldador.newgrouplive.presenter

import com.soldador.newgrouplive.ui.room.grouplesson.SmallGroupLessonView

/** 取到本组学生后进房 */
class GroupStudentCallback(private val presenter: TransferActPresenter) {
    fun onResult(students: List<String>) {
        if (presenter.isViewDestroyed) return
        SmallGroupLessonView.members.addAll(students)
        presenter.joinRoom()
    }
}
