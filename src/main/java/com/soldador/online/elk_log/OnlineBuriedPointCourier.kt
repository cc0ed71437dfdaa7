/*
 * Passes online-course tracking errors straight to ReportLog.error, through one shared instance.
 */
package com.soldador.online.elk_log

import com.soldador.axxolcomm.utils.ReportLog

/**
 * 在线课业务的埋点日志：错误交给日志上报
 */
class OnlineBuriedPointCourier private constructor() {

    fun error(tag: String, msg: String) {
        ReportLog.error(tag, msg)
    }

    companion object {
        /**
         * The private constructor makes this the only instance.
         */
        private val instance = OnlineBuriedPointCourier()

        @JvmStatic
        fun getInstance(): OnlineBuriedPointCourier = instance
    }
}
