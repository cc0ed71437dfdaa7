/*
 * Every public call funnels into showToast. showToast drops a null context or empty text and
 * switches to the application context. It then shows the toast at once on the main thread, or
 * posts it to the main looper from other threads.
 */
package com.soldador.base.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast

/**
 * 吐司提示，可在任意线程调用（非主线程时切到主线程再显示）。
 * 空 context 或空文本时不提示。
 */
object ToastUtil {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun show(context: Context?, msg: String?) {
        showToast(context, msg, Toast.LENGTH_SHORT)
    }

    /** duration 为毫秒，超过 2 秒按长吐司显示 */
    @JvmStatic
    fun show(context: Context?, msg: String?, duration: Int) {
        // Example: 2000 ms stays short, while 2001 ms becomes LENGTH_LONG.
        showToast(context, msg, if (duration > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showLong(context: Context?, msg: String?) {
        showToast(context, msg, Toast.LENGTH_LONG)
    }

    private fun showToast(context: Context?, msg: String?, length: Int) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return
        }
        // Using the application context means a posted toast does not hold on to the calling
        // Activity.
        val appContext = context.applicationContext ?: context
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, length).show()
        } else {
            mainHandler.post { Toast.makeText(appContext, msg, length).show() }
        }
    }
}
