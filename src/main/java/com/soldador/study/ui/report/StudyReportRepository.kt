/*
 * The report's request on the main API through GSOkHttpUtil (a GET, as the study page makes them).
 */
package com.soldador.study.ui.report

import com.soldador.base.entity.ReportDetailsEntity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.HttpResult

class StudyReportRepository : StudyReportContract.Model {

    companion object {
        const val REPORT_DETAIL = "api/V4/Study/ReportDetail"
    }

    // 学习报告
    override suspend fun getReportDetails(cardCode: String): HttpResult<ReportDetailsEntity> =
        GSOkHttpUtil.get(REPORT_DETAIL, mapOf("cardCode" to cardCode))
}
