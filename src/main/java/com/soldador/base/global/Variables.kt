/*
 * App-wide runtime state: the server host every address is built from, the signed-in student and
 * the passport tokens, cached user lists, app options and message counters. Properties that
 * callers also reach through getX()/setX() are kept as fields with explicit accessors, so both
 * forms work from Kotlin and Java.
 */
package com.soldador.base.global

import com.soldador.base.entity.GSOption
import com.soldador.base.entity.GSStudentInfo
import com.qiyukf.unicorn.api.YSFOptions

object Variables {

    /**
     * 服务器地址，接口与 H5 的所有地址都由它拼出；改动后 Constants 中的地址随之更新
     */
    @JvmStatic
    var serverHost: String = "http://127.0.0.1:8080"
        set(value) {
            field = value
            Constants.applyServerHost(value)
        }

    /**
     * 主接口地址，路径如 "api/..." 直接拼在后面
     */
    @JvmStatic
    val serverUrl: String
        get() = "$serverHost/"

    /**
     * H5 页面地址
     */
    @JvmStatic
    val h5ServerUrl: String
        get() = "$serverHost/h5/"

    /**
     * 学习报告等 Retrofit 服务地址
     */
    @JvmStatic
    val domain: String
        get() = "$serverHost/"

    /**
     * 当前登录的学员
     */
    @JvmField
    var gsStudentInfo: GSStudentInfo? = null

    @JvmStatic
    fun getGsStudentInfo(): GSStudentInfo? = gsStudentInfo

    @JvmStatic
    fun setGsStudentInfo(info: GSStudentInfo?) {
        gsStudentInfo = info
    }

    /**
     * 年级、授课方式图标等配置；未取到配置时为空配置（年级按 1~12）
     */
    @JvmField
    var gsOption: GSOption? = GSOption()

    @JvmStatic
    fun getGsOption(): GSOption? = gsOption

    @JvmStatic
    fun setGsOption(option: GSOption?) {
        gsOption = option
    }

    @JvmField
    var PTOKEN: String = ""

    @JvmStatic
    fun getPTOKEN(): String = PTOKEN

    @JvmStatic
    fun setPTOKEN(token: String) {
        PTOKEN = token
    }

    @JvmField
    var PREFRESHTOKEN: String = ""

    @JvmStatic
    fun getPREFRESHTOKEN(): String = PREFRESHTOKEN

    @JvmStatic
    fun setPREFRESHTOKEN(token: String) {
        PREFRESHTOKEN = token
    }

    /**
     * 服务器日期 MMdd，取自响应头 Date
     */
    @JvmField
    var netTime: String = ""

    @JvmStatic
    fun getNetTime(): String = netTime

    /**
     * 当前学员信息的 JSON
     */
    @JvmField
    var userInfo: String = ""

    @JvmStatic
    fun getUserInfo(): String = userInfo

    @JvmStatic
    fun setUserInfo(info: String) {
        userInfo = info
    }

    /**
     * 同一账号下的学员列表
     */
    @JvmField
    var userInfoList: List<GSStudentInfo>? = null

    @JvmStatic
    fun getUserInfoList(): List<GSStudentInfo>? = userInfoList

    @JvmStatic
    fun setUserInfoList(list: List<GSStudentInfo>?) {
        userInfoList = list
    }

    @JvmField
    var userListString: String = ""

    @JvmStatic
    fun getUserListString(): String = userListString

    @JvmStatic
    fun setUserListString(list: String) {
        userListString = list
    }

    /**
     * 七鱼客服配置
     */
    @JvmStatic
    var options: YSFOptions? = null

    /**
     * 登录时上报的客户端编号
     */
    @JvmStatic
    var clientId: String = "10000"

    /**
     * 是否有新版本
     */
    @JvmStatic
    var hasNew: Boolean = false

    // 消息数：系统、客服、班级
    @JvmStatic
    var sysMsg: Int = 0

    @JvmStatic
    var serMsg: Int = 0

    @JvmStatic
    var classMsg: Int = 0

    /**
     * 续报提醒数，-1 表示未取到
     */
    @JvmStatic
    var serNum: Int = 0

    /**
     * 意见反馈待上传的图片
     */
    @JvmStatic
    var oss_imgs: ArrayList<String> = ArrayList()

    /**
     * 应用是否在后台（没有页面在前台）
     */
    @JvmStatic
    fun isAppBackground(): Boolean = !com.blankj.utilcode.util.AppUtils.isAppForeground()
}
