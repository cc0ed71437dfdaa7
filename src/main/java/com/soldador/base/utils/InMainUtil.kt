/*
 * Shows a toast from any thread: network callbacks call it off the main thread, so the toast is
 * posted to the main looper.
 */
package com.soldador.base.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.Utils

object InMainUtil {
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 在主线程弹出提示
     */
    @JvmStatic
    fun showInMain(msg: String?) {
        mainHandler.post { ToastUtil.show(Utils.getApp(), msg) }
    }

    /**
     * 用页面的主线程 handler 弹出提示
     */
    @JvmStatic
    fun showInMain(context: Context?, handler: Handler, msg: String?) {
        handler.post { ToastUtil.show(context, msg) }
    }

    /**
     * 在主线程弹出长提示
     */
    @JvmStatic
    fun showInMainLong(msg: String?) {
        mainHandler.post { ToastUtil.showLong(Utils.getApp(), msg) }
    }
}
