/*
 * Asks the server for the lowest version this build may run and, when the installed version name
 * is below it, sets the update flags and opens UpdateActivity. getVersionInfo sends a GET with the
 * platform and current version, the callback reads ResultType and AppendData.minVersion, and
 * compareVersion makes the decision. netUpdate is only ever set to true, so once set it stays true
 * for the life of the process.
 */
package com.soldador.base.upgrade

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.soldador.base.global.Variables
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.utils.AppUtils
import com.soldador.base.utils.LogUtil
import com.soldador.base.web.activity.UpdateActivity
import okhttp3.Call
import okhttp3.Response

/**
 * 版本检查：服务端给出最低可用版本（AppendData.minVersion），当前版本更低时打开强制升级页。
 */
object UpdateStudentAppVersionUtil {
    private const val VERSION_PATH = "api/V1/App/VersionInfo"

    /** 本次启动已判定需要升级，首页据此不再弹其他弹窗 */
    @Volatile
    private var netUpdate = false

    @JvmStatic
    fun isNetUpdate(): Boolean = netUpdate

    @JvmStatic
    fun getVersionInfo(context: Context) {
        // Holds the application context so the callback, which can arrive long after the caller
        // has gone, does not keep an Activity alive; starting a page from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        val appContext = context.applicationContext ?: context
        // Without a version name no request is sent and neither flag changes.
        val current = AppUtils.getVersionName(appContext) ?: return
        val params = hashMapOf("platform" to "Android", "version" to current)
        GSOkHttpUtil.requestGET(Variables.serverUrl + VERSION_PATH, params, object : GSOkHttpUtil.GSCallback {
            override fun onResponse(call: Call, response: Response) {
                val minVersion = try {
                    val json = JSON.parseObject(response.body?.string())
                    // A ResultType other than "0", a missing AppendData or a parse error all give
                    // null, and null makes hasNew false.
                    if (json?.getString("ResultType") != "0") null
                    else json.getJSONObject("AppendData")?.getString("minVersion")
                } catch (e: Exception) {
                    LogUtil.e("getVersionInfo:$e")
                    null
                }
                // 设置页的版本更新及其红点据此判断
                Variables.hasNew = !minVersion.isNullOrEmpty() && compareVersion(current, minVersion) < 0
                if (Variables.hasNew) {
                    netUpdate = true
                    // The network callback may not run on the main thread, so the page is opened
                    // from a post to the main looper.
                    Handler(Looper.getMainLooper()).post {
                        val intent = Intent(appContext, UpdateActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        appContext.startActivity(intent)
                    }
                }
            }

            override fun onFailed() {
            }
        })
    }

    /** 按点分段比较数字版本号，如 1.10.0 > 1.9.2 */
    private fun compareVersion(v1: String, v2: String): Int {
        val a = v1.split(".")
        val b = v2.split(".")
        for (i in 0 until maxOf(a.size, b.size)) {
            // Non-digit characters are stripped and a missing segment counts as 0: "1.10.0" vs
            // "1.9.2" gives 10 > 9, so a positive result; "2.0" vs "2.0.0" gives 0; a segment
            // "2-beta" reads as 2.
            val x = a.getOrNull(i)?.filter { it.isDigit() }?.toIntOrNull() ?: 0
            val y = b.getOrNull(i)?.filter { it.isDigit() }?.toIntOrNull() ?: 0
            if (x != y) {
                return x.compareTo(y)
            }
        }
        return 0
    }
}
