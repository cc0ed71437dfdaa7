/*
 * Runs the launch screen: it restores the cached student profile, gates startup on a versioned
 * privacy consent, and once consent exists initializes the SDK, resource updates and cache cleanup
 * before checking the stored token. Token state picks the path. A missing login token or a recent
 * token goes straight to reloading the student profile and the launch ad. A token older than an
 * hour is refreshed first when PASSPORT_OPEN is set, and a rejected refresh clears credentials and
 * opens login. The launch-ad request then routes to the ad screen or the main page after a delay,
 * and onDestroy drops pending handler callbacks so no delayed navigation fires afterwards.
 */
package com.soldador.user.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.soldador.base.BXConfig
import com.soldador.base.entity.GSAuthToken
import com.soldador.base.entity.GSLaunchAD
import com.soldador.base.entity.GSStudentInfo
import com.soldador.base.global.Constants
import com.soldador.base.global.StudyVariables
import com.soldador.base.global.Variables
import com.soldador.base.global.appendServerUrl
import com.soldador.base.helper.UserInfoManager
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.inter.ISDKInit
import com.soldador.base.inter.TolService
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.DownloadUtil
import com.soldador.base.utils.GSRemoteDataAuthUtil
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.base.utils.LogUtil
import com.soldador.base.utils.ShowADVUtils
import com.soldador.base.utils.TokenHelper
import com.soldador.rn.base.GSReactManager
import com.soldador.rn.student.util.ReactConfig
import com.soldador.rn.student.util.RnInfo
import com.soldador.routerservice.AxxRouterManager
import com.soldador.user.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.gsbaselib.utils.update.IResUpdateListener
import com.gstudentlib.SDKConfig
import okhttp3.Call
import okhttp3.Response
import java.io.File
import java.util.Date
import java.util.HashMap

/**
 * 闪屏页
 */
@Route(path = "/user/splash")
class SplashingActivity : BaseActivity() {
    /**
     * Kept as a field so onDestroy can dismiss the dialog if the activity goes away while it is
     * showing.
     */
    private var privacyDialog: PrivacyDialog? = null
    /**
     * Becomes true only when the user agrees during this launch, through either dialog; jumpMain
     * then also requires isLogin("6") before opening main, while consent stored earlier leaves it
     * false and main opens unconditionally.
     */
    var isPrivacy = false
    /**
     * Lets initData run the token check once, even though agreedPrivacy can be reached from both
     * the privacy dialog and the bottom-sheet prompt.
     */
    var firstRequest = true  //第一次进入ui 请求网络

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityCollector.getAppManager().appStatus = 1
        super.onCreate(savedInstanceState)
        // The cached profile JSON under "data" is parsed before anything else, so that updateToken
        // can test its loginToken; an empty value leaves Variables.gsStudentInfo untouched.
        var userInfo = getUserInfo().getString("data", "")
        if (!TextUtils.isEmpty(userInfo)) {
            Variables.gsStudentInfo = JSON.parseObject(userInfo, GSStudentInfo::class.java)
        }

