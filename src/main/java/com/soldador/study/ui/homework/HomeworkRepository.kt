/*
 * The photo homework's requests on the main API through GSOkHttpUtil: the detail a GET, the
 * submission a POST, as the study page makes them.
 */
package com.soldador.study.ui.homework

import com.soldador.base.entity.HomeworkEntity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.HttpResult

class HomeworkRepository : HomeworkContract.Model {

    companion object {
        const val HOMEWORK_DETAIL = "api/V4/Study/HomeworkDetail"
        const val SUBMIT_HOMEWORK = "api/V4/Study/SubmitHomework"
    }

    // 作业详情
    override suspend fun getHomeworkDetail(params: HashMap<String, Any>): HttpResult<HomeworkEntity?> =
        GSOkHttpUtil.get(HOMEWORK_DETAIL, params.mapValues { it.value.toString() })

    // 提交作业
    override suspend fun submitHomework(params: HashMap<String, Any>): HttpResult<Any?> =
        GSOkHttpUtil.post(SUBMIT_HOMEWORK, params)
}
