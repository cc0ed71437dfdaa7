/*
 * Holds app-wide settings that depend on the build flavor, such as SDK keys, feature flags, chat
 * settings and policy URLs. init stores the flavor and reads assets/config/<flavor in lower
 * case>.xml. It copies each known child tag of the first Config element into the matching
 * property, then loads the three policy URLs from string resources and logs the result. Until init
 * runs, every property keeps the default written here. Other code that builds names from FLAVOR,
 * such as the preferences file in BaseActivity, depends on init having run first.
 */
package com.soldador.base

import android.content.Context
import android.content.res.AssetManager
import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.soldador.base.upgrade.UpdateStudentAppVersionUtil
import java.io.InputStream
import java.util.Locale
import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList

/**
 * A single global instance whose properties are plain mutable vars, so any caller can read or
 * overwrite them after init.
 */
object BXConfig {
    /**
     * 学习页面顶部提示是否显示
     */
    var STUDY_TIPS_TOP_SHOW: Boolean = false

    /**
     * 友盟Appkey
     */
    var UMENG_APP_KEY: String = ""
    /**
     * 友盟Message Secret
     */
    var UMENG_MESSAGE_SECRET = ""

    /**
     * 支付成功页面-是否显示公众号
     */
    var PAY_SUCCESS_WECHAT_OFFICIAL_ACCOUNT: Boolean = false

    /**
     * 支付成功邀请奖励
     */
    var PAY_SUCCESS_INVITATION_PROMOTION: Boolean = false

    /**
     * 客服的名字
     */
    var MSG_CUSTOMER_SERVICE_NAME: String = ""

    /**
     * 渠道
     */
    var FLAVOR = "GsEdu"

    /**
     * 产品的名字
     */
    var APP_NAME = ""

    /**
     * 对话类型配置
     */
    var CHAT_TYPE:String = "1"
    /**
     * 对话地址
     */
    var CHAT_URL:String = ""
    //小程序appid
    var APPLET_ID = ""
    var AMC_APPID = ""

    var QQ_APPID = ""


    var WX_AppID = ""

    //是否使用地图
    var USE_MAP = true

    var PARTNER = ""
    var REQKEY = ""
    var QIYU_KEY = ""
    //BI埋点
    var BI_PROJECT_ID = ""
    var FIREBASE_API_KEY =""
    var FIREBASE_PROJECT_ID =""
    var FIREBASE_APPLICATION_ID =""
    var PRIVACY_POLICY = ""
    // 用户协议
    var USER_AGREEMENT = ""
    // 儿童隐私政策
    var CHILDREN_POLICY = ""

    /**
     * The policy URLs are still loaded if the XML step fails, because initBaseConfig catches its
     * own exceptions. LogUtils prints this object through toString below.
     */
    fun init(flavor: String) {
        FLAVOR = flavor
        initBaseConfig(Utils.getApp(), flavor)
        PRIVACY_POLICY = Utils.getApp().getString(R.string.privacypolicy_url)
        USER_AGREEMENT = Utils.getApp().getString(R.string.useragreement_url)
        CHILDREN_POLICY = Utils.getApp().getString(R.string.childrenpolicy_url)
        LogUtils.e(this)
    }

    /**
     * The message secret and reqKey are printed as asterisks. The Firebase, QQ, WeChat, BI and map
     * fields are left out.
     */
    override fun toString(): String {
        return "BXConfig(FLAVOR='$FLAVOR', APP_NAME='$APP_NAME', STUDY_TIPS_TOP_SHOW=$STUDY_TIPS_TOP_SHOW," +
                "UMENG_APP_KEY=$UMENG_APP_KEY," +
                "UMENG_MESSAGE_SECRET=***," +
                " PAY_SUCCESS_WECHAT_OFFICIAL_ACCOUNT=${PAY_SUCCESS_WECHAT_OFFICIAL_ACCOUNT}" +
                ", PAY_SUCCESS_INVITATION_PROMOTION=${PAY_SUCCESS_INVITATION_PROMOTION}" +
                ",  partner='$PARTNER', reqKey='***', MSG_CUSTOMER_SERVICE_NAME='$MSG_CUSTOMER_SERVICE_NAME')"
    }

