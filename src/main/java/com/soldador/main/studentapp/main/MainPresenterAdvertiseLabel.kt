/*
 * Fetches the advertise label from the Constants.GSBetaHttpString host and stores it in
 * WebVariables.advertiseLab, silently ignoring any failure.
 */
package com.soldador.main.studentapp.main

import com.soldador.base.global.Constants
import com.soldador.base.net.core.GN
import com.soldador.base.web.gobal.WebVariables
import com.soldador.main.domain.ApiService

/**
 * 获取广告标签
 */
suspend fun MainPresenter.loadAdvertiseLabel() {
    try {
        val apiService = GN.getService(ApiService::class.java, Constants.GSBetaHttpString, true)
        val entity = apiService.getAdvertiseLab()
        // Only code 0 with non-null data replaces the stored label; otherwise the previous value
        // stays.
        if (entity.code == 0) {
            entity.data?.run { WebVariables.advertiseLab = this }
        }
    } catch (e: Exception) {
    }
}
