/*
 * Passes the app's session state to SDKConfig. It forwards refreshed tokens, and it initializes
 * SDK user info from Variables when student info is present.
 */
package com.soldador.base.utils

import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.gstudentlib.SDKConfig

object TokenHelper {
    fun changeToken(ptoken: String, prefershToken: String) {
        GSLog.d("TokenHelper", "--ptoken and refreshToken updated")
        SDKConfig.updatePassportToken(ptoken, prefershToken)
    }

    @JvmStatic
    fun initAiXueXiUserInfo() {
        Variables.gsStudentInfo?.let {
            GSLog.i("initAiXueXiUserInfo()", "--->>>$it")
            // Nothing is initialized while Variables.gsStudentInfo is null. A null userId falls
            // back to "123456", and the arguments after gender are fixed literals plus
            // Variables.PTOKEN.
            SDKConfig.initInfo(it.studentId, it.userId?:"123456", it.phone, it.name, it.headerImgUrl, it.gender, 1, "北校", Variables.PTOKEN)
        }
    }
}