    /**
     * For example, the flavor "GsEdu" opens config/gsedu.xml.
     */
    private fun initBaseConfig(context: Context, flavor: String) {
        try {
            val assets: AssetManager = context.resources.assets
            val inputStream: InputStream =
                assets.open("config/${flavor.lowercase(Locale.getDefault())}.xml")
            val documentBuilderFactory: DocumentBuilderFactory =
                DocumentBuilderFactory.newInstance()
            val documentBuilder: DocumentBuilder = documentBuilderFactory.newDocumentBuilder()
            val document: Document = inputStream.use { documentBuilder.parse(it) }
            val config: NodeList = document.getElementsByTagName("Config")
            // Only the first Config element is read. If there is none, item(0) is null, the cast
            // throws, and the catch below leaves every field at its default.
            val rootNode: Element = config.item(0) as Element
            val appConfig: NodeList = rootNode.childNodes
            // 所有的子标签
            for (item in 0 until appConfig.length) {
                val node: Node? = appConfig.item(item)
                if (node is Element) {
                    // Tags that match no branch are ignored. If a tag appears twice, the later one
                    // wins because each match simply overwrites the field.
                    if ("app_name" == node.nodeName) {
                        APP_NAME = getNodeValue(node)
                    } else if ("study_tips_top_show" == node.nodeName) {
                        // A flag is true only when the text is exactly "true". "True" or " true"
                        // with spaces gives false, because nothing is trimmed or case-folded.
                        STUDY_TIPS_TOP_SHOW = "true" == getNodeValue(node)
                    } else if ("pay_success_wechat_official_account" == node.nodeName) {
                        PAY_SUCCESS_WECHAT_OFFICIAL_ACCOUNT = "true" == getNodeValue(node)
                    } else if ("pay_success_invitation_promotion" == node.nodeName) {
                        PAY_SUCCESS_INVITATION_PROMOTION = "true" == getNodeValue(node)
                    } else if ("msg_customer_service_name" == node.nodeName) {
                        MSG_CUSTOMER_SERVICE_NAME = getNodeValue(node)
                    } else if ("chat_type" == node.nodeName) {//聊天窗
                        CHAT_TYPE = getNodeValue(node)
                    } else if ("firebase_application_id" == node.nodeName) {//firebase
                        FIREBASE_APPLICATION_ID = getNodeValue(node)
                    }else if ("firebase_api_key" == node.nodeName) {//firebase
                        FIREBASE_API_KEY = getNodeValue(node)
                    }else if ("firebase_project_id" == node.nodeName) {//firebase
                        FIREBASE_PROJECT_ID = getNodeValue(node)
                    }else if ("qiyu_key" == node.nodeName) {//qiyu_key
                        QIYU_KEY = getNodeValue(node)
                    }else if ("bi_key" == node.nodeName) {//bi_key
                        BI_PROJECT_ID = getNodeValue(node)
                    }else if ("qq_appid" == node.nodeName) {//qq_appid
                        QQ_APPID = getNodeValue(node)
                    }else if ("umeng_app_key" == node.nodeName) {//umeng_app_key
                        UMENG_APP_KEY = getNodeValue(node)
                    }else if ("umeng_message_secret" == node.nodeName) {//umeng_message_secret
                        UMENG_MESSAGE_SECRET = getNodeValue(node)
                    }else if ("partner" == node.nodeName) {//partner
                        PARTNER = getNodeValue(node)
                    }else if ("reqKey" == node.nodeName) {//reqKey
                        REQKEY = getNodeValue(node)
                    }else if ("applet_id" == node.nodeName) {//小程序appid
                        APPLET_ID = getNodeValue(node)
                    }else if ("amc_appid" == node.nodeName) {//amc_appid
                        AMC_APPID = getNodeValue(node)
                    }else if ("wx_appid" == node.nodeName) {//wx_appid
                        WX_AppID = getNodeValue(node)
                    }else if ("use_map" == node.nodeName) {//use_map
                        USE_MAP = "true" == getNodeValue(node)
                    }else if ("chat_url" == node.nodeName) {//网页版客服对话地址
                        CHAT_URL = getNodeValue(node)
                    }

                }
            }
        } catch (e: Exception) {
            // If parsing stops partway, fields assigned before the failure keep their parsed
            // values and the rest keep their defaults.
            e.printStackTrace()
        }
    }

    /**
     * The comparison is exact and case-sensitive. Because FLAVOR defaults to "GsEdu", this returns
     * true before init is called.
     */
    fun isEdu(): Boolean {
        return TextUtils.equals("GsEdu", FLAVOR)
    }
    fun getVersionInfo(context: Context){
        UpdateStudentAppVersionUtil.getVersionInfo(context)
    }
    /**
     * Returns the value of the first child node only, not the element's whole text content. An
     * empty element such as <app_name/> yields "".
     */
    private fun getNodeValue(element: Element): String {
        return if (element.firstChild != null) element.firstChild.nodeValue else ""
    }
}
