/*
 * Runs the SMS-code login screen: the phone field is reformatted as the user types, and the code
 * and login buttons are switched on or off by their selected state. Pressing the code button calls
 * sendICode, which sends a GET request. dealSendCode reads the reply and either starts a 60-second
 * countdown or sends the user to another page. Pressing the login button calls sendLogin, which
 * posts in a coroutine; dealLoginHttpData then saves the tokens and the student list to globals
 * and SharedPreferences, and picks the next page. canSendCode and each view's selected flag are
 * the state that the watchers, click handlers and timer share.
 */
package com.soldador.user.ui.login

import com.soldador.main.studentapp.main.MainActivity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.soldador.base.BXConfig
import com.soldador.base.BaseFlutterActivity
import com.soldador.base.entity.FlutterMessageEvent
import com.soldador.base.entity.GSStudentInfo
import com.soldador.base.entity.GSStudentInfoPackage
import com.soldador.base.entity.SendCodeEntity
import com.soldador.base.global.Constants
import com.soldador.base.global.GSLog
import com.soldador.base.global.StudyVariables
import com.soldador.base.global.Variables
import com.soldador.base.global.appendServerUrl
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.mvc.MVCBaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.HttpResult
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.AppUtils
import com.soldador.base.utils.ClickUtils
import com.soldador.base.utils.GSWeChatUtil
import com.soldador.base.utils.StatusBarUtil
import com.soldador.base.utils.TokenHelper
import com.soldador.user.R
import com.soldador.user.ui.ResetPasswordActivity
import com.gsbaselib.activity.GSBaseLibControllerActivity
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The same instance is the click listener for every tappable view, so onClick tells them apart by
 * view id.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/user/loginIc")
