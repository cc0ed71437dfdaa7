/*
 * Sends the preview player's progress: a video started (single task), the videos watched when the
 * page is left (multi task), or a gifted lesson's video (free lesson). Leaving waits for the answer,
 * whatever it is, and then the page closes.
 */
package com.soldador.study.ui.preclass

import androidx.lifecycle.viewModelScope
import com.soldador.base.entity.TaskDetailEntity
import com.soldador.base.global.GSLog
import com.soldador.base.mvp.GSBasePresenter
import com.soldador.base.net.model.HttpResult
import kotlinx.coroutines.launch

class PreviewClassPresenter : GSBasePresenter<PreviewClassContract.View>() {

    var model: PreviewClassContract.Model = PreviewClassRepository()

    fun submitSingleTask(task: TaskDetailEntity) {
        viewModelScope.launch {
            log(model.submitSingleTask(task))
            mView?.submitSingleTaskEnd()
        }
    }

    fun submitMultiTask(tasks: TaskDetailsEntity) {
        viewModelScope.launch {
            log(model.submitMultiTask(tasks))
            mView?.submitMultiTaskEnd()
        }
    }

    fun saveFreeLesson(task: TaskDetailEntity) {
        viewModelScope.launch {
            log(model.saveFreeLesson(task))
            mView?.submitMultiTaskEnd()
        }
    }

    private fun log(result: HttpResult<Any>) {
        if (result is HttpResult.Error) GSLog.e(TAG, "submit--->>${result.errorEntity.message}")
    }
}
