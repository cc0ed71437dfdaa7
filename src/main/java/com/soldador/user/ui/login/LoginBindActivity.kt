/*
 * Binds a WeChat login to a phone number and then completes sign-in. The WeChat profile arrives as
 * JSON in the launching intent and is parsed into backData. The user enters a phone number, which
 * is shown grouped as "XXX XXXX XXXX", and an SMS code; the complete button first asks the server
 * whether the number is registered. If it is, a confirm dialog is shown before the login request;
 * otherwise the login request goes straight out. A successful login stores the tokens and the
 * student list, then routes to a password-reset hint, the profile form, the main screen or a
 * student chooser.
 */
package com.soldador.user.ui.login

import com.soldador.main.studentapp.main.MainActivity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.soldador.base.BXConfig
import com.soldador.base.entity.GSStudentInfo
import com.soldador.base.entity.GSStudentInfoPackage
import com.soldador.base.entity.GSWXLogin
import com.soldador.base.global.Constants
import com.soldador.base.global.StudyVariables
import com.soldador.base.global.Variables
import com.soldador.base.inter.IPushService
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.ui.dialog.CustomDialogTitleZX
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.AppUtils
import com.soldador.base.utils.ClickUtils
import com.soldador.base.utils.InMainUtil
import com.soldador.base.utils.LogUtil
import com.soldador.base.utils.TokenHelper
import com.soldador.base.utils.setTextChange
import com.soldador.routerservice.AxxRouterManager
import com.soldador.user.R
import com.soldador.user.ui.ResetPasswordActivity
import kotlinx.android.synthetic.main.activity_login_bind.*

