/*
 * Collects the refund form fields and the chosen course records into one request map and hands it
 * to ApplyRefundRepository.
 */
package com.soldador.main.studentapp.mine.applyrefund

import com.soldador.base.entity.CourseManagerInfo
import com.soldador.base.entity.GSLessonsRecordItem
import com.soldador.base.global.Variables
import com.soldador.base.mvp.GSBasePresenter
import com.soldador.base.net.model.BaseResponse
import com.soldador.base.net.model.HttpResult

// 申请退款的presenter
class ApplyRefundPresenter: GSBasePresenter<ApplyRefundContract.View>(), ApplyRefundContract.Presenter {

    /**
     * Each presenter creates its own repository when it is constructed.
     */
    private var mModel: ApplyRefundContract.Model? = ApplyRefundRepository()
    override suspend fun submitRefund(cause: String, reason: String, courseList: List<GSLessonsRecordItem>): HttpResult<BaseResponse<CourseManagerInfo>> {
        val map = HashMap<String,Any>()
        // If no student is loaded, StudentCode is sent as an empty string.
        val studentCode = Variables.gsStudentInfo?.code ?: ""
        map["StudentCode"] = studentCode
        map["Reason"] = reason
        map["Cause"] = cause
        // Keys are capitalised, Channel is always "6", and Items carries the course list
        // unchanged.
        map["Channel"] = "6"
        map["Items"] = courseList

        return mModel!!.submitRefund(map)
    }

}
