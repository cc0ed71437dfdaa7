package com.soldador.largeclasshomework

import android.app.Application
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ProcessUtils
import com.soldador.axxolcomm.OnLineSDKConfig
import com.gstudentlib.base.STBaseConstants
import com.tencent.smtt.sdk.QbSdk

/**
 * Plugs the large-class homework module into OnLineSDKConfig by supplying its API list and SDK
 * name. On init it runs the base setup, then, only in the main process, starts the X5 web kernel
 * and configures LogUtils, so other processes get just the base init.
 */
class LClassHomeworkSdkConfig : OnLineSDKConfig {
    private val TAG = javaClass.simpleName

    override fun getApis(): ArrayList<String> {
        // The cast throws ClassCastException if LargeClassHomeworkApi.arrayList is not an
        // ArrayList.
        return  LargeClassHomeworkApi.arrayList as ArrayList<String>
    }

    override fun init(application: Application) {
        super.init(application)
        if (ProcessUtils.isMainProcess()) {
            initX5(application)
            initLogUtils()
        }
    }

    private fun initX5(application: Application) {
        val map: MutableMap<String,Any> = HashMap()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        // The Tbs settings map is applied ahead of the initX5Environment call below.
        QbSdk.initTbsSettings(map)
        LogUtils.iTag(TAG, "X5开始初始化")
        val cb: QbSdk.PreInitCallback = object : QbSdk.PreInitCallback {
            override fun onViewInitFinished(arg0: Boolean) { //x5内核初始化完成的回调，为true表示x5内核加载成功
                LogUtils.iTag(TAG, "X5初始化 " + (if (arg0) "success!!!" else "failed!!!"))
            }

            override fun onCoreInitFinished() {
                LogUtils.iTag(TAG, "X5初始化完成")
            }
        }
        //x5内核初始化接口
        QbSdk.initX5Environment(application, cb)
        // This lets the X5 kernel download over non-Wi-Fi networks, and it is set after the
        // environment call has been issued.
        QbSdk.setDownloadWithoutWifi(true)
    }

    private fun initLogUtils() {
        // Overall and console logging follow STBaseConstants.isDebug, so non-debug builds print
        // nothing. File output is switched off, so the directory, prefix and save-day settings
        // have no effect while it stays off.
        LogUtils.getConfig()
            .setLogSwitch(STBaseConstants.isDebug) // 设置 log 总开关，包括输出到控制台和文件
            .setConsoleSwitch(STBaseConstants.isDebug) // 设置是否输出到控制台开关
            .setGlobalTag(null) // 设置 log 全局标签
            .setLogHeadSwitch(false)
            .setLog2FileSwitch(false) // 打印 log 时是否存到文件的开关
            .setDir("") // 日志文件目录
            .setFilePrefix("Axx_LargeClassHomework") // 日志文件前缀
            .setBorderSwitch(false) // 输出日志是否带边框开关
            .setSingleTagSwitch(true) // 一条日志仅输出一条
            .setStackDeep(1) // log 栈深度
            .setStackOffset(0) // 设置栈偏移，比如二次封装的话就需要设置
            .setSaveDays(3) // 设置日志可保留天数
            .addFormatter(object : LogUtils.IFormatter<List<*>?>() {
                override fun format(list: List<*>?): String {
                    // For example, a list [1, 2] is rendered as "LogUtilsList[1, 2]".
                    return "LogUtilsList$list"
                }
            })
    }

    override fun configSdkName(): String {
        return "GSLargeClassHomework"
    }
}
