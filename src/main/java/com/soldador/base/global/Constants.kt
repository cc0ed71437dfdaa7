/*
 * App-wide keys and shared values: server and H5 addresses, intent extra and preference keys,
 * paging sizes, and state handed between pages (ad JSON, buried-point names, flags). The addresses
 * are fields, since Java code reads them as fields, and all of them are rebuilt from
 * Variables.serverHost whenever that changes.
 */
package com.soldador.base.global

import com.alibaba.fastjson.JSONObject
import com.soldador.base.entity.GSCalcPrice
import com.soldador.base.entity.GSHomeADV
import com.soldador.base.entity.GSShoppingDivClassUP
import com.soldador.base.entity.TeacherEntity

/**
 * Fields and the init block run in textual order on first access, so the address fields start as
 * "" and are then filled by init. Variables.serverHost's setter stores the new host before calling
 * applyServerHost. That way, even when the setter is what first touches Constants, the init
 * block's read of Variables.serverHost already sees the new value.
 */
object Constants {

    /** 渠道名（应用市场），随请求上报 */
    @JvmStatic
    fun getChannel(): String = com.gsbaselib.base.GSBaseConstants.channel

    /**
     * 主接口地址，与 Variables.serverUrl 相同
     */
    @JvmField
    var GSNewHttpString: String = ""

    /**
     * 网关地址（topicexam/、useractivity/ 等服务）
     */
    @JvmField
    var GSHttpBase: String = ""

    /**
     * 登录令牌服务地址（Auth/...）
     */
    @JvmField
    var GSAuthHttpString: String = ""

    /**
     * 广告标签服务地址
     */
    @JvmField
    var GSBetaHttpString: String = ""

    // H5 页面地址
    @JvmField
    var H5FileHttpString: String = ""

    /**
     * applyServerHost sets this to the same value as H5FileHttpString and BASE_H5URL.
     */
    @JvmField
    var H5FileHttpStringNew: String = ""

    @JvmField
    var BASE_H5URL: String = ""

    /**
     * 视力筛查页，后面拼学员编码
     */
    @JvmField
    var zanban: String = ""

    // 设置、关于我们页打开的 H5 页面（拼在 H5FileHttpStringNew 后）
    const val onlineTeacher = "teacher-list.html"
    /**
     * With host "H", this page opens at "H/h5/account-cancellation.html", since
     * H5FileHttpStringNew already ends in a slash.
     */
    const val cancellationApp = "account-cancellation.html"
    // 章程、退费制度、收退费账户、收退费标准、培训收费项目
    const val pdfRules_zc = "rules/zc.pdf"
    const val pdfRules_tfzd = "rules/tfzd.pdf"
    const val pdfRules_stfzh = "rules/stfzh.pdf"
    const val pdfRules_stfbz = "rules/stfbz.pdf"
    const val pdfRules_pxsfxm = "rules/pxsfxm.pdf"

    /**
     * 弹窗里用到的老师列表缓存，清理缓存时清空
     */
    @JvmField
    var TempPOPTeacherList: ArrayList<TeacherEntity>? = null

    /**
     * Must stay below the address fields: a field declared after this block would be initialised
     * after it and overwrite what applyServerHost set.
     */
    init {
        applyServerHost(Variables.serverHost)
    }

    /**
     * 由服务器地址拼出以上各个地址
     */
    fun applyServerHost(host: String) {
        // Each address ends in "/", so relative paths such as "api/..." join with no extra slash;
        // the four API addresses are all the same.
        GSNewHttpString = "$host/"
        GSHttpBase = "$host/"
        GSAuthHttpString = "$host/"
        GSBetaHttpString = "$host/"
        // The three H5 addresses are likewise identical, host plus "/h5/".
        H5FileHttpString = "$host/h5/"
        H5FileHttpStringNew = "$host/h5/"
        BASE_H5URL = "$host/h5/"
        // Ends in "studentCode=", so the student code is appended as the query value; nothing here
        // encodes it.
        zanban = "$host/h5/zanban.html?studentCode="
    }

    /**
     * 调试模式：测试网关、验证码提示等
     */
    @JvmField
    var IsDebug: Boolean = false

    // 分页
    const val PAGE_MAX_COUNT = 20
    const val PAGE_SIZE = 20

    const val REQUEST_CODE_CT = 100

