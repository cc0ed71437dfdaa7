/*
 * Password login screen for students. Phone input is regrouped as 3-4-4 digits with spaces. The
 * login button's selected state is set once the phone text is 13 characters and the password at
 * least 6. A tap on login runs requestSalt, then login, then dealLoginUPHttpData, then jumpPage.
 * That chain hashes the password with a server salt, saves the returned tokens and student list in
 * global variables and SharedPreferences, and routes to reset-password tips, profile completion, a
 * student picker or the main screen. The back key, title actions and the simple-password dialog
 * all lead to the verification-code login route, passing the phone digits without spaces.
 */
package com.soldador.user.ui.login

import com.soldador.main.studentapp.main.MainActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox

import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.soldador.base.BXConfig
import com.soldador.base.entity.GSStudentInfo
import com.soldador.base.entity.GSStudentInfoPackage
import com.soldador.base.entity.SaltEntity
import com.soldador.base.global.Constants
import com.soldador.base.global.GSLog
import com.soldador.base.global.StudyVariables
import com.soldador.base.global.Variables
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.HttpResult
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.AppUtils
import com.soldador.base.utils.ClickUtils
import com.soldador.base.utils.GSWeChatUtil
import com.soldador.base.utils.InMainUtil
import com.soldador.base.utils.MD5Utils
import com.soldador.base.utils.PWDUtils
import com.soldador.base.utils.StatusBarUtil
import com.soldador.base.utils.TokenHelper
import com.soldador.base.utils.setTextChange
import com.soldador.user.R
import com.soldador.user.ui.ResetPasswordActivity
import com.gsbaselib.activity.GSBaseLibControllerActivity

import kotlinx.android.synthetic.main.activity_loginup2.*
import kotlinx.coroutines.launch

/**
 * Handles every click through one onClick dispatch on view id; the two EditText watchers keep the
 * clear buttons and btn_login.isSelected in step with the inputs.
 */
