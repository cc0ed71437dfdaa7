/*
 * The escort materials' request on the main API through GSOkHttpUtil (a GET, as the study page
 * makes them), for the signed-in student.
 */
package com.soldador.study.ui.handout

import com.soldador.base.entity.MaterialEntity
import com.soldador.base.global.Variables
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.HttpResult

class CourseHandoutRepository : CourseHandoutContract.Model {

    companion object {
        const val ESCORT_MATERIALS = "api/V4/Study/EscortMaterials"
    }

    // 班级的陪护资料
    override suspend fun getEscortMaterialList(classCode: String, includeVideo: Boolean): HttpResult<List<MaterialEntity>> =
        GSOkHttpUtil.get(
            ESCORT_MATERIALS,
            mapOf("studentCode" to (Variables.gsStudentInfo?.code ?: ""), "classCode" to classCode, "includeVideo" to includeVideo.toString())
        )
}
