/*
 * The refund-application MVP contract. The presenter turns the form input into a parameter map and
 * the model submits it. The view then reports the outcome through its callbacks.
 */
package com.soldador.main.studentapp.mine.applyrefund

import com.soldador.base.entity.CourseManagerInfo
import com.soldador.base.entity.FilterEntity
import com.soldador.base.entity.GSLessonsRecordItem
import com.soldador.base.mvp.GSBaseView
import com.soldador.base.net.model.BaseResponse
import com.soldador.base.net.model.HttpResult

interface ApplyRefundContract {
    interface Model {
        /**
         * Receives the map already assembled by the presenter, so the model does not choose any
         * keys.
         */
        suspend fun submitRefund(param: Map<String, Any>): HttpResult<BaseResponse<CourseManagerInfo>>
    }

    interface View : GSBaseView {
        // 服务器错误
        fun serverError(msg: String)

        // 提交失败
        fun submitError()

        // 提交成功
        fun submitSuccess(data: CourseManagerInfo)

        // 刷新退款原因组
        fun refreshCause(data: MutableList<FilterEntity>)

        // 设置退课信息
        fun setRefundCourse(data: MutableList<GSLessonsRecordItem>)

        // 显示退款金额（金币）
        fun showRefundAmount(totalAmount: String?, totalGold: String?)
    }

    /**
     * The result goes back to the caller rather than to the View, so the caller picks which View
     * callback to invoke.
     */
    interface Presenter {
        // 提交退款申请
        suspend fun submitRefund(cause:String, reason:String, courseList: List<GSLessonsRecordItem>):HttpResult<BaseResponse<CourseManagerInfo>>
    }
}