class LoginActivityUP : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loginup2)
        setStatusBarColor()
        initView()
        initListener()
        // initListener runs before this setText, so the phone watcher already regroups a prefilled
        // number such as 13812345678 into "138 1234 5678".
        val phone = intent.getStringExtra("data") ?: ""
        et_login_phone.setText(phone)
    }

    /**设置状态栏*/
    private fun setStatusBarColor() {
            val colorWhite = getCompatColor(R.color.white)
            StatusBarUtil.setColor(this, colorWhite, 0)
            StatusBarUtil.setLightMode(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A missing "data" extra becomes an empty string, so a new intent without it clears the
        // phone field rather than keeping the old number.
        val phone = intent.getStringExtra("data") ?: ""
        et_login_phone.setText(phone)
    }

    private fun initListener() {
        //手机号 edittext焦点监听
        et_login_phone.setOnFocusChangeListener { v, hasFocus ->
            //判断是否具有焦点
            if (hasFocus) {
                // The clear button shows only while the field is focused and non-empty; losing
                // focus always hides it.
                clear_phone.visibility = if (et_login_phone.text.length > 0) View.VISIBLE else View.GONE
            } else {
                clear_phone.visibility = View.GONE
            }
        }
        //密码 edittext焦点监听
        et_login_pwd.setOnFocusChangeListener { v, hasFocus ->
            //判断是否具有焦点
            if (hasFocus) {
                clear_pwd.visibility = if (et_login_pwd.text.length > 0) View.VISIBLE else View.GONE
            } else {
                clear_pwd.visibility = View.GONE
            }
        }
        //密码 edittext文本改变监听
        et_login_pwd.setTextChange {
            val pwdLen = et_login_pwd.text.length
            clear_pwd.visibility = if (pwdLen > 0) View.VISIBLE else View.GONE
            // isSelected serves as the "ready" flag later read in onClick; 13 is 11 digits plus
            // the two spaces the phone watcher inserts.
            if (pwdLen < 6) {
                btn_login.isSelected = false
            } else {
                btn_login.isSelected = et_login_phone.text.length == 13
            }
            // Keeps focus in the password field after each edit, since the phone watcher moves
            // focus here once the number is complete.
            et_login_pwd.requestFocus()
        }
        //手机号 edittext文本改变监听 各种验证
        et_login_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var s2 = s.toString()
                val phoneLen = s.toString().length
                clear_phone.visibility = if (phoneLen > 0) View.VISIBLE else View.GONE
                // These length checks see the text before the regrouping below, and the regrouped
                // setText runs with the watcher detached, so they are not repeated for the
                // regrouped text. onClick therefore checks the lengths again.
                if (et_login_phone.text.length < 13) {
                    btn_login.isSelected = false
                } else {
                    if (et_login_phone.text.length == 13) {
                        // Focus jumps to the password only on exactly 13 characters; a too-short
                        // password here leaves the previous selected state untouched.
                        et_login_pwd.requestFocus()
                    }
                    if (et_login_pwd.text.length >= 6) {
                        btn_login.isSelected = true
                    }
                }
                //设置分包显示
                s2 = s2.replace(" ", "") //先将空格去除
                if (s2.length > 3) {
                    val start = s2.substring(0, 3)
                    val end = s2.substring(3, s2.length)
                    s2 = "$start $end"
                }
                if (s2.length > 8) {
                    val start = s2.substring(0, 8)
                    val end = s2.substring(8, s2.length)
                    s2 = "$start $end"
                }
                // The watcher is detached around setText because setText fires onTextChanged again
                // and would re-enter this method without end; the cursor is then forced to the
                // end, even after a mid-text edit.
                et_login_phone.removeTextChangedListener(this)
                //重新设置文本并将光标移到末尾
                et_login_phone.setText(s2)
                et_login_phone.setSelection(et_login_phone.text.toString().length)
                et_login_phone.addTextChangedListener(this)
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
    }

    override fun initView() {
        iv_title_left.visibility = View.VISIBLE
        tv_title_right.visibility = View.VISIBLE
        // The right title item is the switch to verification-code login, handled together with the
        // back arrow in onClick.
        tv_title_right.text = "验证码登录"
        //点击事件
        bindViewClick()
    }

    private fun bindViewClick() {
        clear_pwd.setOnClickListener(this) //清除密码
        wechat_login.setOnClickListener(this) //微信登录
        see_pwd.setOnClickListener(this) //查看密码
        btn_login.setOnClickListener(this)
        login_ic_pro.setOnClickListener(this)
        login_ic_prv.setOnClickListener(this)
        login_ic_child.setOnClickListener(this)
        clear_phone.setOnClickListener(this) //清除手机号
        tv_title_right.setOnClickListener(this) //跳转验证码登录
        iv_title_left.setOnClickListener(this) //跳转验证码登录
        tv_lc_login.setOnClickListener(this) //跳转验证码登录
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back never finishes this screen directly; it is consumed (true) and routes to the
        // code-login page instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            jumpLoginIcPage()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun jumpLoginIcPage() {
        // Spaces from the 3-4-4 grouping are removed so the target page receives plain digits in
        // its "data" extra.
        val phone = et_login_phone.text.toString().replace(" ", "")
        ARouter.getInstance().build("/user/loginIc").withString("data", phone).navigation()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_title_right,
            R.id.iv_title_left,
            R.id.tv_lc_login -> jumpLoginIcPage()
            R.id.clear_phone -> et_login_phone.setText("")
            R.id.clear_pwd -> et_login_pwd.setText("")
            // The CheckBox has already toggled when onClick runs, so isChecked gives the new
            // state: checked shows the password, unchecked masks it.
            R.id.see_pwd -> et_login_pwd.inputType = InputType.TYPE_CLASS_TEXT or
                    if ((view as CheckBox).isChecked) InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_TEXT_VARIATION_PASSWORD
            R.id.btn_login -> {
                AppUtils.hideKeyBoard(this)
                val etPhone = et_login_phone.text.toString().replace(" ", "")
                // Spaces are stripped here only for the debug comparison; later steps read the
                // password field again without stripping.
                val etPwd = et_login_pwd.text.toString().replace(" ", "")
                //调试模式 ↓
                if (Constants.IsDebug && TextUtils.equals(etPhone, "00000002023") && TextUtils.equals(etPwd, "admin123456")) {
                    startActivity(Intent(this@LoginActivityUP, GSBaseLibControllerActivity::class.java))
                    return
                }
                //调试模式 ↑
                //按钮未选中时提示输入问题
                if (!btn_login.isSelected) {
                    //手机号码
                    if (et_login_phone.text.toString().length < 13) {
                        showToast("请输入正确的手机号")
                        return
                    }
                    //密码
                    if (et_login_pwd.text.toString().length < 6) {
                        showToast("请输入正确的密码")
                        return
                    }
                }
                // Login is gated by ClickUtils.isNotRepeatClick for this id and then by the
                // agreement checkbox, which gets focus when unchecked.
                if (ClickUtils.isNotRepeatClick(R.id.btn_login)) {
                    if (!shopping_pay_cb.isChecked()) {
                        showToast("请先阅读并同意《" + BXConfig.APP_NAME + "用户协议》及《隐私权政策》《儿童用户隐私权政策》")
                        shopping_pay_cb.requestFocus()
                        return
                    }
                    // Final guard on the formatted text: 13 phone characters and a password of at
                    // least 6 before the salt request starts.
                    if (et_login_phone.text.length == 13 && et_login_pwd.text.length >= 6) {
                        requestSalt()
                    }
                }
            }

            R.id.wechat_login -> {
                if (ClickUtils.isNotRepeatClick(R.id.wechat_login)) {
                    GSWeChatUtil.wxLogin(this@LoginActivityUP)
                }
            }

            R.id.login_ic_pro -> if (ClickUtils.isNotRepeatClick(R.id.login_ic_pro)) jumpWeb(BXConfig.USER_AGREEMENT) //用户使用协议
            R.id.login_ic_prv -> if (ClickUtils.isNotRepeatClick(R.id.login_ic_prv)) jumpWeb(BXConfig.PRIVACY_POLICY) //隐私权政策
            R.id.login_ic_child -> if (ClickUtils.isNotRepeatClick(R.id.login_ic_child)) jumpWeb(BXConfig.CHILDREN_POLICY) //儿童隐私权政策
            else -> {
            }
        }
    }

    private fun jumpWeb(path: String) {
        // The policy page URL is Constants.H5FileHttpStringNew followed by the given path, opened
        // through the "/base/GSWeb" route.
        ARouter.getInstance().build("/base/GSWeb").withString("url", Constants.H5FileHttpStringNew + path).navigation()
    }

    /**2密码登录 step1 获取盐，其响应body json字段 salt ,非必填*/
    private fun requestSalt() {
        // Step 1: GET with name set to the digits-only phone. The progress dialog opened here is
        // closed on each failure branch, or later by dealLoginUPHttpData or the login failure
        // callback.
        val params = hashMapOf<String, String>()
        val phone = et_login_phone.text.toString().replace(" ", "")
        params["name"] = phone
        showProgressDialog()
        lifecycleScope.launch {
            // lifecycleScope ties the request to this activity, so the coroutine is cancelled if
            // the activity is destroyed before the response.
            when (val httpResult = GSOkHttpUtil.get<SaltEntity>("api/Util/Salt", params)) {
                is HttpResult.Success -> {
                    val entity = httpResult.data
                    if (entity != null) {
                        GSLog.d(TAG, "login()--->$entity")
                        val salt = entity.salt
                        // A null salt is passed on as an empty string, so the hash then covers
                        // only the inner MD5.
                        login(salt ?: "")
                    } else {
                        dismissProgressDialog()
                    }
                }
                else               -> {
                    dismissProgressDialog()
                    showToast(getString(R.string.network_error_please_retry))
                }
            }
        }
    }

    /**2密码登录 step2 密码登录*/
    private fun login(salt: String) {
        val md5Pwd = et_login_pwd.text.toString()
        // Hash is md5(md5(raw password) + salt); e.g. salt "ab" hashes the hex of md5(pwd) with
        // "ab" appended. The raw field text is used, spaces included.
        val encryptPwd = MD5Utils.md5(MD5Utils.md5(md5Pwd) + salt)
        val params = hashMapOf<String, String>()
        val phone = et_login_phone.text.toString().replace(" ", "")
        params["Phone"] = phone
        params["Password"] = encryptPwd
        params["ClientId"] = Variables.clientId
        val act = this@LoginActivityUP
        val apiUrl = "api/30/Student/LoginByPassword"
        // The first lambda handles a parsed GSStudentInfoPackage; the trailing lambda receives a
        // message that is shown as a toast after the dialog is closed.
        apiUrl.requestPost(HashMap<String, Any>(params), success = { stuInfoPack: GSStudentInfoPackage ->
            dealLoginUPHttpData(stuInfoPack)
        }) {
            dismissProgressDialog()
            showToast(it)
        }
    }

    /**2密码登录 step3 处理登录返回数据*/
    private fun dealLoginUPHttpData(stuInfoPack: GSStudentInfoPackage) {
        // Step 3 order matters: refreshGlobalVariable must run before cacheUserInfo, which reads
        // Variables.userListString and StudyVariables.PASSPORT_OPEN set there.
        GSLog.d(TAG, "dealLoginUPHttpData()--->$stuInfoPack")
        dismissProgressDialog()
        //刷新全局属性值
        refreshGlobalVariable(stuInfoPack)
        //刷新token
        TokenHelper.changeToken(stuInfoPack.pToken ?: "", stuInfoPack.pRefreshToken ?: "")
        //缓存用户信息
        cacheUserInfo(stuInfoPack)
        //根据返回结果跳转不同页面
        val appendData = stuInfoPack.students
        // existDifferentPwd takes priority over the student list when jumpPage chooses the next
        // screen.
        jumpPage(appendData, stuInfoPack.existDifferentPwd)
    }

    /**更新全局变量*/
    private fun refreshGlobalVariable(stuInfoPack: GSStudentInfoPackage) {
        // Also resets Constants.PASSPORT_NET_IS_OPEN to false and flags lists for refresh; the
        // student list is kept both as objects and as fastjson text.
        Variables.PTOKEN = stuInfoPack.pToken
        Variables.PREFRESHTOKEN = stuInfoPack.pRefreshToken
        Constants.isRefreshList = true
        StudyVariables.PASSPORT_OPEN = stuInfoPack.isOpenPassport
        Constants.PASSPORT_NET_IS_OPEN = false
        Variables.userListString = JSON.toJSONString(stuInfoPack.students) //用户列表
        Constants.GS_ID = stuInfoPack.gsId
        Variables.userInfoList = stuInfoPack.students //用户列表
    }

    /**缓存用户信息*/
    private fun cacheUserInfo(stuInfoPack: GSStudentInfoPackage) {
        // The same "<FLAVOR>_userInfo" preferences file is written again in jumpPage; apply()
        // commits in the background.
        val sp = getSharedPreferences(BXConfig.FLAVOR + "_userInfo", Context.MODE_PRIVATE)
        val edit = sp.edit()
        edit.putString(Constants.SP_GS_ID_KEY, stuInfoPack.gsId)
        edit.putString("PTOKEN", stuInfoPack.pToken) //PTOKEN
        edit.putString("PREFRESHTOKEN", stuInfoPack.pRefreshToken) //PREFRESHTOKEN
        edit.putBoolean("PASSPORT_OPEN", StudyVariables.PASSPORT_OPEN)
        edit.putString("list", Variables.userListString) //学生列表
        edit.apply()
    }

    /**
     * existDifferentPwd sends the user to the reset tips; otherwise a list below 2 entries logs in
     * with its first student, and a longer list goes to UserListActivity.
     */
    private fun jumpPage(appendData: List<GSStudentInfo>, existDifferentPwd: Boolean) {
        AppUtils.hideKeyBoard(this)
        if (existDifferentPwd) {
            //存在不同密码（密码不一致）
            et_login_pwd.setText("")
            et_login_phone.requestFocus()
            ARouter.getInstance().build("/user/resetPwdTips").navigation()
        } else {
            if (appendData.size < 2) {
                //学生列表只有一个
                val studentInfo = appendData[0]
                Variables.userInfo = JSON.toJSONString(studentInfo) //设置用户的信息
                // Variables.userInfo is set before this check, so a too-simple password stops here
                // with the change-password dialog shown, but the JSON is already stored.
                if (!checkPwdIsCompliance(studentInfo)) {
                    return
                }
                if ("true" == studentInfo.infoCompleted) {
                    // The previous student's code is read before gsStudentInfo is replaced below,
                    // so the two can be compared to see whether the same student logged in again.
                    val preCode = Variables.gsStudentInfo?.code
                    Constants.ChangeStuNeedRefresh = true
                    val sp = getSharedPreferences(BXConfig.FLAVOR + "_userInfo", Context.MODE_PRIVATE)
                    // Saves the student JSON and marks the privacy agreement for the current
                    // Constants.privacyVer.
                    sp.edit().putString("data", Variables.userInfo).putString("privacy" + Constants.privacyVer, "agree").apply()
                    Variables.gsStudentInfo = studentInfo
                    // If MainActivity is already in the stack, an existing ResetPasswordActivity
                    // means routing to main. Otherwise, the same student when re-login is needed,
                    // or no re-login need at all, just closes the login pages. A different student
                    // clears the task via jumpMainPage.
                    if (isActivityExist(MainActivity::class.java)) {
                        //判断ResetPasswordActivity是否存在
                        if (isActivityExist(ResetPasswordActivity::class.java)) {
                            ARouter.getInstance().build("/main/main").navigation()
                            finish()
                        } else {
                            if (StudyVariables.NEED_RELOGIN_PASSPORT) {
                                if (Variables.gsStudentInfo?.code == preCode) {
                                    finish()
                                    //关闭验证码登录页
                                    repeat(3) {
                                        ActivityCollector.getAppManager().finishActivity(LoginActivityIC::class.java)
                                    }
                                } else {
                                    jumpMainPage()
                                }
                            } else {
                                finish()
                                //关闭验证码登录页
                                repeat(3) {
                                    ActivityCollector.getAppManager().finishActivity(LoginActivityIC::class.java)
                                }
                            }
                        }
                    } else {
                        jumpMainPage()
                    }
                    // Reached on every infoCompleted path, including those that only finish this
                    // screen.
                    InMainUtil.showInMain("登录成功")
                } else {
                    // Incomplete profile: the password is cleared before opening the profile
                    // completion route.
                    et_login_pwd.setText("")
                    et_login_phone.requestFocus()
                    ARouter.getInstance().build("/user/perfectInfo").navigation()
                }
            } else {
                // With several students, only the first is passed to the password check; the whole
                // list goes to UserListActivity as JSON.
                if (checkPwdIsCompliance(appendData[0])) {
                    val intent = Intent(this@LoginActivityUP, UserListActivity::class.java)
                    intent.putExtra("data", JSON.toJSONString(appendData))
                    et_login_pwd.setText("")
                    et_login_phone.requestFocus()
                    startActivity(intent)
                }
            }
        }
    }

    private fun jumpMainPage() {
        // NEW_TASK together with CLEAR_TASK leaves the main route as the only activity in the new
        // task.
        ARouter.getInstance().build("/main/main").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
    }

    private fun checkPwdIsCompliance(studentInfo: GSStudentInfo): Boolean {
        val pwd = et_login_pwd.text.toString()
        // Uses the unstripped field text. When PWDUtils reports it as simple, the student is
        // stored in Variables.gsStudentInfo before the dialog, and false stops the caller's
        // navigation.
        if (PWDUtils.pwdIsSimple(pwd)) {
            Variables.gsStudentInfo = studentInfo
            showChangePwdDialog()
            return false
        }
        return true
    }

    /**
     * 根据Activity类名判断是否存在当前activity堆栈中
     */
    fun isActivityExist(clazz: Class<*>): Boolean {
        // Delegates to ActivityCollector's own record of open activities.
        return ActivityCollector.getAppManager().isActivityExist(clazz)
    }

    /**显示修改密码弹框*/
    private fun showChangePwdDialog() {
        // Left button ("返回") leads to code login with the current phone; right button ("修改密码")
        // clears the password and opens the reset-password route.
        val zx = CustomDialogZX(this, "", "系统检测您的密码过于简单，为增强网络账户安全，我们善意提醒您立即更改账户密码，如暂不更改密码，您可以返回后通过手机验证码登录", "返回", "修改密码")
        zx.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
            override fun onRightClick() {
                zx.dialogDismiss()
                //跳转设置密码页面
                et_login_pwd.setText("")
                et_login_phone.requestFocus()
                ARouter.getInstance().build("/user/resetPwd").navigation()
            }

            override fun onLeftClick() {
                zx.dialogDismiss()
                jumpLoginIcPage()
            }
        })
        zx.dialogShow()
    }
}
