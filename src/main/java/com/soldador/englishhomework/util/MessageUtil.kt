/*
 * Lazily created single instance whose only method shows the speech engine's error code inside a
 * fixed toast message.
 */
package com.soldador.englishhomework.util

import com.gsbaselib.utils.ToastUtil

/**
 * 语音引擎错误码的提示
 */
class MessageUtil private constructor() {

    fun showMessageOfErrorCode(code: Int) {
        ToastUtil.showToast("语音评测出错，错误码：$code")
    }

    companion object {
        private val messageUtil by lazy { MessageUtil() }

        @JvmStatic
        fun getInstance(): MessageUtil = messageUtil
    }
}
