/*
 * Sets up Umeng analytics and push once the user has accepted the privacy policy, then controls
 * how push notifications are shown and where taps lead. initConfig checks the stored consent and
 * the isInitialized flag. On a background thread it then pre-initializes UMConfigure, submits the
 * policy grant and calls init. init registers a message handler, a click handler and the device
 * with PushAgent. Notifications with builder_id 1 get a custom layout. Taps are reported to
 * BIServiceImpl and routed by the pageName extra to an activity or an ARouter path. bindUserCode
 * attaches the current student's code as a push alias.
 */
package soldador.com.jion.umeng

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.widget.RemoteViews

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.soldador.base.BXConfig
import com.soldador.base.BaseSdkConfig
import com.soldador.base.entity.MessageEvent
import com.soldador.base.global.Constants
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.impl.BIServiceImpl
import com.soldador.main.studentapp.mine.order.MyOrderListActivity
import com.soldador.user.ui.account.GoldCoinDetailActivity
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage

import soldador.com.jion.R

import org.greenrobot.eventbus.EventBus

import kotlin.concurrent.thread

object UPushManager {

    private val TAG: String = UPushManager::class.java.simpleName

    /**
     * Guards against a second initialization. It is set only after the consent check passes and is
     * never reset.
     */
    private var isInitialized: Boolean = false

    @JvmStatic
    fun initConfig(context: Context) {
        // Nothing starts until a non-empty value is stored under "privacy" + Constants.privacyVer
        // in the flavor-prefixed userInfo preferences. Returning here leaves isInitialized false,
        // so a later call after consent can still initialize.
        if (TextUtils.isEmpty(context.getSharedPreferences(BXConfig.FLAVOR + "_userInfo", Context.MODE_PRIVATE).getString("privacy" + Constants.privacyVer, "")))
            return
        if (isInitialized) {// 初始化过就不再初始化了
            return
        }
        // The flag is set before the thread starts, so calls made while setup is still running
        // also return at once.
        isInitialized = true
        // The SDK setup runs on a new thread, so initConfig returns immediately. Within that
        // thread, preInit and the policy grant always happen before init.
        thread {
            LogUtils.e("BXConfig.UMENG_APP_KEY = ${BXConfig.UMENG_APP_KEY},Constants.IsDebug = ${Constants.IsDebug}")
            //设置是否输出日志
            UMConfigure.setLogEnabled(Constants.IsDebug)
            // 友盟预初始化
            UMConfigure.preInit(context, BXConfig.UMENG_APP_KEY, "callerex")//channel字段是app的分发渠道名称
            //隐私权是否同意 true表示已经同意隐私政策
            UMConfigure.submitPolicyGrantResult(context, true)
            //开启进程事件设置
            UMConfigure.setProcessEvent(true);
            //设置页面收集模式
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            //设置是否开启自动错误捕获功能
            MobclickAgent.setCatchUncaughtExceptions(true);
            init(context)
        }
    }

