/*
 * Fetches the class type's entrance-diagnosis papers (gateway, G02) and hands them with isCell to
 * dealDiagnosis; an error is toasted. The progress dialog is dismissed either way.
 */
package com.soldador.main.studentapp.course

import com.soldador.base.entity.GSZhenduanPra
import com.soldador.base.global.Constants
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.HttpResult

suspend fun fetchTestData(params: HashMap<String, String?>, activity: CourseDetailActivity, isCell: Boolean) {
    val query = params.mapValues { it.value ?: "" }
    val result = GSOkHttpUtil.get<GSZhenduanPra>(Constants.GSHttpBase, "topicexam/api/V2/Papers/GetPapersList", query)
    activity.dismissProgressDialog()
    when (result) {
        is HttpResult.Success -> result.data?.let { activity.dealDiagnosis(it, isCell) }
        is HttpResult.Error -> activity.showToast(result.errorEntity.message)
    }
}
