/*
 * Loads the study materials for one lesson and material type of a class, then switches the view
 * between the data layout and the empty state.
 */
package com.soldador.study.ui.studymaterials

import androidx.lifecycle.viewModelScope

import com.soldador.base.global.Variables
import com.soldador.base.mvp.GSBasePresenter
import com.soldador.base.net.model.HttpResult

import kotlinx.coroutines.launch

class StudyMaterialsPresenter : GSBasePresenter<StudyMaterialsContract.View>(), StudyMaterialsContract.Presenter {
    private var model: StudyMaterialsContract.Model? = StudyMaterialsRepository()

    override fun getLearnData(classCode: String,lessonNo: Int, type: Int) {
        val params = hashMapOf<String, Any>()
        val studentCode = Variables.getGsStudentInfo()?.code ?: ""
        // When no student code is available, no request is made and the view goes straight to the
        // empty state.
        if (studentCode.isEmpty()) {
            mView?.showEmptyView()
            return
        }
        params["studentCode"] = studentCode
        params["lessonNo"] = lessonNo
        params["classCode"] = classCode
        params["type"] = type
        // The request runs in viewModelScope, so it is cancelled when this presenter's ViewModel
        // is cleared.
        viewModelScope.launch {
            when (val result = model!!.getLearnData(params)) {
                is HttpResult.Success -> {
                    // A null list and an empty list both show the empty view; only a non-empty
                    // list reveals the layout before the data is set.
                    if (result.data == null) {
                        mView?.showEmptyView()
                    } else if (result.data!!.isNotEmpty()) {
                        mView?.showLearnDataLayout()
                        mView?.setLearnData(result.data!!)
                    } else {
                        mView?.showEmptyView()
                    }
                }
                is HttpResult.Error -> {
                    // On error the message is shown as a toast and the empty view is shown as
                    // well.
                    mView?.showToast(result.errorEntity.message)
                    mView?.showEmptyView()
                }
            }

        }
    }
}
