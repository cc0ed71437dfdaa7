/*
 * A class's escort materials (X25): handouts and videos, in two tabs when there are both.
 */
package com.soldador.study.ui.handout

import com.soldador.base.entity.MaterialEntity
import com.soldador.base.net.model.HttpResult

interface CourseHandoutContract {

    interface View {
        fun showToast(msg: String?)
        fun showEmpty()
        fun showTabLayout()
        fun setResourceData(handList: List<MaterialEntity>, videoList: List<MaterialEntity>)
        fun showHandoutListLayout()
        fun setCourseHandoutData(list: List<MaterialEntity>)
    }

    interface Presenter {
        fun getHandoutList(classCode: String?)
    }

    interface Model {
        suspend fun getEscortMaterialList(classCode: String, includeVideo: Boolean): HttpResult<List<MaterialEntity>>
    }
}
