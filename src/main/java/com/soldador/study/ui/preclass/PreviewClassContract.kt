/*
 * The lesson preview player: how far each video was watched, reported as it plays and when
 * the page is left.
 */
package com.soldador.study.ui.preclass

import com.soldador.base.entity.TaskDetailEntity
import com.soldador.base.net.model.HttpResult

interface PreviewClassContract {

    interface View {
        fun serverError()
        fun showVideoLayout()
        fun submitSingleTaskEnd()
        fun submitMultiTaskEnd()
    }

    interface Model {
        suspend fun submitSingleTask(task: TaskDetailEntity): HttpResult<Any>
        suspend fun submitMultiTask(tasks: TaskDetailsEntity): HttpResult<Any>
        suspend fun saveFreeLesson(task: TaskDetailEntity): HttpResult<Any>
    }
}
