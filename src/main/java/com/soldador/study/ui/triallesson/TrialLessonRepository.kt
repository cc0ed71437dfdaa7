/*
 * The trial lessons' requests on the main API through GSOkHttpUtil (GETs, as the study page makes them).
 */
package com.soldador.study.ui.triallesson

import com.soldador.base.entity.CourseEntity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.BaseListEntity
import com.soldador.base.net.model.HttpResult

class TrialLessonRepository : TrialLessonContract.Model {

    companion object {
        const val VALID_EXPERIENCE_CLASSES = "api/V4/Study/ValidExperienceClasses"
        const val ALL_EXPERIENCE_CLASSES = "api/V4/Study/ExperienceClasses"
    }

    // 有效的体验课
    override suspend fun getValidExperienceClass(param: HashMap<String, Any>): HttpResult<BaseListEntity<CourseEntity>> =
        GSOkHttpUtil.get(VALID_EXPERIENCE_CLASSES, param.mapValues { it.value.toString() })

    // 我的体验课
    override suspend fun getAllExperienceClass(param: HashMap<String, Any>): HttpResult<BaseListEntity<CourseEntity>> =
        GSOkHttpUtil.get(ALL_EXPERIENCE_CLASSES, param.mapValues { it.value.toString() })
}