        setContentView(R.layout.activity_splashing)
        // Every later startup step is reached only through this consent gate.
        showPrivacyWindows()
    }
    override fun initStatusBarColor(isWhite: Boolean) {
        // Ignores the caller's argument and always passes false to the base implementation.
        super.initStatusBarColor(false)
    }

    /**
     * 版本更新监测
     */
    private fun initRNUpdate() {
        // Only the success callback does work: it starts the React manager with the JS bundle file
        // from ReactConfig and an "entrance" of "myGold"; updating and failure are only logged.
        SDKConfig.configUpdate(this, object : IResUpdateListener {
            /**
             * the resource is updating
             */
            override fun onUpdating() {
                LogUtil.i("update-->onUpdating")
            }

            /**
             * the resource update fail
             */
            override fun onUpdateFail() {
                LogUtil.i("update-->onUpdateFail")
            }

            /**
             * the resource update success
             */
            override fun onUpdateSuccess(packageVersionActivity: Context?) {
                LogUtil.i("update-->onUpdateSuccess")
                val bundle = Bundle()
                bundle.putString("entrance", "myGold")
                val rnInfo =
                    RnInfo("StudentApp", ReactConfig.getJsBundleFile(), bundle)
                // Passes this activity, not the Context the callback receives.
                GSReactManager.init(this@SplashingActivity, rnInfo)
            }

        })
    }

    private fun showPrivacyWindows() {
        // The key embeds Constants.privacyVer, so a new version value makes the stored answer
        // absent and the dialog shows again.
        val privacy = getUserInfo().getString("privacy" + Constants.privacyVer, "")
        if (TextUtils.isEmpty(privacy)) {
            privacyDialog = PrivacyDialog(this)
            // The dialog and its listener are set up even when finishing, but it is shown only on
            // a live activity.
            if (!isFinishing) {
                privacyDialog?.dialogShow()
            }
            privacyDialog?.setClickListener(object : PrivacyDialog.onClickListener {
                override fun agreeRule() {
                    // commit writes synchronously, so consent is on disk before the SDK and
                    // network startup begin.
                    getUserInfo().edit().putString("privacy" + Constants.privacyVer, "agree").commit()
                    isPrivacy = true
                    agreedPrivacy()
                }

                override fun disagreeRule() {
                    // Declining closes the first dialog and offers a second chance instead of
                    // exiting.
                    privacyDialog?.dialogDismiss()
                    showTipsDialog()
                }
            })
        } else {
            // Consent was given on an earlier launch, so isPrivacy stays false here.
            agreedPrivacy()
        }

    }

    /**
     * Order is SDK init, resource update check, preload directory cleanup, ad guide request, then
     * the token check; each agree click reruns every step up to initData, which itself checks the
     * token once.
     */
    private fun agreedPrivacy() {
        //初始化SDK
        AxxRouterManager.getInstance().getService(ISDKInit::class.java).initSdk()
        //初始化RN
        initRNUpdate()
        //清理缓存
        AxxRouterManager.getInstance().getService(TolService::class.java).deletePreloadDir()
        ShowADVUtils.requestAdGuide(this.applicationContext)
        initData()
    }

    //用户不同意隐私政策
    private fun showTipsDialog() {
        val mPlayFreeBottomDialog = BottomSheetDialog(this)
        val contentView: View = View.inflate(this, R.layout.dialog_agreement, null)

        val tv_content = contentView.findViewById<View>(R.id.tv_content) as TextView
        val tv_quit = contentView.findViewById<View>(R.id.tv_quit) as TextView
        val tv_enter = contentView.findViewById<View>(R.id.tv_enter) as TextView
        appendPrivacyText(tv_content)
        // Quitting ends the process outright, since the app cannot be used without consent.
        tv_quit.setOnClickListener {
            mPlayFreeBottomDialog.dismiss()
            System.exit(0)
        }
        // Same effect as agreeRule in the first dialog: store consent, set isPrivacy and continue
        // startup.
        tv_enter.setOnClickListener {
            mPlayFreeBottomDialog.dismiss()
            getUserInfo().edit().putString("privacy" + Constants.privacyVer, "agree").commit()
            isPrivacy = true
            agreedPrivacy()
        }
        mPlayFreeBottomDialog.setContentView(contentView)
        // Not cancelable, so back or an outside tap cannot close it; the user must choose quit or
        // enter.
        mPlayFreeBottomDialog.setCancelable(false)
        // The sheet's design_bottom_sheet container gets a transparent background so only the
        // inflated layout's own background shows.
        val mDialogBehavior = mPlayFreeBottomDialog.getDelegate()
            .findViewById<View>(R.id.design_bottom_sheet)
        if (mDialogBehavior != null) {
            mDialogBehavior.setBackgroundColor(getCompatColor(android.R.color.transparent))
        }
        // Showing a dialog on a finishing or destroyed activity can fail with a window token
        // error, so it is skipped then.
        if (!isFinishing && !isDestroyed) {
            mPlayFreeBottomDialog.show()
        }
    }

    //隐私文本
    private fun appendPrivacyText(tvContent: TextView) {
        // Builds three link segments, each with one span over its whole text, and appends them
        // between plain text pieces.
        val builderName = "《" + BXConfig.APP_NAME + "用户协议》"
        val clickUser = SpannableString(builderName)
        val clickPrivacy = SpannableString("《隐私权政策》")
        val clickUnAge = SpannableString("《儿童用户隐私权政策》")

        //设置点击事件
        val clickableSpan1 = createClickSpan(BXConfig.USER_AGREEMENT)
        val clickableSpan2 = createClickSpan(BXConfig.PRIVACY_POLICY)
        val clickableSpan3 = createClickSpan(BXConfig.CHILDREN_POLICY)

        clickUser.setSpan(clickableSpan1, 0, builderName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        clickPrivacy.setSpan(clickableSpan2, 0, clickPrivacy.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        clickUnAge.setSpan(clickableSpan3, 0, clickUnAge.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        tvContent.append("${BXConfig.APP_NAME}非常重视您的个人信息和隐私保护，我们将采用互联网业内的标准技术措施和数据安全措施保护您的个人信息安全。在仅浏览的模式下，我们会申请存储权限，用于下载及缓存相关文件。您可以在")
        tvContent.append(clickUser)
        tvContent.append("、")
        tvContent.append(clickPrivacy)
        tvContent.append("和")
        tvContent.append(clickUnAge)
        tvContent.append("中查看您享有的权益和相应的条款。以上仅为支持浏览功能所需的最小权限，不会获取其他任何权限和信息。若您不同意将无法支持正常浏览APP。")
        // Without LinkMovementMethod, touches on the TextView never reach the ClickableSpan
        // onClick handlers.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
    }

    //创建点击事件
    private fun createClickSpan(path: String): ClickableSpan {
        // Each span opens its own agreement page through jumpWeb.
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                jumpWeb(path)
            }

            override fun updateDrawState(ds: TextPaint) {
                // Links are drawn green without an underline instead of in the default link style.
                ds.isUnderlineText = false
                ds.color = context.resources.getColor(R.color.new_green_color)
            }
        }
    }

    //跳转H5
    private fun jumpWeb(path: String) {
        // The page address is Constants.H5FileHttpStringNew with the given path appended
        // unchanged.
        ARouter.getInstance().build("/base/GSWeb")
                .withString("url", Constants.H5FileHttpStringNew + path)
                .navigation()
    }

    /**
     * 处理Token过期或者本地为null的情况
     */
    @Synchronized
    private fun initData() {
        // @Synchronized plus the flag make concurrent or repeated calls run updateToken at most
        // once per activity.
        if (firstRequest) {
            updateToken()
            firstRequest = false
        }
    }

    private fun updateToken() {
        // Loads stored credentials into globals and TokenHelper before deciding; PASSPORT_OPEN
        // defaults to true when never stored.
        Constants.GS_ID = getUserInfo().getString(Constants.SP_GS_ID_KEY, "")
        Variables.PTOKEN = getUserInfo().getString("PTOKEN", "") ?: ""
        Variables.PREFRESHTOKEN = getUserInfo().getString("PREFRESHTOKEN", "") ?: ""
        StudyVariables.PASSPORT_OPEN = getUserInfo().getBoolean("PASSPORT_OPEN", true)
        TokenHelper.changeToken(Variables.PTOKEN, Variables.PREFRESHTOKEN)
        // Defaults to 0 when never saved, so the age check below always treats a missing time as
        // expired.
        val tokenTime = getUserInfo().getLong("TokenTime", 0)
        // Without a cached profile or login token there is nothing to refresh, so local user
        // caches are cleared and startup continues.
        if (Variables.gsStudentInfo == null || TextUtils.isEmpty(Variables.gsStudentInfo?.loginToken)) {
            UserInfoManager.cleanUserInfoCache(this) //清除缓存
            //请求用户信息
            updateUserInfo()
            requestLaunchAds()
            // "adStartShow" is reset to empty every time the launch ad is requested.
            getUserInfo().edit().putString("adStartShow", "").commit()
        } else if (Math.abs(System.currentTimeMillis() - tokenTime) > 3600 * 1000) {   //token过期
            //刷新Token
            if (StudyVariables.PASSPORT_OPEN) {
                // Example: a TokenTime saved two hours ago gives 7,200,000 ms, above 3,600,000, so
                // the token is refreshed; Math.abs also counts a clock set backwards by over an
                // hour as expired.
                updateUserInfo()
                requestNewToken()
            } else {
                updateUserInfo()
                requestLaunchAds()
                getUserInfo().edit().putString("adStartShow", "").commit()
            }
        } else {
            //请求用户信息
            updateUserInfo()
            //加载启动图
            requestLaunchAds()
            getUserInfo().edit().putString("adStartShow", "").commit()
        }
    }

    //请求新的Token
    private fun requestNewToken() {
        val map = HashMap<String, Any>()
        // Posts an empty body; the response is handed to dealNewToken on the callback's thread.
        GSOkHttpUtil.requestPOST(Constants.GSAuthHttpString + "Auth/RefreshToken", map, object : GSOkHttpUtil.GSCallback {
            override fun onResponse(call: Call, response: Response) {
                // The body stream can only be read once, so it is read here and passed on as a
                // string.
                val httpData = response!!.body!!.string()
                dealNewToken(httpData)
            }

            // A network failure does not send the user to login; startup continues with the
            // existing token.
            override fun onFailed() {
                runOnUiThread {
                    updateUserInfo()
                    requestLaunchAds()
                    getUserInfo().edit().putString("adStartShow", "").commit()
                }
            }
        })
    }

    //解析新的token
    private fun dealNewToken(httpData: String) {
        try {
            // A null result, a resultType other than "200", or any exception all end in gotoLogin.
            val data = GSRemoteDataAuthUtil.praseData(this, httpData, GSAuthToken::class.java)
            if (data != null) {
                if ("200" == data.resultType) {
                    LogUtil.e("ttttt:success refresh")
                    // Globals, TokenHelper and preferences are updated on the UI thread before the
                    // profile and ad requests start.
                    runOnUiThread {
                        val token = data.gsData as GSAuthToken
                        Variables.PREFRESHTOKEN = token.getpRefreshToken()
                        Variables.PTOKEN = token.getpToken()
                        // If either new token is empty, TokenHelper gets an empty pair, though the
                        // values read are still saved below.
                        if (!TextUtils.isEmpty(Variables.PTOKEN) && !TextUtils.isEmpty(Variables.PREFRESHTOKEN)) {
                            TokenHelper.changeToken(Variables.PTOKEN, Variables.PREFRESHTOKEN)
                        } else {
                            TokenHelper.changeToken("", "")
                        }

                        // Resetting TokenTime means launches within the next hour skip the
                        // refresh.
                        getUserInfo().edit().putLong("TokenTime", System.currentTimeMillis()).commit()
                        getUserInfo().edit().putString("PTOKEN", Variables.PTOKEN).putString("PREFRESHTOKEN", Variables.PREFRESHTOKEN).commit()
                        updateUserInfo()
                        //加载启动图
                        requestLaunchAds()
                        getUserInfo().edit().putString("adStartShow", "").commit()

                    }
                } else {
                    gotoLogin()
                }
            } else {
                gotoLogin()
            }
        } catch (e: Exception) {
            gotoLogin()
            e.printStackTrace()
        }
    }

    /**
     * 跳转登陆
     */
    private fun gotoLogin() {
        runOnUiThread {
            // Clears tokens and the cached "data" and "list" entries synchronously before
            // navigating, so the next launch finds no login token.
            getUserInfo().edit().putString("PTOKEN", "")
                    .putString("PREFRESHTOKEN", "").putString("data", "")
                    .putString("list", "").commit()
            // NEW_TASK with CLEAR_TASK starts login in a fresh task, and finishAllActivity closes
            // the activities the collector tracks.
            ARouter.getInstance().build("/user/loginIc")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
            ActivityCollector.getAppManager().finishAllActivity()
        }
    }

    //请求学生信息
    private fun updateUserInfo() {
        // Re-reads the cached profile because the request needs the student code; an empty cache
        // sends no request and skips the sync.
        var userInfo = getUserInfo().getString("data", "")
        if ("" != userInfo) {
            Variables.gsStudentInfo = JSON.parseObject(userInfo, GSStudentInfo::class.java)
            if (null != Variables.gsStudentInfo) {
                // The non-null assertion holds because of the null check just above.
                val studentCode = Variables.gsStudentInfo!!.getCode()
                requestStudentInfo(studentCode)
                //同步学习中心学生信息
                UserDataHelper.initAiXueXiUserInfo()
            }
        }
    }

    private fun requestStudentInfo(studentCode: String) {
        val map = HashMap<String, Any>()
        map["studentCode"] = studentCode
        // 在页面的 lifecycleScope 中发起请求，成功后回调 dealLoginHttpData
        requestGet<GSStudentInfo>("api/V3/Student/userInfo", map, ::dealLoginHttpData)
    }

    /**
     * Merges the server profile with the cached one: the server response is kept, but studentId,
     * userId, gsId, schoolName, goldNum and headerImgUrl are copied from the cached profile. The
     * merged object is serialized, stored under "data" with apply, which writes asynchronously,
     * and becomes the global profile.
     */
    fun dealLoginHttpData(httpData: GSStudentInfo) {
        httpData.studentId = Variables.gsStudentInfo?.studentId
        httpData.userId = Variables.gsStudentInfo?.userId
        httpData.gsId = Variables.gsStudentInfo?.gsId
        httpData.schoolName = Variables.gsStudentInfo?.schoolName
        httpData.goldNum = Variables.gsStudentInfo?.goldNum
        httpData.headerImgUrl = Variables.gsStudentInfo?.headerImgUrl
        Variables.userInfo = JSON.toJSONString(httpData)

        Constants.ChangeStuNeedRefresh = true
        getUserInfo().edit().putString("data", Variables.userInfo).apply()
        Variables.gsStudentInfo = httpData

        //同步学习中心学生信息
        UserDataHelper.initAiXueXiUserInfo()
    }

    //加载启动图
    private fun requestLaunchAds() {
        val map = HashMap<String, String>()
        // GET with no query parameters; the raw body goes to dealLaunchAdHttpData on the
        // callback's thread.
        GSOkHttpUtil.requestGET(appendServerUrl("api/V4/Advertisement/LaunchPage"), map, object : GSOkHttpUtil.GSCallback {
            override fun onResponse(call: Call, response: Response) {
                val httpData = response!!.body!!.string()
                dealLaunchAdHttpData(httpData)
            }

            override fun onFailed() {
                // On failure the cached ad JSON decides after 1500 ms: with beginOn at 10:00,
                // endOn at 12:00 and now 11:00 the ad screen opens; outside that window, or with
                // no cache, main opens.
                handler.postDelayed({
                    val `object` = getUserInfo().getString("launchAds", "")
                    if (!TextUtils.isEmpty(`object`)) {
                        val launchAD = JSON.parseObject(`object`, GSLaunchAD::class.java)
                        val date = Date(System.currentTimeMillis())
                        if (date.time > launchAD.beginOn.time && date.time < launchAD.endOn.time) {
                            ARouter.getInstance().build("/user/loginVideo")
                                    .withString("data", `object`).navigation()
                            finish()
                            // Returning here skips jumpMain, since this activity has already
                            // finished.
                            return@postDelayed
                        }
                    }
                    jumpMain()
                }, 1500)
            }
        })
    }

    private fun dealLaunchAdHttpData(httpData: String) {
        try {
            val data = GSRemoteDataUtil.parse(httpData, GSLaunchAD::class.java)
            if (data != null) {
                // The decision runs through handler, which onDestroy clears, so delayed navigation
                // stops with the activity.
                handler.post {
                    val appendData = data.appendData
                    val launchAD = data.gsData as GSLaunchAD
                    val lastLaunchData = getUserInfo().getString("launchAds", "")
                    // The raw appendData is compared with the cached string: a match means this ad
                    // was seen and downloaded before, so it is shown if the current time is inside
                    // its window.
                    if (lastLaunchData == appendData && !TextUtils.isEmpty(appendData)) {
                        handler.postDelayed({
                            val date = Date(System.currentTimeMillis())
                            if (date.time > launchAD.beginOn.time && date.time < launchAD.endOn.time) {
                                ARouter.getInstance().build("/user/loginVideo")
                                        .withString("data", appendData).navigation()
                                finish()
                            }else {
                                jumpMain()
                            }
                        }, 1500)
                    } else {
                        //保存图片
                        savePhotos(launchAD)
                        getUserInfo().edit().putString("launchAds", appendData).commit()
                        handler.postDelayed({
                            jumpMain()
                        }, 1500)
                    }
                }
            } else {
                // An unparsable response goes to main after 2000 ms.
                handler.postDelayed({
                    jumpMain()
                }, 2000)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 保存启动图
     */
    private fun savePhotos(netLaunchAD: GSLaunchAD?) {
        // An ad without an image downloads nothing, and the previously saved advPath is left as it
        // was.
        if (null == netLaunchAD || TextUtils.isEmpty(netLaunchAD.image)) {
            return
        }
        val externalCacheDir = externalCacheDir
        val path = externalCacheDir?.absolutePath + "/adv/"
        val image = netLaunchAD.image
        DownloadUtil.get().download(image, path, "adv" + image.substring(image.lastIndexOf("."), image.length), object : DownloadUtil.OnDownloadListener {
            // The saved path is stored under "advPath"; progress, failure and space callbacks do
            // nothing.
            override fun onDownloadSuccess(file: File) {
                //保存路径
                getUserInfo().edit().putString("advPath", file.path).commit()
            }

            override fun onDownloading(progress: Int) {

            }

            override fun onDownloadFailed() {}

            override fun onHasMoreAvaliableSpace() {}
        })
    }

    private fun jumpMain() {
        // After agreeing in this launch, main opens only if isLogin("6") returns true; otherwise
        // no navigation happens here.
        if (isPrivacy) {
            if (isLogin("6")) {
                ARouter.getInstance().build("/main/main").navigation()
                finish()
            }
        } else {
            ARouter.getInstance().build("/main/main").navigation()
            finish()
        }
        // The page event with refer "3" is sent whether or not navigation took place.
        val map = HashMap<String, String>()
        map["refer"] = "3"
        BIServiceImpl.getInstance().collectPage("root", 43, map)
    }

    override fun onDestroy() {
        super.onDestroy()
        privacyDialog?.dialogDismiss()
        // Removing every pending callback stops the 1500 ms and 2000 ms delayed jumps from
        // navigating after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }
}
