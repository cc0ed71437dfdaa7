/*
 * Reads device and app facts (model, brand, OS release, ANDROID_ID, version name) and launches
 * other apps or pages, returning an empty string or null instead of throwing when a value is
 * missing. Launches go through startSafely, which reports whether startActivity threw so callers
 * can fall back to a toast. Each launched intent gets FLAG_ACTIVITY_NEW_TASK, so any Context, not
 * only an Activity, can start it.
 */
package com.soldador.base.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import java.io.File

/**
 * 设备与应用信息、跳转其他应用的工具。
 * deviceModel / deviceOS 既可以按属性读，也可以调用 getDeviceModel() / getDeviceOS()。
 */
object AppUtils {

    /** 手机型号 */
    val deviceModel: String
        /**
         * JvmName lets Java call deviceModel() while getDeviceModel() below keeps its own name; a
         * null Build value becomes "".
         */
        @JvmName("deviceModel") get() = Build.MODEL ?: ""

    /** 手机品牌 */
    @JvmStatic
    val deviceBrand: String
        get() = Build.BRAND ?: ""

    /** 系统版本号，如 "10" */
    val deviceOS: String
        @JvmName("deviceOS") get() = Build.VERSION.RELEASE ?: ""

    @JvmStatic
    fun getDeviceModel(): String = deviceModel

    @JvmStatic
    fun getDeviceOS(): String = deviceOS

    /** 请求头 os 的值 */
    @JvmStatic
    fun getAndroidOsInfo(): String =
        "Android,deviceModel:$deviceModel,deviceBrand:$deviceBrand,deviceOS:$deviceOS"

    /** 设备标识（ANDROID_ID），取不到时为空串 */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceID(context: Context?): String {
        if (context == null) {
            return ""
        }
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    /** 应用版本名，取不到时为 null */
    @JvmStatic
    fun getVersionName(context: Context?): String? {
        if (context == null) {
            return null
        }
        return try {
            // Flag 0 asks for no extra package data; only versionName is read.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /** 收起软键盘 */
    @JvmStatic
    fun hideKeyBoard(activity: Activity?) {
        if (activity == null) {
            return
        }
        // When no view has focus, the window's decor view supplies the token; with neither there
        // is nothing to hide.
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** 是否安装了某个应用 */
    fun appIsAvilible(context: Context, packageName: String): Boolean {
        return try {
            // The returned info is ignored; only whether the lookup throws decides the answer.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** 已安装则打开该应用，否则用浏览器打开下载页 */
    @JvmStatic
    fun openApp(context: Context, packageName: String, downloadUrl: String) {
        val launch = context.packageManager.getLaunchIntentForPackage(packageName)
        // With no launch intent for the package, a VIEW intent on downloadUrl goes to whatever app
        // handles that link.
        val intent = launch ?: Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startSafely(context, intent)
    }

    /** 去应用市场的详情页 */
    @JvmStatic
    fun goToMarket(context: Context, packageName: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // startSafely returns false when no installed app handles the market: scheme, which leads
        // to the toast.
        if (!startSafely(context, intent)) {
            ToastUtil.show(context, "未找到应用市场")
        }
    }

    /** 打开微信 */
    @JvmStatic
    fun jump2WX(context: Context) {
        // A null launch intent means the package is missing or has no launcher entry.
        val intent = context.packageManager.getLaunchIntentForPackage("com.tencent.mm")
        if (intent == null) {
            ToastUtil.show(context, "您未安装微信")
            return
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startSafely(context, intent)
    }

    /** 通知相册扫描新保存的文件 */
    @JvmStatic
    fun noticeRefreshGallery(context: Context, file: File) {
        @Suppress("DEPRECATION")
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
    }

    private fun startSafely(context: Context, intent: Intent): Boolean {
        return try {
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }
}
