/*
 * Loads the class's lesson list and a single lesson's detail through the repository, each in a
 * coroutine on viewModelScope, and passes the outcome to the view. A list request is made only
 * when a student code is present; otherwise, or when the result is an error, null or empty, the
 * view is told to show its empty state. A detail result reaches the view together with the
 * position it was requested for.
 */
package com.soldador.study.ui.givelesson

import android.text.TextUtils

import androidx.lifecycle.viewModelScope

import com.soldador.base.entity.FreeLessonDetailEntity
import com.soldador.base.entity.FreeLessonListEntity
import com.soldador.base.global.Variables
import com.soldador.base.mvp.GSBasePresenter
import com.soldador.base.net.model.HttpResult

import kotlinx.coroutines.launch

/**
 * desc   : 赠送课程详情
 */
class GiveLessonDetailPresenter : GSBasePresenter<GiveLessonDetailContract.View>(),
    GiveLessonDetailContract.Presenter {
    private var model: GiveLessonDetailContract.Model = GiveLessonDetailRepository()

    override fun getFreeLessonList(classId: String) {
        val studentCode = Variables.gsStudentInfo?.code ?: ""
        // A missing or empty student code skips the network call and goes straight to the empty
        // state.
        if (TextUtils.isEmpty(studentCode)) {
            mView?.showEmpty()
            return
        }
        viewModelScope.launch {
            val httpResult = model.getFreeLessonList(studentCode, classId)
            if (httpResult is HttpResult.Success) {
                (httpResult.data as List<FreeLessonListEntity>?)?.run {
                    if (isNotEmpty()) mView?.setFreeLessonList(this)
                    else mView?.showEmpty()
                } ?: mView?.showEmpty()
            } else if (httpResult is HttpResult.Error) {
                // Errors show the empty row and also a toast with the server message.
                mView?.showEmpty()
                mView?.showToast(httpResult.errorEntity.message)
            }
        }
    }

    /**
     * Unlike the list request, this one still runs when the student code is empty.
     */
    override fun getFreeLessonDetail(lessonId: Int, position: Int) {
        val studentCode = Variables.gsStudentInfo?.code ?: ""
        viewModelScope.launch {
            val httpResult = model.getFreeLessonDetail(studentCode, lessonId.toString())
            if (httpResult is HttpResult.Success) {
                // A success whose data is null still ends the wait, with the lesson's panel closed.
                if (null != httpResult.data) {
                    mView?.setFreeLessonDetail(httpResult.data as FreeLessonDetailEntity, position)
                } else mView?.setFreeLessonDetail(null, position)
            } else if (httpResult is HttpResult.Error) {
                mView?.showToast(httpResult.errorEntity.message)
            }
        }
    }

}
