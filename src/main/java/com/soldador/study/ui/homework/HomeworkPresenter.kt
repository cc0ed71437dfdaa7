/*
 * Fetches one homework exercise's detail and submits a student's answer resources, turning each
 * HttpResult into calls on the attached view. Both requests go through HomeworkRepository inside
 * viewModelScope coroutines. Every view call goes through the nullable mView, so results that
 * arrive after the view is detached do nothing. The student code for both requests comes from the
 * student info stored in Variables.
 */
package com.soldador.study.ui.homework

import androidx.lifecycle.viewModelScope
import com.soldador.base.entity.HomeworkEntity
import com.soldador.base.global.Variables
import com.soldador.base.mvp.GSBasePresenter
import com.soldador.base.net.model.HttpResult
import kotlinx.coroutines.launch

class HomeworkPresenter : GSBasePresenter<HomeworkContract.View>(), HomeworkContract.Presenter {

    private val mModel: HomeworkContract.Model = HomeworkRepository()

    override fun getHomeworkDetail(exerciseId: String) {
        val getParme = HashMap<String, Any>()
        // If no student info is stored, an empty studentCode is sent and the call does not fail.
        getParme["studentCode"] = Variables.getGsStudentInfo()?.code ?: ""
        getParme["exerciseId"] = exerciseId
        viewModelScope.launch {
            when (val result = mModel.getHomeworkDetail(getParme)) {
                is HttpResult.Success -> {
                    // A success with null data is handled like a server error.
                    val resultData = result.data as HomeworkEntity?
                    if (null != resultData) {
                        // Cloud disk info is passed on whenever upload is present, even when
                        // homeworkDetail is absent.
                        resultData.upload?.let {
                            mView?.setCloudDiskInfo(it)
                        }
                        // Both homeworkDetail and its exercise must be non-null before the view
                        // gets the detail or the answer list.
                        if (resultData.homeworkDetail != null && resultData.homeworkDetail!!.exercise != null) {
                            val type = resultData.homeworkDetail!!.exerciseResultStatus
                            mView?.setHomeworkExercise(resultData.homeworkDetail!!, type)
                            // The answer list is shown for every status except "2" and "5"
                            val list = resultData.homeworkDetail!!.exerciseResourceDomain
                            // For example, status "3" with two resources shows the list, but
                            // status "5" with the same list does not.
                            if (type != "2" && type != "5" && null != list && list.size > 0) {
                                mView?.showAnswerListLayout()
                                mView?.setAnswerData(list)
                            }
                        }
                    } else {
                        mView?.serverError()
                    }
                }
                is HttpResult.Error -> {
                    mView?.run {
                        serverError()
                        showToast(result.errorEntity.message)
                    }
                }
            }
        }
    }

    override fun submitHomework(list: List<String>, exerciseId: String) {
        val postParams = java.util.HashMap<String, Any>()
        // These keys are PascalCase, unlike the camelCase keys of the detail request.
        postParams["Plat"] = 1
        postParams["ExerciseId"] = exerciseId
        // Unlike the detail request, the !! here throws if no student info is stored.
        postParams["BxStudentCode"] = Variables.getGsStudentInfo()!!.code ?: ""
        postParams["ResourceList"] = list
        viewModelScope.launch {
            when (val result = mModel.submitHomework(postParams)) {
                is HttpResult.Success -> {
                    mView?.submitSuccess()
                }
                is HttpResult.Error -> {
                    // Errors from both requests are handled the same way: serverError, then the
                    // error entity's message shown as a toast.
                    mView?.run {
                        serverError()
                        showToast(result.errorEntity.message)
                    }
                }
            }
        }
    }

}
