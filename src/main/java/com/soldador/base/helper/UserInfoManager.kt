/*
 * Guards and resets the logged-in student session held in the shared Variables object. The check
 * methods read Variables.gsStudentInfo. When the student has no code, or is marked incomplete,
 * they route through ARouter to the login or info-completion page and return false so the caller
 * can stop. Both reLogin and logout go through resetUserInfo, which replaces the in-memory student
 * and zeroes the message counters. reLogin also wipes the persisted tokens first, which is why it
 * needs an Activity.
 */
package com.soldador.base.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.BXConfig
import com.soldador.base.entity.GSStudentInfo
import com.soldador.base.global.Variables
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.ToastUtil
import com.qiyukf.unicorn.api.Unicorn

object UserInfoManager {

    fun checkAppStatusIsRecycle(){
        // -1: app process was recycled, restart from the splash page
        if(ActivityCollector.getAppManager().getAppStatus() == -1){
            ARouter.getInstance().build("/user/splash").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
        }
    }
    fun checkPerfectUserInfo(context: Context?):Boolean{
        // A null student or a null flag becomes "", which passes; only the exact string "false"
        // blocks the caller.
        val infoCompleted = Variables.gsStudentInfo?.infoCompleted ?: ""
        //个人信息未完善时去完善信息页
        if (infoCompleted == "false") {
            ToastUtil.show(context,"\u8bf7\u5148\u5b8c\u5584\u4e2a\u4eba\u4fe1\u606f")
            ARouter.getInstance()
                .build("/user/perfectInfo")
                .navigation()
            return false
        }
        return true
    }
    fun checkLoginStatus(context: Activity?, refer: String?): Boolean {
        // A null student, a null code and an empty code all count as logged out.
        if (TextUtils.isEmpty(Variables.gsStudentInfo?.code)) {
            reLogin(context,refer)
            return false
        }
        return true
    }
    fun reLogin(context: Activity?,refer: String?) {
        // With a null activity nothing is cleared or opened, yet checkLoginStatus still returns
        // false.
        if (context != null) {
            cleanUserInfoCache(context)
            resetUserInfo()
            // Opens login for a result with request code 1, passing refer under "name".
            ARouter.getInstance().build("/user/loginIc")
                .withString("name", refer)
                .navigation(context, 1)
        }
    }
    @JvmStatic
    fun logout() {
        // Every tracked activity is finished before state is cleared. Unlike reLogin, this does
        // not call cleanUserInfoCache, so stored tokens stay in preferences.
        ActivityCollector.getAppManager().finishAllActivity()
        resetUserInfo()
        ARouter.getInstance().build("/user/loginIc")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation()
    }
    @JvmStatic
    fun cleanUserInfoCache(context: Context) {
        // The file name is prefixed with BXConfig.FLAVOR, so each flavor keeps its own store; keys
        // are overwritten with empty strings, not removed.
        context.getSharedPreferences(BXConfig.FLAVOR + "_userInfo", Context.MODE_PRIVATE)?.edit()
            ?.putString("PTOKEN", "")
            ?.putString("PREFRESHTOKEN", "")
            ?.putString("data", "")
            ?.putString("list", "")
            ?.apply()
    }
    @JvmStatic
    fun resetUserInfo() {
        Unicorn.logout()
        Variables.gsStudentInfo =  GSStudentInfo()
        Variables.userInfo = ""
        Variables.userInfoList = null
        Variables.userListString = ""

        Variables.sysMsg = 0
        Variables.serMsg = 0
        Variables.classMsg = 0
    }

}
