/*
 * Fetches the report for a card code in a coroutine on viewModelScope and reports the outcome back
 * to the view. A success carrying data goes to setReportDetails. A success with null data ends in
 * serverError. An error response first shows its message as a toast, then also ends in
 * serverError.
 */
package com.soldador.study.ui.report

import androidx.lifecycle.viewModelScope

import com.soldador.base.entity.ReportDetailsEntity
import com.soldador.base.mvp.GSBasePresenter
import com.soldador.base.net.model.HttpResult

import kotlinx.coroutines.launch

class StudyReportPresenter : GSBasePresenter<StudyReportContract.View>(), StudyReportContract.Presenter {

    private var model: StudyReportContract.Model? = StudyReportRepository()

    override fun getReportDetails(cardCode: String) {
        val hashMap = HashMap<String, String>()
        hashMap.put("cardCode", cardCode)

        viewModelScope.launch {
            // model is assigned when the presenter is built and is never cleared in this class,
            // which the non-null assertion relies on.
            when (val result = model!!.getReportDetails(cardCode)) {
                is HttpResult.Success -> {
                    val data = result.data
                    if (data != null) {
                        mView?.setReportDetails(data as ReportDetailsEntity)
                    } else {
                        mView?.serverError()
                    }
                }
                is HttpResult.Error -> {
                    val errorEntity = result.errorEntity
                    mView?.showToast(errorEntity.message)
                    mView?.serverError()
                }
            }
        }
    }
}
