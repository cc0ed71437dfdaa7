/*
 * Hosts one WebView page whose URL, title bar, share mode and call bar are all chosen by intent
 * extras read in getPageParameter. initView wires the title-bar clicks, reads the extras and
 * starts the load, then attaches the chrome and view clients that drive the loading shadow, the
 * no-network view, the title text and the hiding of listed page elements. Links using the mail,
 * map, phone and SMS schemes, plus the weixin and alipays schemes, are intercepted and sent to
 * other apps. A page's file input is routed either to a photo picker or to video capture, and the
 * result returns through onActivityResult into the single pending uploadMessage callback. Back
 * presses walk the WebView history before leaving, and can first ask the page to show a dialog.
 */
package com.soldador.base.web.activity

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.soldador.base.BXConfig
import com.soldador.base.R
import com.soldador.base.global.Constants
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.utils.AppUtils
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.base.utils.LogUtil
import com.soldador.base.utils.NetworkTools
import com.soldador.base.utils.StatusBarUtil
import com.soldador.base.utils.ToastUtil
import com.soldador.base.web.core.GsJSPresenter
import com.soldador.base.web.core.NativeManager
import com.soldador.base.web.entity.CameraParams
import com.soldador.base.web.entity.ShareEntity
import com.soldador.base.web.gobal.ShareModule
import com.soldador.base.web.gobal.WebVariables
import com.soldador.base.web.utils.CameraFileUtils
import com.soldador.base.web.view.CropImageView
import com.umeng.socialize.media.BaseMediaObject
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb

import java.io.File
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_second_web.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

private fun BaseActivity.getContext() = context // the calls below use getContext(); BaseActivity has the property context

@Route(path = "/base/GSWeb")
class SecondWebActivity : BaseActivity() {
    /**
     * Set from the INTENT_KEY_NEED_SHOW_DIALOG_ON_BACK extra; when true, leaving from the first
     * history entry calls the page's $Hybrid.showDialog first and finishes only if that call
     * yields null.
     */
    private var needShowDialogOnBack = false
    /**
     * getPageParameter always gives this a non-null value before anything loads: the extra with
     * its token replaced, or the fallback address. The later url!! calls depend on that.
     */
    private var url: String? = null
    private var isGoToMain = false
    /**
     * Becomes true once any load reaches 95 percent progress and is never reset, so later load
     * errors no longer replace the page with the no-network view.
     */
    var haveData = false
    private var shareEntity: ShareEntity? = null
    /**
     * Number shown in the call dialog; an empty value hides the call bar and makes callPhone do
     * nothing.
     */
    private var callPhoneNumber = ""
    /**
     * Page mode from the "type" extra: "0" hides the title bar, "2" and "4" show it with the share
     * button, and anything else shows it without sharing. getPageParameter replaces this default,
     * and a missing extra becomes "", which falls into the last case.
     */
    private var type = "0"
    /**
     * The WebView's pending file-chooser callback; at most one is kept, and the paths that finish,
     * cancel or fail a pick hand it a value and clear it.
     */
    private var uploadMessage: ValueCallback<Array<Uri>>? = null
    /**
     * Name of a $Hybrid function taken from the "call" extra and invoked on every onResume.
     */
    @JvmField
    var callBack: String? = null

