/*
 * Retrofit endpoints of the study module, built by GN.getService on Variables.domain (answers in
 * HttpResult through HttpResultCallAdapterFactory). The code names no path for the lesson reports;
 * "api/V4/Study/LessonReports" is this build's.
 */
package com.soldador.study.domain

import com.soldador.base.entity.StudentReportBean
import com.soldador.base.net.model.HttpResult
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface StudyApiService {

    /**
     * 一页上课报告：classCode, studentCode, pageIndex, pageSize
     */
    @GET("api/V4/Study/LessonReports")
    suspend fun getLearningMessageList(@QueryMap map: Map<String, @JvmSuppressWildcards Any?>): HttpResult<StudentReportBean>
}
