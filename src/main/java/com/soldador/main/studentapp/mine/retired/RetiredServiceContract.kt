/*
 * The leave-class service's MVP contract: the linked-class check, then the fee calculation whose
 * result opens the refund form.
 */
package com.soldador.main.studentapp.mine.retired

import com.soldador.base.entity.GSRetireClass
import com.soldador.base.mvp.GSBaseView
import com.soldador.base.net.model.ErrorEntity
import com.soldador.base.net.model.HttpResult

interface RetiredServiceContract {
    /** The results carry the reply's data untyped (a List<GSRetireClass>, a GSRetireCalcFee); the presenter casts it. */
    interface Model {
        suspend fun getRetiredLinkCourse(params: HashMap<String, Any>): HttpResult<Any>

        suspend fun calcFree(cardCodes: ArrayList<String>): HttpResult<Any>
    }

    interface View : GSBaseView {
        fun showLinkClass(courseList: List<GSRetireClass>)

        fun continueNext()

        fun showOfflineTips()

        fun showContactCustomerTips()

        fun showErrorTips(errorEntity: ErrorEntity)

        fun dismissProgress()

        fun jumpApplyRefundPage(data: String)

        fun showError(msg: String)
    }

    interface Presenter {
        fun getRetiredLinkCourse(cardCodes: ArrayList<String?>)

        fun calcFree(cardCodes: ArrayList<String>)
    }
}
