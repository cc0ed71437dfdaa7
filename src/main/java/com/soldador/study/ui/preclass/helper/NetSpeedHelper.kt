/*
 * The download speed of the app while a video buffers: the app's received bytes since the last
 * call, per second, as "123KB/s".
 */
package com.soldador.study.ui.preclass.helper

import android.net.TrafficStats
import android.os.SystemClock

class NetSpeedHelper private constructor() {

    private var lastBytes = 0L
    private var lastTime = 0L

    companion object {
        private val helper = NetSpeedHelper()

        @JvmStatic
        fun getInstance(): NetSpeedHelper = helper
    }

    fun getNetSpeed(uid: Int): String {
        val bytes = TrafficStats.getUidRxBytes(uid).coerceAtLeast(0)
        val now = SystemClock.uptimeMillis()
        val speed = if (lastTime == 0L || now <= lastTime) 0 else (bytes - lastBytes).coerceAtLeast(0) * 1000 / (now - lastTime) / 1024
        lastBytes = bytes
        lastTime = now
        return "${speed}KB/s"
    }
}