class LoginActivityIC : MVCBaseActivity(), View.OnClickListener {
    /**
     * Set to false while the resend countdown runs. Both text watchers read it, so the code button
     * stays unselected until the timer's onFinish sets it back to true.
     */
    private var canSendCode: Boolean = true
    /**
     * The "name" extra from the launching intent. It is sent as "refer" with every analytics event
     * on this page, and it is empty when the extra is missing.
     */
    private var name = ""
    private var codeTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loginlc2)
        // Registered here and unregistered in onDestroy, so onEventMainThread only gets events
        // while the activity is alive.
        EventBus.getDefault().register(this)
        setStatusBarColor()
        initView()
        // Must run before collectPage, because collectPage sends name and getPageData is what
        // fills it.
        getPageData()
        collectPage()
    }

    private fun setStatusBarColor() {
        StatusBarUtil.setColor(this, getCompatColor(R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    private fun getPageData() {
        // A missing extra becomes an empty string, so name is never null.
        name = intent.getStringExtra("name") ?: ""
        // The global loginRefer is overwritten only when a refer was actually passed; otherwise
        // the earlier value stays.
        if (!TextUtils.isEmpty(name)) {
            Constants.loginRefer = name
        }
    }

    private fun collectPage() {
        val data = HashMap<String, String>()
        data["refer"] = name
        // Page-view event 39. The click events use ids 42 (close), 40 (login) and 169 (send code).
        BIServiceImpl.getInstance().collectPage("login_page", 39, data)
    }

    fun initView() {
        
        findViewById<ImageView>(R.id.iv_title_left).background =
            getCompatDrawable(R.drawable.filter_close)
        findViewById<ImageView>(R.id.iv_title_left).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title_right).text = "密码登录"
        
        // The selected flag doubles as the enabled state. Both buttons start unselected and only
        // the text watchers or the countdown select them; onClick reads the flag to decide whether
        // to proceed.
        findViewById<TextView>(R.id.tv_login_code).isSelected = false
        findViewById<Button>(R.id.btn_login_login).isSelected = false
        
        bindEditTextChangeListener()
        
        bindViewClick()
    }

    private fun bindEditTextChangeListener() {
        // The clear icon shows only when the field has focus and is not empty. Losing focus always
        // hides it.
        findViewById<EditText>(R.id.et_login_phone).setOnFocusChangeListener { _, hasFocus ->
            findViewById<ImageView>(R.id.clear_phone).visibility =
                if (hasFocus) if (findViewById<EditText>(R.id.et_login_phone).text.isNotEmpty()) View.VISIBLE else View.GONE else View.GONE
        }
        findViewById<EditText>(R.id.et_login_ic).setOnFocusChangeListener { _, hasFocus ->
            findViewById<ImageView>(R.id.clear_code).visibility =
                if (hasFocus) if (findViewById<EditText>(R.id.et_login_ic).text.isNotEmpty()) View.VISIBLE else View.GONE else View.GONE
        }
        // When the code changes, the phone field's current text is re-read, so the buttons reflect
        // both fields. Login needs a 13-character formatted phone and at least 6 code characters.
        findViewById<EditText>(R.id.et_login_ic).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val s1 = findViewById<EditText>(R.id.et_login_phone).text.toString()
                findViewById<TextView>(R.id.tv_login_code).isSelected = s1.length == 13
                        && s1.startsWith("1") && canSendCode
                findViewById<Button>(R.id.btn_login_login).isSelected = s1.length == 13 && findViewById<EditText>(R.id.et_login_ic).text.length >= 6
                findViewById<ImageView>(R.id.clear_code).visibility =
                    if (findViewById<EditText>(R.id.et_login_ic).text.isNotEmpty()) View.VISIBLE else View.GONE
            }
    
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }
    
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
        // Only onTextChanged does work. It reformats the digits as 3-4-4 groups, so an 11-digit
        // number becomes 13 characters, which is the length every other check tests.
        findViewById<EditText>(R.id.et_login_phone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                var str = s.toString()
                val editLength = s.toString().length
                findViewById<ImageView>(R.id.clear_phone).visibility =
                    if (editLength > 0) View.VISIBLE else View.GONE
                // The raw text is tested before spaces are stripped. Focus moves to the code field
                // only once the text already holds 13 characters, that is, after the formatting
                // round-trip.
                if (str.length == 13) {
                    findViewById<EditText>(R.id.et_login_ic).requestFocus()
                }
                // Spaces are stripped first so the groups are rebuilt the same way after any edit.
                // For example, "13812345678" becomes "138 12345678" here and then "138 1234 5678"
                // at the next step.
                str = str.replace(" ", "")
                if (str.length > 3) {
                    var incomingNumber2 = str.substring(0, 3)
                    val s2 = str.substring(3)
                    incomingNumber2 += " $s2"
                    str = incomingNumber2
                }
                // The second space goes after index 8 of the once-spaced string, which is after
                // digit 7. A 7-digit input "1381234" becomes "138 1234" (8 characters) and gets no
                // second space.
                if (str.length > 8) {
                    var sub = str.substring(0, 8)
                    val s2 = str.substring(8)
                    sub += " $s2"
                    str = sub
                }
                findViewById<TextView>(R.id.tv_login_code).isSelected = str.length == 13
                        && str.startsWith("1") && canSendCode
                findViewById<Button>(R.id.btn_login_login).isSelected = str.length == 13 && findViewById<EditText>(R.id.et_login_ic).text.length >= 6
                // The watcher is detached before setText, because setText would call onTextChanged
                // again and recurse without end. It is re-attached once the cursor has been
                // placed.
                findViewById<EditText>(R.id.et_login_phone).removeTextChangedListener(this)
                findViewById<EditText>(R.id.et_login_phone).setText(str)
                // Puts the cursor at the end, since setText would otherwise move it to the start.
                findViewById<EditText>(R.id.et_login_phone).setSelection(findViewById<EditText>(R.id.et_login_phone).text.toString().length)
                findViewById<EditText>(R.id.et_login_phone).addTextChangedListener(this)
            }
        })
    }

    private fun bindViewClick() {
        
        findViewById<TextView>(R.id.login_ic_pro).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_login_code).setOnClickListener(this)
        findViewById<Button>(R.id.btn_login_login).setOnClickListener(this)
        findViewById<TextView>(R.id.login_ic_prv).setOnClickListener(this)
        findViewById<TextView>(R.id.login_ic_child).setOnClickListener(this)
        findViewById<ImageView>(R.id.clear_phone).setOnClickListener(this)
        findViewById<ImageView>(R.id.clear_code).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_see_pwd).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title_right).setOnClickListener(this)
        findViewById<TextView>(R.id.wechat_login).setOnClickListener(this)
    }

    /**
     * Back is consumed and sent to the same routine as the close button, so the system's default
     * finish never runs on its own.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onTitleLeftClick()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The text goes through the phone watcher, so a raw digit string is reformatted and the
        // buttons are updated.
        val data = intent.getStringExtra("data")
        findViewById<EditText>(R.id.et_login_phone).setText(data)
    }

    private fun jumpWeb(path: String) {
        // The web page URL is Constants.H5FileHttpStringNew followed by the given policy path.
        ARouter.getInstance().build("/base/GSWeb")
            .withString("url", Constants.H5FileHttpStringNew + path)
            .navigation()
    }

    
    private fun onTitleRightClick() {
        val intent = Intent(this, LoginActivityUP::class.java)
        // Spaces are removed, so the password page gets the plain digits under "data", the same
        // key onNewIntent reads.
        intent.putExtra("data", findViewById<EditText>(R.id.et_login_phone).text.toString().replace(" ", ""))
        startActivity(intent)
    }
    
    private fun onWeChatClick() {
        // The repeat-click guard is keyed by the view id, and each button passes its own id.
        if (ClickUtils.isNotRepeatClick(R.id.wechat_login)) {
            GSWeChatUtil.wxLogin(this)
        }
    }
    
    private fun onTitleLeftClick() {
        // The close click is recorded even when the routing below only finishes this screen.
        collectClick()
        
        AppUtils.hideKeyBoard(this)
        if (checkActivityExits(MainActivity::class.java)) {
            // With ResetPasswordActivity alive, the main page is reopened with a cleared task
            // before this screen closes. Otherwise this screen and any LoginActivityUP are closed.
            if (checkActivityExits(ResetPasswordActivity::class.java)) {
                jumpMainPage()
                finish()
            } else {
                finish()
                ActivityCollector.appManager.finishActivity(LoginActivityUP::class.java)
            }
        } else {
            // The main page is opened only if the "privacy"+privacyVer entry is non-empty.
            // dealLoginHttpData writes "agree" there after a complete login. This screen closes
            // either way.
            if (!TextUtils.isEmpty(
                    getSharedPreferences(
                        BXConfig.FLAVOR + "_userInfo",
                        MODE_PRIVATE
                    ).getString("privacy" + Constants.privacyVer, "")
                )
            ) {
                ARouter.getInstance().build("/main/main").navigation()
            }
            finish()
        }
    }

    private fun collectClick() {
        val data = HashMap<String, Any>()
        data["refer"] = name
        BIServiceImpl.getInstance().collectClick("login_page", 42, data)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The password-login entry and the title-right text both open LoginActivityUP.
            R.id.tv_see_pwd, R.id.tv_title_right -> {
                onTitleRightClick()
            }

            R.id.wechat_login -> {
                onWeChatClick()
            }

            R.id.iv_title_left -> {
                onTitleLeftClick()
            }

            // Clearing the text fires the watchers, so the buttons lose their selected state and
            // the clear icons are updated as well.
            R.id.clear_phone -> findViewById<EditText>(R.id.et_login_phone).setText("")

            R.id.clear_code -> findViewById<EditText>(R.id.et_login_ic).setText("")

            R.id.login_ic_pro -> if (ClickUtils.isNotRepeatClick(R.id.login_ic_pro)) {
                jumpWeb(BXConfig.USER_AGREEMENT)
            }

            R.id.login_ic_prv -> if (ClickUtils.isNotRepeatClick(R.id.login_ic_prv)) {
                jumpWeb(BXConfig.PRIVACY_POLICY)
            }

            R.id.login_ic_child -> if (ClickUtils.isNotRepeatClick(R.id.login_ic_child)) {
                jumpWeb(BXConfig.CHILDREN_POLICY)
            }

            R.id.tv_login_code -> {
                // Selected already means a 13-character phone, a leading "1" and no running
                // countdown. An unselected button therefore shows the phone error even while only
                // the countdown is blocking it.
                if (!findViewById<TextView>(R.id.tv_login_code).isSelected) {
                    showToast("请输入正确的手机号")
                    return
                }
                val phone = findViewById<EditText>(R.id.et_login_phone).text.toString()
                if (!phone.startsWith("1")) {
                    showToast("请输入正确的手机号")
                    return
                }
                // A user-started request sends verified "false". The event handler sends "true"
                // instead.
                sendICode("false")
            }

            R.id.btn_login_login -> {
                AppUtils.hideKeyBoard(this)
                // In debug builds only, one fixed phone and password pair opens
                // GSBaseLibControllerActivity and skips the login request entirely.
                if (Constants.IsDebug && TextUtils.equals(
                        findViewById<EditText>(R.id.et_login_phone).text.toString().replace(" ", "").trim(),
                        "00000002023"
                    ) && TextUtils.equals(
                        findViewById<EditText>(R.id.et_login_pwd).text.toString().trim(),
                        "admin123456"
                    )
                ) {
                    val intent =
                        Intent(this, GSBaseLibControllerActivity::class.java)
                    startActivity(intent)
                    return
                }
                
                val data = HashMap<String, Any>()
                data["refer"] = name
                BIServiceImpl.getInstance().collectClick("login_page", 40, data)
                // When the button is not selected, the first failing field gets its own message.
                // The phone is checked before the code.
                if (!findViewById<Button>(R.id.btn_login_login).isSelected) {
                    if (findViewById<EditText>(R.id.et_login_phone).text.toString().length < 13) {
                        showToast("请输入正确的手机号")
                        return
                    }
                    if (findViewById<EditText>(R.id.et_login_ic).text.toString().length < 6) {
                        showToast("请输入正确的验证码")
                        return
                    }
                }
                // The repeat-click guard comes before the agreement check, so a quick second tap
                // while the box is unchecked may be swallowed without a toast.
                if (ClickUtils.isNotRepeatClick(R.id.btn_login_login)) {
                    if (!findViewById<CheckBox>(R.id.shopping_pay_cb).isChecked) {
                        showToast("请先阅读并同意《${BXConfig.APP_NAME}用户协议》及《隐私权政策》《儿童用户隐私权政策》")
                        findViewById<CheckBox>(R.id.shopping_pay_cb).requestFocus()
                        return
                    }
                    // The lengths are checked again here because the selected flag may be stale.
                    // If they fail now, nothing happens and no message is shown.
                    if (findViewById<EditText>(R.id.et_login_phone).text.toString().length == 13 && findViewById<EditText>(R.id.et_login_ic).text.length >= 6) {
                        sendLogin()
                    }
                }
            }

            else -> {
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(data: FlutterMessageEvent) {
        GSLog.d(TAG, "onEventMainThread()--->$data")
        sendICode("true")

    }

    private fun sendICode(verified: String) {
        // It shares the code button's repeat-click guard, so a resend fired by an event is guarded
        // the same way as a tap.
        if (ClickUtils.isNotRepeatClick(R.id.tv_login_code)) {
            BIServiceImpl.getInstance().collectClick("login_page", 169)
            val map = HashMap<String, String>()
            // The server gets the phone with no spaces, for example "13812345678".
            map["phone"] = findViewById<EditText>(R.id.et_login_phone).text.toString().replace(" ", "")
            map["type"] = "0"
            map["verified"] = verified
            GSLog.d(TAG, "params()--->$map")
            showProgressDialog()
            GSOkHttpUtil.requestGET(
                appendServerUrl("api/V3/SMS/VerificationCode"),
                map, object :
                    GSOkHttpUtil.GSCallback {
                    override fun onFailed() {
                        runOnUiThread {
                            dismissProgressDialog()
                            showToast("网络异常，请检查网络您的网络是否可用！")
                        }
                    }

                    // This callback runs on OkHttp's thread. dealSendCode moves all view work onto
                    // the UI thread, and nothing happens when the body is null.
                    override fun onResponse(call: Call, response: Response) {
                        if (response.body != null) {
                            dealSendCode(response.body!!.string())
                        }
                    }
                })
        }
    }

    fun dealSendCode(httpData: String) {
        try {
            GSLog.d(TAG, "dealSendCode()--->$httpData")
            val data: SendCodeEntity =
                JSONObject.parseObject(httpData, object : TypeReference<SendCodeEntity>() {}) as SendCodeEntity
            runOnUiThread {
                dismissProgressDialog()
                // 0 is success. 7 shows the account-problem message, and 10 opens the
                // info-completion page. Any other result opens the captcha page for code 10030002
                // and otherwise shows the server message.
                when (data.resultType) {
                    0 -> {
                        dealICodeHttpData()
                        // On success, a non-empty message is shown in the inline error tip instead
                        // of a toast. With no message, debug builds show appendData as a toast.
                        if (TextUtils.isEmpty(data.message)) {
                            if (Constants.IsDebug && data.appendData != null) {
                                showToast(data.appendData as String)
                            }
                        } else {
                            findViewById<TextView>(R.id.tv_error_tips).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_error_tips).text = data.message
                        }
                    }
                    7 -> showToast("账户存在异常，请联系${BXConfig.MSG_CUSTOMER_SERVICE_NAME}进行处理")
                    10 -> {
                        ARouter.getInstance().build("/user/perfectInfo").navigation()
                    }
                    else -> {
                        if (data.code == 10030002) {
                            BaseFlutterActivity.jump(this, "/gsCaptchaPage")
                        } else {
                            showToast(data.message)
                        }

                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            runOnUiThread {
                dismissProgressDialog()
                showToast("网络异常，请检查网络您的网络是否可用！")
            }
        }
    }

    private fun dealICodeHttpData() {
        // Starts a new timer each time. canSendCode is cleared and the button unselected so the
        // watchers cannot re-enable it during the countdown.
        codeTimer = countDownTimer().also { it.start() }
        findViewById<TextView>(R.id.tv_login_code).isSelected = false
        canSendCode = false
        showToast("发送成功")
    }

    private fun countDownTimer(): CountDownTimer {
        // 60 seconds in 1-second ticks. onTick gets the remaining milliseconds, so 59400 is shown
        // as 59 (whole seconds, rounded down).
        return object : CountDownTimer(60000L, 1000) {
            override fun onTick(l: Long) {
                // The safe call only guards the view lookup. The text is set on whatever view is
                // returned.
                findViewById<TextView>(R.id.tv_login_code)?.text = (l / 1000).toString() + "秒后重发"
            }

            override fun onFinish() {
                canSendCode = true
                findViewById<TextView>(R.id.tv_login_code).text = "获取验证码"
                // Only the 13-character length is checked when the button is re-selected. The
                // watchers also check the leading "1" and canSendCode.
                if (findViewById<EditText>(R.id.et_login_phone).text.length == 13) {
                    findViewById<TextView>(R.id.tv_login_code).isSelected = true
                }
            }
        }
    }

    /**
     * 短信验证码登录
     */
    fun sendLogin() {
        val map = HashMap<String, Any>()
        // Spaces are removed from the phone, but the code is sent exactly as typed.
        map["Phone"] = findViewById<EditText>(R.id.et_login_phone).text.toString().replace(" ", "")
        map["VerificationCode"] = findViewById<EditText>(R.id.et_login_ic).text.toString()
        map["ClientId"] = "10000"
        map["EnterChannelId"] = "20001"
        map["Device"] = AppUtils.getDeviceID(this)
        showProgressDialog()
        // The request runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        // The Success and Error branches each close the progress dialog.
        lifecycleScope.launch {
            val tr = GSOkHttpUtil.post<GSStudentInfoPackage>("api/30/Student/LoginByVerificationCode", map)
            if (tr is HttpResult.Success) {
                dismissProgressDialog()
                // A Success with null data closes the dialog and does nothing else.
                tr.data?.let { dealLoginHttpData(it) }
            } else if (tr is HttpResult.Error) {
                dismissProgressDialog()
                showToast(tr.errorEntity.message)
            }
        }
    }

    fun dealLoginHttpData(httpData: GSStudentInfoPackage) {
        GSLog.d(TAG, "--->>>$httpData")
        val info = httpData.students
        
        // Globals are set before any navigation, so the page that opens next reads the new tokens
        // and student list.
        Constants.isRefreshList = true
        StudyVariables.PASSPORT_OPEN = httpData.isOpenPassport
        Constants.GS_ID = httpData.gsId
        Variables.userListString = JSON.toJSONString(info)
        Variables.userInfoList = info as ArrayList<GSStudentInfo>
        Constants.PASSPORT_NET_IS_OPEN = false
        Variables.PTOKEN = httpData.pToken
        Variables.PREFRESHTOKEN = httpData.pRefreshToken
        // The in-memory tokens are handed to TokenHelper first. They are then written to the same
        // per-flavor SharedPreferences file that onTitleLeftClick reads.
        TokenHelper.changeToken(Variables.PTOKEN, Variables.PREFRESHTOKEN)
        getSharedPreferences(
            BXConfig.FLAVOR + "_userInfo",
            MODE_PRIVATE
        ).edit()
            .putString("PTOKEN", httpData.pToken)
            .putString(Constants.SP_GS_ID_KEY, httpData.gsId)
            .putString("PREFRESHTOKEN", Variables.PREFRESHTOKEN)
            .putBoolean("PASSPORT_OPEN", StudyVariables.PASSPORT_OPEN)
            .putString("list", Variables.userListString)
            .apply()
        AppUtils.hideKeyBoard(this)
        // When this flag is set, the reset-password tips page takes priority over the student
        // routing below. The code field is cleared and the routine returns.
        if (httpData.existDifferentPwd) {
            ARouter.getInstance().build("/user/resetPwdTips").navigation()
            findViewById<EditText>(R.id.et_login_ic).setText("")
            return
        }
        // With several students, the whole list goes to UserListActivity as JSON and the choice is
        // made there. With one student, that student is stored as the current user.
        if (info.size > 1) {                    
            findViewById<EditText>(R.id.et_login_ic).setText("")
            jumpUserSelectPage(info)
        } else {
            Variables.userInfo = JSON.toJSONString(info[0])
            // The server sends infoCompleted as a string and only the exact string "true" counts.
            // Anything else clears the code field and opens the info-completion page.
            if ("true" == info[0].infoCompleted) {                        
                // code of the student selected before this login
                val studentCode: String? = Variables.gsStudentInfo?.code
                
                Constants.ChangeStuNeedRefresh = true
                getSharedPreferences(
                    BXConfig.FLAVOR + "_userInfo",
                    MODE_PRIVATE
                ).edit()
                    .putString("data", Variables.userInfo)
                    .putString("privacy" + Constants.privacyVer, "agree")
                    .apply()
                Variables.gsStudentInfo = info[0]
                if (checkActivityExits(MainActivity::class.java)) {
                    if (checkActivityExits(ResetPasswordActivity::class.java)) {
                        ARouter.getInstance().build("/main/main").navigation()
                        finish()
                    } else {
                        // When NEED_RELOGIN_PASSPORT is set and the same student code comes back,
                        // this screen only closes. A different student reopens the main page with
                        // a cleared task.
                        if (StudyVariables.NEED_RELOGIN_PASSPORT) {
                            val studentCode1: String? = Variables.gsStudentInfo?.code
                            if (studentCode1 == studentCode) {
                                finish()
                            } else {
                                jumpMainPage()
                            }
                        } else {
                            finish()
                        }
                    }
                } else {
                    jumpMainPage()
                }
                // Shown for every complete single-student login, after whichever route was taken.
                showToast("登录成功")
            } else {                
                findViewById<EditText>(R.id.et_login_ic).setText("")
                jumpPerfectPage()
            }
        }
    }
        

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this)
        codeTimer?.cancel()
    }

    private fun jumpMainPage() {
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so the main page
        // becomes the only one left.
        ARouter.getInstance().build("/main/main").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation()
    }

    private fun checkActivityExits(cls: Class<*>): Boolean {
        // ActivityCollector looks the class up in its own list of open activities.
        return ActivityCollector.appManager.isActivityExist(cls)
    }

    private fun jumpPerfectPage() {
        ARouter.getInstance().build("/user/perfectInfo").navigation()
    }

    private fun jumpUserSelectPage(appendData: List<GSStudentInfo>) {
        val intent = Intent(this, UserListActivity::class.java)
        // The students travel as a JSON string under "data". UserListActivity has to parse that
        // string back into the list.
        intent.putExtra("data", JSON.toJSONString(appendData))
        startActivity(intent)
    }

}
