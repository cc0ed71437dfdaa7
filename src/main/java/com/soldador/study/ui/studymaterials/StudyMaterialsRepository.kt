/*
 * The materials' request on the main API through GSOkHttpUtil (a GET, as the study page makes them).
 */
package com.soldador.study.ui.studymaterials

import com.soldador.base.entity.MaterialEntity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.HttpResult

class StudyMaterialsRepository : StudyMaterialsContract.Model {

    companion object {
        const val LEARN_DATA = "api/V4/Study/LearnData"
    }

    // 讲次的学习资料
    override suspend fun getLearnData(params: HashMap<String, Any>): HttpResult<List<MaterialEntity>> =
        GSOkHttpUtil.get(LEARN_DATA, params.mapValues { it.value.toString() })
}
