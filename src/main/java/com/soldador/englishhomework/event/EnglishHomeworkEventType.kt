/*
 * Holds integer event codes for English homework events, exposed only through read-only getters.
 */
package com.soldador.englishhomework.event

import java.io.Serializable

object EnglishHomeworkEventType:Serializable{
    private var taskComplete = 70001//任务完成
    private var englishPreviewComplete = 70002

    val TASK_COMPLETE: Int
        get() = this.taskComplete

    val ENGLISH_PREVIEW_COMPLETE: Int
        get() = this.englishPreviewComplete
}
