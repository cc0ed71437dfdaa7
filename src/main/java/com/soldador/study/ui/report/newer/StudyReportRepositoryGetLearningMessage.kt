/*
 * Fetches one page of study reports for a class through StudyApiService, adding the current
 * student's code to the paging and class parameters.
 */
package com.soldador.study.ui.report.newer

import com.soldador.base.entity.StudentReportBean
import com.soldador.base.global.Variables
import com.soldador.base.net.core.GN
import com.soldador.base.net.model.HttpResult
import com.soldador.study.domain.StudyApiService

suspend fun StudyReportRepository.getLearningMessage(pageIndex: Int, pageSize: Int, classCode: String) : HttpResult<StudentReportBean> {
    val service = GN.getService(StudyApiService::class.java, Variables.domain, false)
    val map = mutableMapOf<String, Any?>()
    map["classCode"] = classCode
    // This is null when no student info is loaded; the map accepts null values, so the key is
    // still added.
    map["studentCode"] = Variables.gsStudentInfo?.code
    map["pageIndex"] = pageIndex
    map["pageSize"] = pageSize
    return service.getLearningMessageList(map)
}