    private fun init(app: Context) {
        // Full initialization uses the same app key and "callerex" channel as preInit, plus the
        // message secret that push needs.
        UMConfigure.init(app, BXConfig.UMENG_APP_KEY, "callerex", UMConfigure.DEVICE_TYPE_PHONE, BXConfig.UMENG_MESSAGE_SECRET)

        /** 获取推送代理类 */
        val mPushAgent: PushAgent = PushAgent.getInstance(app)
        mPushAgent.displayNotificationNumber = 10//通知显示数量
        //自定义通知栏样式
        val messageHandler: UmengMessageHandler = object : UmengMessageHandler() {
            // The SDK calls this to build each incoming notification.
            override fun getNotification(context: Context, msg: UMessage): Notification {
                // Every notification posts MessageEvent("http") on the default EventBus, whatever
                // its builder_id.
                EventBus.getDefault().post(MessageEvent("http"))
                // Only builder_id 1 uses the custom RemoteViews layout. Any other id falls back to
                // the SDK's default notification.
                return when (msg.builder_id) {
                    1 -> {
                        val builder: Notification.Builder
                        // From Android O on, a notification must belong to a channel. Creating
                        // "upush" again with the same id does not add a second channel.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val channel = NotificationChannel(
                                    "upush", //渠道id
                                    PushAgent.getInstance(context).notificationChannelName,//名称
                                    NotificationManager.IMPORTANCE_DEFAULT) //通知级别

                            val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            notificationManager.createNotificationChannel(channel)
                            builder = Notification.Builder(context, "upush") //渠道id
                        } else {
                            builder = Notification.Builder(context)
                        }
                        // The layout shows the message title, text, large icon and small icon. The
                        // same small icon id is also set as the status-bar icon.
                        val myNotificationView = RemoteViews(context.packageName, R.layout.notification_view)
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title)
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text)
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg))
                        myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg))
                        builder.setContent(myNotificationView)
                                .setSmallIcon(getSmallIconId(context, msg))
                                .setTicker(msg.ticker)
                                .setAutoCancel(true)

                        builder.getNotification()
                    }
                    else -> super.getNotification(context, msg)
                }
            }
        }
        mPushAgent.messageHandler = messageHandler
        mPushAgent.setNotificationPlaySound(1);//通知声音设置

        /** 通知栏打开方式 */
        val handler: UmengNotificationClickHandler = object : UmengNotificationClickHandler() {
            // This handles taps on notifications whose action is custom. The tap is reported, then
            // the user is routed by the pageName extra.
            override fun dealWithCustomAction(context: Context, msg: UMessage) {
                GSLog.d(TAG, "dealWithCustomAction()--->>$msg")
                val intent = Intent()
                // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TASK
                // makes the target the root of a fresh task.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK //自定义flag

                /**
                 * extra是一个map，包含这条通知的具体参数
                 */
                //扩展字段 页面跳转
                //扩展字段 页面参数
                var pageId = ""
                var pageValue = ""
                // Only the "pageName" and "pageValue" extras are kept. When pageName is absent,
                // pageId stays "" and the tap falls to the main page.
                for (entry in msg.extra.entries) {
                    val value = entry.value
                    when (val key = entry.key) {
                        "pageName" -> pageId = value
                        "pageValue" -> pageValue = value
                        else -> {
                        }
                    }
                }
                // This is the BI page-collection record. pp1 holds the JSON of {"push_id": title};
                // for example, a title "Sale" gives pp1 = {"push_id":"Sale"}.
                val builderOne: HashMap<String, String> = hashMapOf("pad" to "push", "aad" to "GSJYJZD_79")
                val params = hashMapOf("push_id" to msg.title)
                val tracingParams = JSON.toJSONString(params)

                builderOne["pp1"] = tracingParams
                BIServiceImpl.getInstance().collectPage(builderOne)

                // pageName chooses the target. Two cases start activities directly with the intent
                // above, and the rest navigate through ARouter with the same task flags. Unknown
                // values open /main/main with EXTR_MAIN_THR set.
                when (pageId) {
                    "courseManager" -> {//课程管理
                        intent.setClass(context, MyOrderListActivity::class.java)
                        context.startActivity(intent)
                    }
                    "carShop" -> {//购物车
                        ARouter.getInstance().build("/main/chooseCourseSheet").withBoolean(Constants.EXTR_PUSH_INFO, true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
                    }
                    "courseManagerDetail" -> {
                        // Only this branch reads pageValue. It is parsed as a JSON object, and its
                        // "cardCode" field becomes the card id, which is null if the field is
                        // absent.
                        val jsonObject: JSONObject = JSONObject.parseObject(pageValue)
                        val cardId: String? = jsonObject.getString("cardCode")
                        //课程管理详情
                        ARouter.getInstance().build("/main/chooseCourseDetail").withString(Constants.EXTR_CARD_ID, cardId).withString(Constants.EXTR_PAGE_TYPE, "a").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
                    }
                    "goldBank" -> {//金币银行
                        intent.setClass(context, GoldCoinDetailActivity::class.java)
                        context.startActivity(intent)
                    }
                    else -> ARouter.getInstance().build("/main/main").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK).withBoolean(Constants.EXTR_MAIN_THR, true).navigation()
                }
            }

            // This handles taps whose action is to open the app. It reports the same BI record as
            // custom actions, then always opens /main/main and ignores the extras.
            override fun launchApp(context: Context, uMessage: UMessage) {
                val builderOne: HashMap<String, String> = hashMapOf("pad" to "push", "aad" to "GSJYJZD_79")
                val params = hashMapOf("push_id" to uMessage.title)
                val tracingParams = JSON.toJSONString(params)

                builderOne["pp1"] = tracingParams
                BIServiceImpl.getInstance().collectPage(builderOne)
                ARouter.getInstance().build("/main/main").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK).withBoolean(Constants.EXTR_MAIN_THR, true).navigation()
            }
        }
        // Both handlers are attached before register, so they are in place by the time the device
        // is registered.
        mPushAgent.setNotificationClickHandler(handler)

        /** 注册推送服务 */
        mPushAgent.register(object : IUmengRegisterCallback {
            // The device token is only logged, not stored.
            override fun onSuccess(deviceToken: String) {
                GSLog.d(TAG, "注册成功 deviceToken:--->>$deviceToken")
            }

            override fun onFailure(s: String, s1: String) {
                GSLog.d(TAG, "注册失败 code:--->>$s  $s1")
            }
        })
        //可以选择自定义service，继承友盟消息服务类
        mPushAgent.pushIntentServiceClass = UmengNotificationService::class.java
    }

    /**
     * 别名绑定
     */
    @JvmStatic
    fun bindUserCode() {
        // The current student's code, or "" when there is no student, is bound as the alias of
        // type "soldador". The result callback ignores both success and message.
        PushAgent.getInstance(BaseSdkConfig.baseContext).setAlias(Variables.getGsStudentInfo()?.code
                ?: "", "soldador") { isSuccess, message -> }
    }
}
