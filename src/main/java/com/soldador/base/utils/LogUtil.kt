/*
 * Writes info and error messages under one fixed tag; a null message is logged as the text "null".
 */
package com.soldador.base.utils

import android.util.Log

/**
 * 无 tag 的简易日志，统一打在 TAG 下。
 */
object LogUtil {
    private const val TAG = "GSStudent"

    @JvmStatic
    fun i(msg: String?) {
        Log.i(TAG, msg ?: "null")
    }

    @JvmStatic
    fun e(msg: String?) {
        Log.e(TAG, msg ?: "null")
    }
}