class LoginBindActivity : BaseActivity() {
    // WeChat profile parsed from the "data" extra in initData; sendLogin dereferences it with !!,
    // so it must be set before any login request.
    var backData: GSWXLogin?=null
    // Cleared while the 60-second SMS countdown runs and set again when it ends or the number is
    // reset; it gates whether the get-code button can be selected and whether a tap sends.
    var canSendCode = true
    // Kept so the reset paths in both dialogs and onDestroy can cancel a running countdown; it
    // stays null until the first code has been sent.
    var countDownTimer: CountDownTimer?=null
    // initView runs before the listeners are attached, and the click handlers are wired last.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_bind)
        initView()
        initData()
        initListener()
        onViewClicked()
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }


    private fun initListener() {

        // The clear icon shows only while the field has focus and holds text; the text watchers
        // also change it as the user types.
        et_login_phone.setOnFocusChangeListener { view, b ->
            clear_phone.visibility = if (b && et_login_phone.text.isNotEmpty()) View.VISIBLE else View.GONE
        }
        et_login_ic.setOnFocusChangeListener { view, b ->
            clear_code.visibility = if (b && et_login_ic.text.isNotEmpty()) View.VISIBLE else View.GONE
        }

        et_login_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // The length checks below use the text before regrouping. Typing the eleventh digit of
            // "138 1234 567" gives a 13-character string "138 1234 5678", which selects the
            // buttons and moves focus to the code field.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Regroups the digits as 3-4-4. For "13812345678", the first insert gives "138
                // 12345678" and the second inserts at index 8, giving "138 1234 5678".
                fun next() {
                    //去字符串中的空格
                    var space = s.toString().replace(" ", "")
                    if (space.length > 3) {
                        space = space.substring(0, 3) + " " + space.substring(3)
                    }
                    if (space.length > 8) {
                        space = space.substring(0, 8) + " " + space.substring(8)
                    }

                    // The watcher is removed before setText and added back afterwards, because
                    // setText fires onTextChanged again and would otherwise recurse.
                    et_login_phone.removeTextChangedListener(this)
                    et_login_phone.setText(space)
                    //设置新的光标所在位置
                    et_login_phone.setSelection(et_login_phone.text.toString().length )

                    et_login_phone.addTextChangedListener(this)
                }
                var str = s.toString()
                var len = s.toString().length
                clear_phone.visibility = if (len > 0) View.VISIBLE else View.GONE

                // Thirteen characters means eleven digits plus two spaces. The code button needs a
                // leading 1 and no running countdown, and the complete button also needs at least
                // six code characters.
                tv_login_code.isSelected = str.length == 13 && str.startsWith("1") && canSendCode
                btn_complete.isSelected = str.length == 13 && et_login_ic.text.length >= 6
                if (str.length == 13) {
                    et_login_ic.requestFocus()
                }
                next()

            }

        })

    }
    // Reads the WeChat profile passed in by the launching screen; it must run before any call to
    // sendLogin.
    private fun initData() {
        var user = intent.getStringExtra("data")
        backData = JSONObject.parseObject(user, GSWXLogin::class.java)    }

    // Sends the WeChat profile together with the bare phone digits and the SMS code. A successful
    // reply goes to dealLoginHttpData.
    fun sendLogin() {
        val params = HashMap<String, Any?>()
        params.put("HeadImgUrl", backData!!.headImgUrl)
        params.put("Phone", et_login_phone.text.toString().replace(" ", ""))
        params.put("NickName", backData!!.nickName)
        params.put("Sex", backData!!.sex)
        params.put("UnionId", backData!!.unionId)
        params.put("VerificationCode", et_login_ic.text.toString())
        params.put("ClientId", "10000")
        requestPost(
            "api/30/Student/LoginByWeiXin",
            params,
            this@LoginBindActivity,
            ::dealLoginHttpData
        ) {
            // Server error messages are matched as exact strings. The repeat-binding and
            // login-failure messages close this screen, the already-bound message opens
            // haveBindOtherPhone, and any other message leaves the screen as it is.
            when (it) {
                "微信号不能重复绑定", "登录失败，请更换登录方式重新登录" -> {
                    finish()
                }
                "已经绑定过微信账号" -> {
                    haveBindOtherPhone()
                }
            }
        }
    }

    // First step after the complete button: it asks whether the bare phone number already has an
    // account, and the answer goes to dealRegisteredHttpData.
    fun requestRegistered() {
        val params = HashMap<String, Any?>()
        params.put("phone", et_login_phone.text.toString().replace(" ", ""))
        requestGet(
            "api/30/Student/HadRegistered",
            params,
            this@LoginBindActivity,
            ::dealRegisteredHttpData,
        )
    }
    // A true answer asks the user to confirm binding the existing account before logging in. A
    // false or null answer logs in at once.
    internal fun dealRegisteredHttpData(httpData: Boolean?) {
        if (httpData == true) {
            var dialog = CustomDialogTitleZX(
                context,
                "当前手机号已注册账号",
                "确定是否将已注册的账号\n与此微信号绑定？",
                "换个号码",
                "继续绑定"
            )
            dialog.contentTv.setTextColor(Color.parseColor("#ff616568"))
            dialog.setOnBtnClickListener(object : CustomDialogTitleZX.OnBtnClickListener {
                override fun onRightClick() {
                    sendLogin()
                    dialog.dialogDismiss()
                }

                // Choosing another number clears both fields and makes the code button usable
                // again. The countdown is cancelled and its label reset, but only if a countdown
                // was ever started.
                override fun onLeftClick() {
                    canSendCode = true
                    et_login_ic.setText("")
                    et_login_phone.setText("")
                    countDownTimer?.apply {
                        cancel()
                        tv_login_code.text = "获取验证码"
                        tv_login_code.isSelected = false
                    }
                    dialog.dialogDismiss()
                }

            })
            dialog.dialogShow()
        } else {
            sendLogin()
        }
    }



    // Handles a successful login by storing the tokens and the passport flag, giving the tokens to
    // TokenHelper and saving the student list as JSON. A null reply stores empty tokens, false and
    // a null list.
    internal fun dealLoginHttpData(httpData: GSStudentInfoPackage?) {
        Constants.isRefreshList = true
        Variables.setPTOKEN(httpData?.pToken ?: "")
        Variables.setPREFRESHTOKEN(httpData?.pRefreshToken ?: "")
        StudyVariables.setPASSPORT_OPEN(httpData?.isOpenPassport ?: false)


        TokenHelper.changeToken(Variables.getPTOKEN(), Variables.getPREFRESHTOKEN())
        Constants.PASSPORT_NET_IS_OPEN = false
        val list: List<GSStudentInfo>? = httpData?.students
        val userListString = JSON.toJSONString(list)
        Variables.setUserListString(userListString)
        // commit writes synchronously, so the tokens are on disk before any of the navigation
        // below runs.
        getSharedPreferences(BXConfig.FLAVOR + "_userInfo", Context.MODE_PRIVATE).edit().putString("PTOKEN", Variables.getPTOKEN())
                .putString("PREFRESHTOKEN", Variables.getPREFRESHTOKEN())
                .putBoolean("PASSPORT_OPEN", StudyVariables.getPASSPORT_OPEN())
                .putString("list", Variables.getUserListString()).commit()
        //        本地存token
        Variables.setUserInfoList(list)
        AppUtils.hideKeyBoard(this)
        // The password-reset hint takes priority over the student-count branches. In that case no
        // student is chosen here and this screen stays open.
        if (httpData?.existDifferentPwd == true) {
            ARouter.getInstance().build("/user/resetPwdTips").navigation()
        } else if ((if (list == null)0 else list.size) < 2) {
            val stuinfo = list?.firstOrNull()
            //本地存学生数据
            Variables.setUserInfo(JSON.toJSONString(stuinfo))
            //信息是否完整
            if ("true" == stuinfo?.infoCompleted) {
                // Reads the code of the previous student before setGsStudentInfo replaces it; the
                // relogin branch compares it with the new student's code.
                var code = Variables.getGsStudentInfo()?.code
                Constants.ChangeStuNeedRefresh = true
                //本地信息存储
                getSharedPreferences(BXConfig.FLAVOR + "_userInfo", Context.MODE_PRIVATE).edit()
                    .putString("data", Variables.getUserInfo())
                    .putString("privacy" + Constants.privacyVer, "agree")
                    .commit()
                Variables.setGsStudentInfo(stuinfo)
                AxxRouterManager.instance.getService(IPushService::class.java).bindUserCode()
                TokenHelper.initAiXueXiUserInfo()
                // If the main screen is not running, a new task is started. If the reset-password
                // screen is open, the main screen is opened on top and this screen closes. A
                // pending passport relogin is handled separately, and any other case just closes
                // this screen.
                if (!ActivityCollector.getAppManager().isActivityExist(
                        MainActivity::class.java
                    )
                ) {
                    ARouter.getInstance().build("/main/main")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .navigation()
                } else if (ActivityCollector.getAppManager().isActivityExist(
                        ResetPasswordActivity::
                        class.java
                    )
                ) {
                    ARouter.getInstance().build("/main/main")
                        .navigation()
                    finish()
                } else if (StudyVariables.getNEED_RELOGIN_PASSPORT()) {
                    // When the same student logged in again, the login screens are closed to
                    // uncover the screen underneath; a different student starts a fresh task at
                    // the main screen.
                    if (Variables.getGsStudentInfo()!!.code == code) {
                        ActivityCollector.getAppManager().finishActivity(LoginActivityUP::class.java)
                        ActivityCollector.getAppManager().finishActivity(LoginBindActivity::class.java)
                        // The post-increment test passes for index 0, 1 and 2, so finishActivity
                        // for LoginActivityIC is called three times.
                        var index = 0
                        while(index++ <= 2){
                            LogUtil.e("tttttttfinishLoginIC")
                            ActivityCollector.getAppManager().finishActivity(LoginActivityIC::class.java)
                        }
                        finish()
                    } else {
                        ARouter.getInstance().build("/main/main")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .navigation()
                    }
                } else {
                    finish()
                }
                // Shown in every complete-profile branch after routing, including the ones that
                // only finish this screen.
                InMainUtil.showInMain("登录成功")

            } else {
                ARouter.getInstance().build("/user/perfectInfo").navigation()
            }
        } else {
            // The chooser receives the full student list as JSON under "data".
            val intent = Intent(context, UserListActivity::class.java)
            intent.putExtra("data", JSON.toJSONString(list))
            startActivity(intent)
        }
    }
    // Shown when the number is already bound to another WeChat account. The left button leaves
    // this screen to use another login method, and the right button resets the number entry just
    // as the registered-number dialog does.
    fun haveBindOtherPhone() {
        val dialog =
            CustomDialogZX(context, "", "当前手机号已绑定过其他微信号，建议您使用" + "其他方式登录或更换手机号绑定", "其他方式登录", "换个号码")
        dialog.contentTv.setTextColor(Color.parseColor("#ff616568"))
        dialog.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
            override fun onRightClick() {
                canSendCode = true
                et_login_ic.setText("")
                et_login_phone.setText("")
                countDownTimer?.apply {
                    cancel()
                    tv_login_code.text = "获取验证码"
                    tv_login_code.isSelected = false
                }
                dialog.dialogDismiss()
            }

            override fun onLeftClick() {
                finish()
                dialog.dialogDismiss()
            }

        })
        dialog.dialogShow()
    }

    // Requests an SMS code for the bare phone digits with type "2"; the click handler has already
    // filtered repeated taps and taps during the countdown.
    fun sendICode() {
        val params = HashMap<String, Any?>()
        params.put("phone", et_login_phone.getText().toString().replace(" ", ""))
        params["type"] = "2"
        requestGet(
            "api/V3/SMS/VerificationCode",
            params,
            this@LoginBindActivity,
            ::dealICodeHttpData,
            null
        )
    }
    // Starts the 60-second countdown only after the server accepts the request. The debug flag
    // shows the server text as a toast.
    internal fun dealICodeHttpData(httpData: String?) {
        if (Constants.IsDebug) showToast(httpData)
        tv_login_code.isSelected = false
        canSendCode = false
        // Ticks every 1000 ms, and the label shows the whole seconds left by integer division.
        countDownTimer = object : CountDownTimer(1000 * 60, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv_login_code.text = "${millisUntilFinished / 1000}秒后重发"
            }

            override fun onFinish() {
                canSendCode = true
                tv_login_code.text = "获取验证码"
                // When the countdown ends, the button is selected again only if the field still
                // holds a complete 13-character number.
                if (et_login_phone.length() == 13) tv_login_code.isSelected = true
            }

        }.start()
    }

    fun onViewClicked() {
        tv_login_code.setOnClickListener {
            if (canSendCode && ClickUtils.isNotRepeatClick(R.id.tv_login_code)) {
                sendICode()
            }
        }
        btn_complete.setOnClickListener {
            // The length checks run only when the button is not selected. In either case the
            // privacy checkbox must be ticked before the registration check is sent.
            if (!btn_complete.isSelected) {
                if (et_login_phone.text.toString().length < 13) {
                    showToast("请输入正确的手机号")
                    return@setOnClickListener
                } else if (et_login_ic.text.toString().length < 6) {
                    showToast("请输入正确的验证码")
                    return@setOnClickListener
                }
            }
            if (!shopping_pay_cb.isChecked) {
                showToast("请确认已阅读隐私协议")
                shopping_pay_cb.requestFocus()
                return@setOnClickListener
            }
            requestRegistered()
        }
        iv_title_left.setOnClickListener { finish() }
        login_ic_pro.setOnClickListener {
            if (ClickUtils.isNotRepeatClick(R.id.login_ic_pro)) {
                jumpWeb(BXConfig.USER_AGREEMENT)
            }
        }
        login_ic_prv.setOnClickListener {
            jumpWeb(BXConfig.PRIVACY_POLICY)
        }
        login_ic_child.setOnClickListener {
            jumpWeb(BXConfig.CHILDREN_POLICY)
        }
        clear_phone.setOnClickListener { et_login_phone.setText(""); }
        clear_code.setOnClickListener { et_login_ic.setText(""); }
        // Uses the same selection rules as the phone watcher, so both buttons update whichever
        // field changes.
        et_login_ic.setTextChange {
            val s = et_login_phone.text.toString()
            tv_login_code.isSelected = s.length == 13 && s.startsWith("1") && canSendCode
            btn_complete.isSelected = s.length == 13 && et_login_ic.text.length >= 6
            clear_code.visibility = if (et_login_ic.length() > 0) View.VISIBLE else View.GONE
        }
    }
    // Opens the in-app web screen with the H5 base prefixed to the given path.
    private fun jumpWeb(path: String) {
        ARouter.getInstance().build("/base/GSWeb")
            .withString("url", Constants.H5FileHttpStringNew + path).navigation()
    }
}
