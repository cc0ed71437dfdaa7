/*
 * Answers network questions from the active NetworkInfo of ConnectivityManager, reached through
 * activeNetwork via the application context. A null context or no active network gives false, 0,
 * "NONE" or an empty string. getNetWorkStatusInt underlies the type checks. getNetIp first checks
 * the connection, then walks the device's interfaces.
 */
package com.soldador.base.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * 网络状态查询，依据 ConnectivityManager 当前的活动网络。
 */
@Suppress("DEPRECATION")
object NetworkTools {
    /** getNetWorkStatusInt 的取值 */
    private const val NET_NONE = 0
    private const val NET_WIFI = 1
    private const val NET_MOBILE = 2

    /**
     * Returns null when the context is null or the service is missing, so every caller treats that
     * as no network.
     */
    private fun activeNetwork(context: Context?): NetworkInfo? {
        val cm = context?.applicationContext
            ?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm?.activeNetworkInfo
    }

    /** 当前是否已连上网络 */
    @JvmStatic
    fun isConnected(context: Context?): Boolean = activeNetwork(context)?.isConnected == true

    /** 当前是否有可用网络 */
    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean = activeNetwork(context)?.isAvailable == true

    /** 当前是否在用移动数据 */
    @JvmStatic
    fun isMobileTraffic(context: Context?): Boolean = getNetWorkStatusInt(context) == NET_MOBILE

    /** 0 无网络，1 WiFi，2 移动数据（以太网等也按 WiFi 算） */
    @JvmStatic
    fun getNetWorkStatusInt(context: Context?): Int {
        val info = activeNetwork(context)
        if (info == null || !info.isConnected) {
            return NET_NONE
        }
        // Any connected type other than TYPE_MOBILE counts as 1, so ethernet or VPN networks
        // report as WiFi.
        return if (info.type == ConnectivityManager.TYPE_MOBILE) NET_MOBILE else NET_WIFI
    }

    /** 埋点用的网络类型：WIFI、MOBILE 或 NONE */
    @JvmStatic
    fun getNetWorkStatus(context: Context?): String {
        return when (getNetWorkStatusInt(context)) {
            NET_WIFI -> "WIFI"
            NET_MOBILE -> "MOBILE"
            else -> "NONE"
        }
    }

    /** 本机第一个非回环 IPv4 地址，没有网络时为空串 */
    @JvmStatic
    fun getNetIp(context: Context?): String {
        if (!isConnected(context)) {
            return ""
        }
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces() ?: return ""
            // Interfaces and addresses are visited in the order the system lists them. The first
            // non-loopback IPv4 address wins, and IPv6 addresses are passed over.
            for (networkInterface in interfaces) {
                for (address in networkInterface.inetAddresses) {
                    if (!address.isLoopbackAddress && address is Inet4Address) {
                        return address.hostAddress ?: ""
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e("getNetIp:$e")
        }
        return ""
    }
}
