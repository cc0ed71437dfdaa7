/*
 * Fetches the message count for the current student and kind, stores it in Variables.sysMsg or
 * Variables.classMsg, and publishes it through messageCount; all errors are swallowed.
 */
package com.soldador.main.studentapp.main

import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.net.core.GN
import com.soldador.main.domain.ApiService

/**
 * 加载消息数量
 * "0"：系统通知
 * 其他：课堂消息
 */
suspend fun MainPresenter.loadMessageCount(kind: String) {
    try {
        val apiService = GN.getService(ApiService::class.java, Variables.serverUrl, false)
        // Without student info an empty code is sent.
        val entity = apiService.getMessageCount(Variables.gsStudentInfo?.code ?: "", kind)
        GSLog.d(TAG, "getMessageCount()--->$entity")
        if (entity.resultType == 0) {
            entity.appendData?.let {
                // A non-Int appendData makes this cast throw, which the catch absorbs, leaving
                // both counters and messageCount unchanged.
                val count = it as Int
                if ("0" == kind) {
                    Variables.sysMsg = count
                } else {
                    Variables.classMsg = count
                }
                messageCount.value = count
            }
        }
    } catch (e: Exception) {
    }
}
