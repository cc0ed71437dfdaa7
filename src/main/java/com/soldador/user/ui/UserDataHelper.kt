/*
 * Reads the logged-in student and the account list from the flavor-prefixed "userInfo" shared
 * preferences into the global Variables holders. It also hands the current student to the SDK
 * config and to a recorder service. initGlobalUserInfo must store the student before it calls
 * initAiXueXiUserInfo, which reads the student back from Variables. refreshGlobalUserInfo reloads
 * only the student and leaves the list alone.
 */
package com.soldador.user.ui

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.soldador.base.BXConfig
import com.soldador.base.entity.GSStudentInfo
import com.soldador.base.global.Constants
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.inter.IAppRecorderService
import com.gstudentlib.SDKConfig
import kotlin.jvm.JvmStatic

object UserDataHelper {
    fun initGlobalUserInfo(context: Context?){
        var preferences: SharedPreferences? = null
        // With a null context, preferences stay null and nothing is loaded, so any earlier global
        // values stay in place.
        if (context != null) preferences =
            context.getSharedPreferences(BXConfig.FLAVOR + "_" + "userInfo", 0)
        if (preferences != null) {
            val data = preferences.getString("data", "")
            if (!TextUtils.isEmpty(data)) {
                var result = JSON.parseObject(data, GSStudentInfo::class.java)
                Variables.setGsStudentInfo(result)
            } else {
                // An empty stored value sets the global student to a blank GSStudentInfo rather
                // than null.
                Variables.setGsStudentInfo(GSStudentInfo())
            }
            initAiXueXiUserInfo()
            val list = preferences.getString("list", "")
            if (!TextUtils.isEmpty(list)) {
                val result = JSON.parseArray(list, GSStudentInfo::class.java)
                Variables.setUserInfoList(result)
            } else {
                // With no stored list the global list becomes null, which ResetPswTipActivity
                // treats as nothing to show.
                Variables.setUserInfoList(null)
            }
        }
    }

    /**
     * 初始化_新学习用户数据
     */
    @JvmStatic
    public fun initAiXueXiUserInfo() {

        val studentInfo = Variables.getGsStudentInfo()
        // Returns at once if no student has been set, so neither the SDK nor the recorder is
        // called.
        if (studentInfo == null) {
            return
        }
        GSLog.i("initAiXueXiUserInfo()", "--->>>$studentInfo")
        // A null userId is replaced by a fixed fallback string; the other fields are passed as
        // stored.
        SDKConfig.initInfo(
                studentInfo.studentId, studentInfo.userId ?: "123456", studentInfo.phone,
                studentInfo.name, studentInfo.headerImgUrl, studentInfo.gender, 1,
                Constants.institutionName, Variables.getPTOKEN()
        )
        //记录学生
        ARouter.getInstance().navigation(IAppRecorderService::class.java)
                .recordStudentInfo(studentInfo)
    }

    /**
     * refreshGlobalUserInfo
     * 刷新用户信息,同步到全局变量
     * @param context
     */
    @JvmStatic
    fun refreshGlobalUserInfo(context: Context?,refreshQiYu:(() -> Unit)? = null) {

        var preferences: SharedPreferences? = null
        if (context != null) preferences =
                context.getSharedPreferences(BXConfig.FLAVOR + "_" + "userInfo", 0)
        if (preferences != null) {
            val data = preferences.getString("data", "")
            if (!TextUtils.isEmpty(data)) {
                val result = JSON.parseObject(data, GSStudentInfo::class.java)
                Variables.setGsStudentInfo(result)
                // The callback runs only when stored data was found and parsed, not when the blank
                // default is used.
                refreshQiYu?.invoke()
            } else {
                Variables.setGsStudentInfo(GSStudentInfo())
            }
        }
    }
}