    // 页面间传参的 key
    const val GOTO_MAIN = "goto_main"
    /**
     * Extras are looked up by these strings, so two keys with the same value would overwrite each
     * other in one Intent.
     */
    const val WEB_CALL_NUMBER = "web_call_number"
    const val EXTR_ADDRESS = "extr_address"
    const val EXTR_ALL_TEACHER = "extr_all_teacher"
    const val EXTR_CARD_ID = "extr_card_id"
    const val EXTR_CARE_STATUS = "extr_care_status"
    const val EXTR_CHOOSE_TEACHER = "extr_choose_teacher"
    const val EXTR_COURSE_ID = "extr_course_id"
    const val EXTR_EDIT_ADD = "extr_edit_add"
    const val EXTR_EDIT_ADD_CHOOSE = "extr_edit_add_choose"
    const val EXTR_GRADE_ID = "extr_grade_id"
    const val EXTR_IN_CLASS_ID = "extr_in_class_id"
    const val EXTR_IS_TRANS = "extr_is_trans"
    const val EXTR_IS_TRANS_ABLE = "extr_is_trans_able"
    const val EXTR_MAIN_FOR = "extr_main_for"
    const val EXTR_MAIN_THR = "extr_main_thr"
    const val EXTR_ORDER_ID = "extr_order_id"
    const val EXTR_ORDER_ITEM_COUNT = "extr_order_item_count"
    const val EXTR_OUT_CARD_ID = "extr_out_card_id"
    const val EXTR_OUT_CLASS_NO = "extr_out_class_no"
    const val EXTR_PAGE_TYPE = "extr_page_type"
    const val EXTR_PAY_INFO = "extr_pay_info"
    const val EXTR_PRICE = "extr_price"
    const val EXTR_PUSH_INFO = "extr_push_info"
    const val EXTR_REVIEW = "extr_review"
    const val EXTR_SUBJECT_ID = "extr_subject_id"
    const val EXTR_TRANS_PAY = "extr_trans_pay"

    // EventBus 消息的 tag（GSMsgEvent）
    const val GSUpdateMyClassTag = "gs_update_my_class"
    const val GSUpdateResubScoreTag = "gs_update_resub_score"
    const val GSUpdateResubMsgTag = "gs_update_resub_msg"
    const val GSPageToAllCourseTag = "gs_page_to_all_course"
    const val GSPageToAllTag = "gs_page_to_all"
    const val GSPageToOtherTag = "gs_page_to_other"

    // SharedPreferences
    const val SP_SET_CACHE = "sp_set_cache"
    /**
     * Stored preferences are found by these strings; renaming one leaves values saved under the
     * old key unread.
     */
    const val SP_EYE_MODE_STATUS = "sp_eye_mode_status"
    const val SP_GS_ID_KEY = "sp_gs_id_key"

    /**
     * 隐私协议版本，同意记录存于 "privacy" + 版本
     */
    const val privacyVer = "1"

    const val institutionName = "北校"

    /**
     * 弹窗广告的 JSON，无需展示时为 null
     */
    @JvmField
    var ADVJson: String? = null

    // 广告落地页埋点
    @JvmField
    var bp_ac_id: String? = null

    /**
     * These hand-over values stay set until some page writes them again; nothing in this object
     * clears them.
     */
    @JvmField
    var bp_ac_place: String? = null

    @JvmField
    var EVENT_NAME: String? = null

    @JvmField
    var TYPE_NAME: String? = null

    @JvmField
    var SHARE_TYPE_VALUE: String? = null

    /**
     * 埋点事件名到事件 id 的映射
     */
    @JvmField
    var bpMap: JSONObject = JSONObject()

    /**
     * StudyVariables.GS_ID reads this and gives "" while it is null.
     */
    @JvmField
    var GS_ID: String? = null

    @JvmField
    var loginRefer: String? = null

    @JvmField
    var payOrder: String? = null

    @JvmField
    var qr_order_id: String? = null

    /**
     * 本次购买的班级编码，无订单号时用来查班级二维码
     */
    @JvmField
    var qr_class_list: ArrayList<String> = ArrayList()

    /**
     * Plain fields with no accessors; Java reads and writes them directly as static fields.
     */
    @JvmField
    var ChangeStuNeedRefresh: Boolean = false

    @JvmField
    var IsTransPay: Boolean = false

    @JvmField
    var NeedToCompleteRefundAccount: Int = 0

    @JvmField
    var PASSPORT_NET_IS_OPEN: Boolean = false

    @JvmField
    var is_has_point: Boolean = false

    /**
     * "我的"页广告位（首页数据或 ApiService.getAdvertise 的 myPageBanner），只用第一条
     */
    @JvmField
    var mine_banner: List<GSHomeADV> = ArrayList()

    @JvmField
    var isRefreshList: Boolean = false

    /**
     * 算价的班级（班级详情立即购买时只有这一个班），确认订单页读取
     */
    @JvmField
    var caleParam: MutableList<GSShoppingDivClassUP?> = ArrayList()
    // 确认订单页选中的优惠券，及进入选券页前的选择
    var checkList: MutableList<String> = ArrayList()
    var lastCheckList: MutableList<String> = ArrayList()

    /**
     * 算价结果，确认订单页读取
     */
    @JvmField
    var gsCalcPrice: GSCalcPrice? = null
}
