/*
 * The learning report of a class, by the student's card of the class.
 */
package com.soldador.study.ui.report

import com.soldador.base.entity.ReportDetailsEntity
import com.soldador.base.net.model.HttpResult

interface StudyReportContract {

    interface View {
        fun showToast(msg: String?)
        fun setReportDetails(entity: ReportDetailsEntity)
        fun serverError()
    }

    interface Presenter {
        fun getReportDetails(cardCode: String)
    }

    interface Model {
        suspend fun getReportDetails(cardCode: String): HttpResult<ReportDetailsEntity>
    }
}