    /**
     * Fallback target for download links containing "qiyuesuo"; qiyuesuoHostDetail takes
     * precedence once onPageFinished has set it.
     */
    private  val qiyuesuoHost = "https://mobile.qiyuesuo.cn"
    /**
     * Last finished page address under the contract detail path; stays empty until such a page
     * finishes loading.
     */
    private var qiyuesuoHostDetail = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_second_web)
        initView()
    }

    /**
     * Runs in this sequence: the views get their click listeners, then the extras set up the title
     * bar and start loading url, then the WebView settings and clients are attached.
     */
    override fun initView() {
        super.initView()

        bindViewClick()

        getPageParameter()

        initWebView()
    }

    private fun bindViewClick() {
        // The left arrow goes through myBack and so steps back through page history; the cross
        // below closes the activity at once, whatever the history.
        iv_title_left.setOnClickListener { myBack() }
        iv_title_right.setOnClickListener { showShareDialog() }

        iv_title_cross.setOnClickListener {
            AppUtils.hideKeyBoard(this)
            finish()
        }
        ll_call_hot_line.setOnClickListener { showCellTips() }

    }

    private fun initWebView() {
        val settings = gs_web_view.settings
        // Compatibility mode lets an https page load some http subresources instead of blocking
        // all of them.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        if (Constants.IsDebug) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // Fixing text zoom at 100 keeps page text from scaling with the system font size.
        settings.textZoom = 100
        settings.javaScriptEnabled = true
        // 页面经 window.android 调用原生：openPage、back/close、getUserInfo、openPayPage …
        gs_web_view.addJavascriptInterface(GsJSPresenter(this, gs_web_view), "android")

        gs_web_view.webChromeClient = createWebChromeClient()
        gs_web_view.webViewClient = createWebClient()

        // web浏览器下载
        gs_web_view.setDownloadListener { downloadUrl: String, _, _, _, _ ->
            GSLog.d("web", "下载链接url:${downloadUrl}")
            var newUrl = downloadUrl
            if (newUrl.contains("qiyuesuo")) {
                // 契约锁的下载改用记下的详情页地址，没有时用契约锁主机地址
                newUrl = if (qiyuesuoHostDetail.isNotEmpty()) qiyuesuoHostDetail else qiyuesuoHost
                GSLog.d("web", "经过契约锁转换后的下载链接url:${newUrl}")
            }
            // The resulting address goes to whatever app handles ACTION_VIEW for it, so the
            // download happens outside the WebView.
            val uri = Uri.parse(newUrl)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }

    }


    private fun createWebChromeClient(): WebChromeClient {
        return object : WebChromeClient() {

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The block below can run several times per load, once for each progress callback
                // at 95 or above, and again on later navigations.
                if (newProgress >= 95) {
                    haveData = true
                    // Uses the same retry lambda as onReceivedError but passes 1 as the state
                    // argument; the retry hides the title bar again for type "0" before reloading.
                    EmptyViewUtils.dealNoDataNet(getContext(), con_no_data, 1) {
                        if ("0" == type) {
                            rl_title.visibility = View.GONE
                        }
                        gs_web_view.reload()
                    }

                    rl_shadow.visibility = View.GONE
                    // The cross is shown only while there is history to go back through.
                    iv_title_cross.visibility = if (gs_web_view.canGoBack()) View.VISIBLE else View.GONE
                    // 通知页面当前网络状态
                    gs_web_view.evaluateJavascript("javascript:\$Hybrid.changeNetwork('${NetworkTools.getNetWorkStatusInt(this@SecondWebActivity)}')") {}
                }
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // 标题像网址时显示应用名
                if (!TextUtils.isEmpty(title) && "网页无法打开" != title) {
                    // Example: "example.com/page" contains both '.' and '/', so the app name is
                    // shown; "Notice 1.2" has no '/', so it is shown as is. Empty titles and the
                    // literal checked above leave the previous text in place.
                    if (title.contains(".") && title.contains("/")) {
                        tv_title_text.text = "${BXConfig.APP_NAME}"

                    } else {
                        tv_title_text.text = title
                    }
                }
            }

            // 扩展支持h5选择图片
            override fun onShowFileChooser(webView: WebView,
                                           filePathCallback: ValueCallback<Array<Uri>>,
                                           fileChooserParams: FileChooserParams): Boolean {

                // A new chooser request first resolves any earlier pending callback with null, so
                // only one callback is ever held.
                if (uploadMessage != null) {
                    uploadMessage!!.onReceiveValue(null)
                    uploadMessage = null
                }
                uploadMessage = filePathCallback

                try {
                    if ("video/*" == fileChooserParams.createIntent().type) {
                        methodRequiresTwoPermission()
                    } else {
                        jumpImgSelectPage()
                    }
                } catch (e: ActivityNotFoundException) {
                    // Returning false tells the WebView that no chooser was shown, so the callback
                    // is dropped here instead of being left pending.
                    uploadMessage = null
                    return false
                }
                // Returning true means this activity now owns filePathCallback and must resolve it
                // in onActivityResult or onRequestPermissionsResult.
                return true
            }
        }
    }

    private fun jumpImgSelectPage() {
        // Asks for a single, uncropped image. The params travel under "extra_camerasdk_parameter",
        // and onActivityResult reads the result back under that same key with request code 200.
        val params = CameraParams()
        params.single_mode = true
        params.croper_image = false//回调图片不裁剪
        params.cropMode = CropImageView.CropMode.RATIO_1_1//裁剪模式RATIO_1_1
        val bundle = Bundle()
        bundle.putSerializable("extra_camerasdk_parameter", params)
        val intent = Intent(this, PhotoPickActivity::class.java)
        intent.putExtras(bundle)
        startActivityForResult(intent, 200)
    }

    private fun createWebClient(): WebViewClient {
        return object : WebViewClient() {

            /**
             * https 证书出错时取消加载
             *
             * @param view
             * @param handler
             * @param error
             */
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler,
                                            error: SslError) {
                // Cancelling rejects every certificate error, so such a page never loads and no
                // prompt is offered.
                handler.cancel()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest,
                                         error: WebResourceError) {
                super.onReceivedError(view, request, error)
                // This overload runs for failed subresource requests as well as for the main page,
                // so a failed image or script can also bring up the no-network view before
                // haveData is set.
                LogUtil.e("tttt:$error")
                // 页面已加载过则不显示无网络页
                if (haveData) {
                    return
                }
                // Hides the loading shadow and forces the title bar visible, so the user can leave
                // even in type "0"; the retry hides the bar again for type "0".
                rl_shadow.visibility = View.GONE
                rl_title.visibility = View.VISIBLE
                EmptyViewUtils.dealNoDataNet(getContext(), con_no_data, 0) {
                    if ("0" == type) {
                        rl_title.visibility = View.GONE
                    }
                    gs_web_view.reload()
                }

            }

            // 记下契约锁详情页地址，并按广告配置隐藏页面元素
            override fun onPageFinished(view: WebView, mUrl: String) {
                super.onPageFinished(view, mUrl)

                // Only this exact https prefix counts, and the full address, including any query,
                // is kept.
                if (mUrl.startsWith("https://mobile.qiyuesuo.cn/contract/detail")) {
                    qiyuesuoHostDetail = mUrl
                    GSLog.d("web", "契约锁详情页:$qiyuesuoHostDetail")
                }


                // WebVariables.advertiseLab maps a URL fragment to class names; a key matches when
                // either the launch url or the finished page address contains it.
                if (!WebVariables.advertiseLab.isEmpty()) {
                    WebVariables.advertiseLab.forEach { (key, classNames) ->
                        if ((url!!.contains(key!!) || mUrl.contains(key)) && classNames != null
                                && !classNames.isEmpty()) {
                            var jsPerformance = ""
                            var value = ""
                            // Example: classNames ["a", "b"] build two statements, each hiding the
                            // first element with that class, wrapped in one hideStyle function
                            // that a single javascript: load defines and calls.
                            for (className in classNames) {
                                value = "document.documentElement.getElementsByClassName('$className')[0].style.display=\"none\";"
                                jsPerformance += value
                            }
                            view.loadUrl("javascript:function hideStyle(){$jsPerformance}hideStyle();")
                        }
                    }
                }
            }

            /**
             * Returning true stops the WebView from loading urlSho; only the final else branch
             * hands it back to the default behaviour.
             */
            override fun shouldOverrideUrlLoading(view: WebView, urlSho: String): Boolean {
                if (urlSho.startsWith("mailto:") || urlSho.startsWith("geo:") || urlSho.startsWith("tel:") || urlSho.startsWith("smsto:")) {
                    var content = "即将跳转其他页面"
                    var cancel = "确认"

                    // Example: "tel:123" makes the dialog text "123" and relabels the confirm
                    // button as the call button; the other schemes keep the generic text and
                    // button.
                    if (urlSho.startsWith("tel:")) {
                        val telPhone = urlSho.substring("tel:".length)
                        content = telPhone
                        cancel = "呼叫"
                    }

                    val dialog = CustomDialogZX(getContext(), "", content, "取消", cancel)
                    // The listener receives the raw urlSho and this activity; nothing is opened
                    // until a button is pressed.
                    dialog.setOnBtnClickListener(UrlDialogClickListener(dialog, urlSho, this@SecondWebActivity))
                    dialog.dialogShow()
                }
                else if (!NativeManager.isJump2Web(urlSho, getContext(), "", "")) {
                }
                else {
                    // 微信的拦截
                    if (urlSho.startsWith("weixin://wap/pay?")) {
                        // Both app schemes are opened with an ACTION_VIEW intent. Any exception,
                        // such as no app handling the scheme, becomes a toast, and the link is
                        // still consumed.
                        try {
                            val i = Intent()
                            i.action = "android.intent.action.VIEW"
                            i.data = Uri.parse(urlSho)
                            startActivity(i)
                        } catch (e: Exception) {
                            ToastUtil.show(getContext(), "请先安装微信")
                        }

                    }
                    // 支付宝的拦截
                    else if (urlSho.startsWith("alipays://platformapi/startapp")) {
                        try {
                            val i = Intent()
                            i.action = "android.intent.action.VIEW"
                            i.data = Uri.parse(urlSho)
                            startActivity(i)
                        } catch (e: Exception) {
                            ToastUtil.show(getContext(), "请先安装支付宝")
                        }

                    }
                    else {
                        // Ordinary links go to the default handler, which returns false so that
                        // the WebView loads them itself.
                        return super.shouldOverrideUrlLoading(view, urlSho)
                    }
                }
                return true
            }
        }
    }


    private fun getPageParameter() {

        // Missing extras become empty strings, so type and url are never null after these lines.
        type = intent.getStringExtra("type") ?: ""
        url = intent.getStringExtra("url") ?: ""
        needShowDialogOnBack = intent.getBooleanExtra(INTENT_KEY_NEED_SHOW_DIALOG_ON_BACK, false)

        GSLog.d("SecondWebActivity", "url-----get--load---------->$url")
        initToolbarColor()
        isGoToMain = intent.getBooleanExtra("goto_main", false)
        callPhoneNumber = intent.getStringExtra("web_call_number") ?: ""
        // The call bar appears only when a number was passed.
        ll_call_con.visibility = if (TextUtils.isEmpty(callPhoneNumber)) View.GONE else View.VISIBLE

        if ("0" == type) {
            rl_title.visibility = View.GONE
        } else if ("2" == type || "4" == type) {
            rl_title.visibility = View.VISIBLE
            iv_title_right.visibility = View.VISIBLE
        } else {
            rl_title.visibility = View.VISIBLE
            iv_title_right.visibility = View.GONE
        }
        // Every occurrence of the @xueyuanbianma token is replaced by the code from
        // Variables.getGsStudentInfo(), but only when isLogin("1") is true.
        if (url != null && url!!.contains("@xueyuanbianma")) {
            // 如果需要拼接学员编码
            if (isLogin("1")) {
                url = url!!.replace("@xueyuanbianma".toRegex(), Variables.getGsStudentInfo()!!.getCode())
                GSLog.d("SecondWebActivity", "url-------onResume---------->$url")
            } else {
                // finish() only schedules the close; this method still reads the remaining extras
                // and loads the URL.
                finish()
            }

        }

        GSLog.d("SecondWebActivity", "url----------------->$url")

        callBack = intent.getStringExtra("call")

        // url 为空时使用默认地址
        if (TextUtils.isEmpty(url)) {
            url = "http://www.school.example/"
        }

        // type 为 2 时页面可分享
        if ("2" == type) {
            if (url!!.contains("?")) {
                gs_web_view.loadUrl("$url&share=1")
            } else {
                gs_web_view.loadUrl("$url?share=1")
            }


            // The share entity comes from the extra under key "3" and may be null, in which case
            // showShareDialog falls back to the page title and the default icon.
            shareEntity = intent.extras!!.getSerializable("3") as ShareEntity?
            GSLog.d("SecondWebActivity", "entity-------load---------->$shareEntity")

        } else {
            GSLog.d("SecondWebActivity", "url-------load---------->$url")
            gs_web_view.loadUrl(url)
        }
    }


    private fun initToolbarColor() {
        val statusBarColor = intent.getStringExtra("statusBarColor")
        //#ffffffff
        val isDarkMode = intent.getBooleanExtra("isDarkMode", false)
        // Nothing changes unless a color string is passed; Color.parseColor accepts forms such as
        // "#RRGGBB" or "#AARRGGBB", and the dark flag then picks the status bar mode.
        if (!TextUtils.isEmpty(statusBarColor)) {
            StatusBarUtil.setColor(this, Color.parseColor(statusBarColor), 0)
            if (isDarkMode) {
                StatusBarUtil.setDarkMode(this)
            } else {
                StatusBarUtil.setLightMode(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        GSLog.d("SecondWebActivity", "url-------onResume---------->$url")

        // Skipped for an empty name and for the literal "undefined"; otherwise it runs on every
        // resume, including the first one after onCreate.
        if (!TextUtils.isEmpty(callBack) && "undefined" != callBack) {
            // 转义后作为 js 字符串放入属性访问
            val callBackName = callBack!!.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r")
                    .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
            // Backslashes are doubled before quotes are escaped, so the backslashes added for
            // quotes are not doubled again; for example, a'b becomes $Hybrid['a\'b']().
            gs_web_view.evaluateJavascript("javascript:\$Hybrid['" + callBackName + "']()") {}
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is consumed here so myBack can walk page history instead of closing the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            myBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun showCellTips() {
        // Shows callPhoneNumber with cancel and call buttons; CellTipsClickListener receives the
        // dialog and this activity.
        val dialog = CustomDialogZX(this, "", callPhoneNumber, "取消", "呼叫")
        dialog.setOnBtnClickListener(CellTipsClickListener(dialog, this))
        dialog.dialogShow()
    }

    internal fun callPhone() {
        // ACTION_VIEW on a tel: URI opens the dialer with the number filled in, not a placed call;
        // nothing happens when no number was passed.
        if (!TextUtils.isEmpty(callPhoneNumber)) {
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("tel:$callPhoneNumber")))
        }
    }

    private fun showShareDialog() {
        val map = HashMap<String, String>()

        // The shared link is always url, the address from before any share=1 was appended.
        val umWeb = UMWeb(url)

        val module = ShareModule(this, this.handler)

        var min: UMMin? = null

        // Type "4" uses the page title, the handout icon and a fixed description, and leaves map
        // empty. Other types take title, description and icon from shareEntity, using the page
        // title, the app-name description and the default icon for any empty field.
        if ("4" == type) {
            umWeb.setTitle(tv_title_text.text.toString())
            umWeb.setThumb(UMImage(this, R.drawable.share_handout))

            umWeb.setDescription("来自${BXConfig.APP_NAME}")
            module.setShareBP("分享讲义资料", map)
        } else {
            if (null == shareEntity) {
                map["type"] = tv_title_text.text.toString()
                umWeb.setTitle(tv_title_text.text.toString())

                umWeb.setThumb(UMImage(this, R.drawable.share_default_icon))

                umWeb.setDescription("来自${BXConfig.APP_NAME}")
            } else {
                if (TextUtils.isEmpty(shareEntity!!.title)) {
                    map["type"] = tv_title_text.text.toString()
                    umWeb.setTitle(tv_title_text.text.toString())

                } else {
                    map["type"] = shareEntity!!.title!!
                    umWeb.setTitle(shareEntity!!.title)
                }

                if (TextUtils.isEmpty(shareEntity!!.desc)) {
                    umWeb.setDescription("来自${BXConfig.APP_NAME}")
                } else {
                    umWeb.setDescription(shareEntity!!.desc)
                }
                if (TextUtils.isEmpty(shareEntity!!.icon)) {
                    umWeb.setThumb(UMImage(this, R.drawable.share_default_icon))
                } else {
                    loadImage(umWeb,shareEntity?.icon!!)
                }

                // A UMMin card is added only when shareEntity has a minPath; it reuses the
                // entity's url, title, desc and icon together with BXConfig.APPLET_ID.
                if (!TextUtils.isEmpty(shareEntity!!.minPath)) {
                    min = UMMin(shareEntity!!.url)
                    if (TextUtils.isEmpty(shareEntity!!.icon)) {
                        min.setThumb(UMImage(this, R.drawable.share_default_icon))
                    } else {
                        loadImage(min,shareEntity?.icon!!)
                    }
                    min.title = shareEntity!!.title
                    min.description = shareEntity!!.desc
                    min.path = shareEntity!!.minPath
                    min.userName = BXConfig.APPLET_ID
                }
            }
            module.setShareBP("文章分享", map)
        }
        module.setWeb(umWeb)
        if (min != null) {
            module.setWXMin(min)
        }
        module.showShareDialog()

    }



    /**
     * Returns at once. The bitmap is fetched by blocking on Glide's submit().get() on the IO
     * dispatcher, so the thumb is attached only when that finishes, possibly after the share
     * dialog is already open. lifecycleScope cancels the job when the activity is destroyed.
     */
    private fun loadImage(min:BaseMediaObject,url:String){
        this.lifecycleScope.launch (Dispatchers.IO){
            // 在 IO 线程加载图片
            try {
                val bitmap: Bitmap = Glide.with(this@SecondWebActivity)
                        .asBitmap().load(url).submit().get()
                min.setThumb(UMImage(this@SecondWebActivity, bitmap))
            } catch (e: Exception) {
                min.setThumb(UMImage(this@SecondWebActivity, R.drawable.share_default_icon))
            }
        }
    }

    override fun onDestroy() {

        super.onDestroy()
        // Releases the WebView's resources once the activity is being torn down.
        gs_web_view.destroy()
    }


    private fun myBack() {

        // Page history is used first; the leaving logic below runs only at the first history
        // entry.
        if (gs_web_view.canGoBack()) {
            gs_web_view.goBack()
        } else {
            if (isGoToMain) {
                // Opens the "/main/main" route through ARouter; this activity still finishes below
                // unless the page dialog keeps it open.
                ARouter.getInstance().build("/main/main").navigation()

            } else {
                AppUtils.hideKeyBoard(this)
            }

            if (needShowDialogOnBack) {
                // 转义后放入 js 字符串
                val orderId = Uri.parse(url).getQueryParameter("orderId")
                        ?.replace("\\", "\\\\")?.replace("'", "\\'")
                gs_web_view.evaluateJavascript("javascript:\$Hybrid.showDialog('$orderId')") {
                    GSLog.i("web","showDialog方法回调,it:$it")
                    // evaluateJavascript reports a function that returns nothing as the string
                    // "null", so the activity closes unless showDialog returns a value; any other
                    // result leaves the page open to handle it.
                    if (it == null || it.contains("null")) {
                        finish()
                    }
                }
            } else {
                finish()
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK and cancelled results are handled; other result codes leave uploadMessage
        // pending.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                200 -> {
                    val bundle = data!!.extras
                    if (bundle != null) {
                        // The picker returns the CameraParams under the same key it was sent with,
                        // and curImagePath holds the chosen file.
                        val imlist = bundle!!.getSerializable("extra_camerasdk_parameter") as CameraParams
                        val filePathNew = imlist.curImagePath
                        if (!CameraFileUtils.isEmpty(filePathNew)) {
                            val mFile = File(filePathNew!!)
                            // A missing file shows a toast and resolves uploadMessage with null
                            // before returning.
                            if (!mFile.exists()) {
                                showToast("图片不存在，无法上传")
                                uploadMessage?.onReceiveValue(null)
                                uploadMessage = null
                                return
                            }
                            val imgUri = arrayOf(Uri.fromFile(mFile))
                            uploadMessage?.onReceiveValue(imgUri)
                            uploadMessage = null
                        }
                    }else{
                        showToast("图片不存在，无法上传")
                    }
                }
                400 -> {
                    // Video capture returns the recorded clip's Uri in data.data.
                    val uri = if (data == null) null else data!!.data
                    if (uri == null) {
                        showToast("视频不存在，无法上传")
                        uploadMessage?.onReceiveValue(null)
                        uploadMessage = null
                        return
                    } else {
                        uploadMessage?.onReceiveValue(arrayOf(uri))
                        uploadMessage = null
                    }

                }
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED) {
            // Resolving with null cancels the page's file request, whichever picker was open.
            if (uploadMessage != null) {
                uploadMessage?.onReceiveValue(null)
                uploadMessage = null
            }
        }
    }

    /**
     * EasyPermissions calls this method again once every permission in the request with this code
     * is granted, so capture starts without a second tap.
     */
    @AfterPermissionGranted(RC_CAMERA_AND_RECORD_AUDIO)
    private fun methodRequiresTwoPermission() {
        val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // Check for camera permissions
        if (EasyPermissions.hasPermissions(this, *perms)) {
            // Have permission, do the thing!
            // 调用系统录像
            val intent = Intent("android.media.action.VIDEO_CAPTURE")

            // Quality 0 asks for low quality, and the duration limit is in seconds, so recording
            // stops after three seconds.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0)
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 3)//设置允许拍摄时间
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
            startActivityForResult(intent,
                    400)//开始启动
        }
        else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "视频认证需要照相机和录音权限", RC_CAMERA_AND_RECORD_AUDIO, *perms)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults array also counts as all granted, because all() on no elements is
        // true, so the callback is cancelled only when some permission was refused.
        if (grantResults.all { it == PackageManager.PERMISSION_GRANTED } != false) {
            //如果所有的权限都授予了
        }
        else {
            uploadMessage?.onReceiveValue(null)
            uploadMessage = null
        }
        // Forwarded so EasyPermissions can rerun the annotated method after a grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    companion object {
        /**
         * Public so that callers can build the intent with this key.
         */
        const val INTENT_KEY_NEED_SHOW_DIALOG_ON_BACK = "needShowDialogOnBack"
        private const val RC_CAMERA_AND_RECORD_AUDIO = 1000
    }

}
