/*
 * The passport's answer to a signal that the login no longer holds (a live room's kick-out, the
 * large class's invalid token): the app's token-invalid listener signs the student out.
 */
package com.soldador.passport

import com.soldador.base.BaseSdkConfig
import com.soldador.base.global.GSLog

class PassportAPI private constructor() {

    fun refreshTokenCallback(code: String?, message: String?) {
        GSLog.d("PassportAPI", "refreshTokenCallback()--->$code $message")
        BaseSdkConfig.invalidListener?.tokenInvalid()
    }

    companion object {
        private val instance = PassportAPI()

        @JvmStatic
        fun getInstance(): PassportAPI = instance
    }
}
