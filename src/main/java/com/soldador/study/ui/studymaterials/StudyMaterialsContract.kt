/*
 * A lesson's materials, one type a tab.
 */
package com.soldador.study.ui.studymaterials

import com.soldador.base.entity.MaterialEntity
import com.soldador.base.net.model.HttpResult

interface StudyMaterialsContract {

    interface View {
        fun showToast(msg: String?)
        fun showLearnDataLayout()
        fun setLearnData(learnData: List<MaterialEntity>)
        fun showEmptyView()
    }

    interface Presenter {
        /**
         * type selects which tab's materials are requested, and the Model receives all three
         * values together in one map.
         */
        fun getLearnData(classCode: String, lessonNo: Int, type: Int)
    }

    interface Model {
        /**
         * The list can come back empty.
         */
        suspend fun getLearnData(params: HashMap<String, Any>): HttpResult<List<MaterialEntity>>
    }
}
