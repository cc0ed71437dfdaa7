/*
 * Lets a logged-in user set a new password after confirming an SMS code sent to their phone.
 * initView resolves the phone number and wires the views; the get-code tap calls sendPhone, and
 * dealSendCode handles the reply. On success it starts a 60-second MyCount countdown that blocks
 * the get-code view. For code 10030002 it opens a captcha Flutter page, whose FlutterMessageEvent
 * arrives through EventBus and repeats the send with verified "true". The finish button is enabled
 * by judgeBtnEnable, checked by judgePwdIsEnable, and sent by submitData, whose reply dealBackData
 * turns into a logout. The EventBus registration in onCreate and the timer are both released in
 * onDestroy.
 */
package com.soldador.user.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.soldador.base.BXConfig
import com.soldador.base.BaseFlutterActivity
import com.soldador.base.entity.FlutterMessageEvent
import com.soldador.base.entity.GSResultData
import com.soldador.base.entity.SendCodeEntity
import com.soldador.base.global.Constants
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.global.requestSuccess
import com.soldador.base.helper.UserInfoManager
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.BaseUtils
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.base.utils.InMainUtil
import com.soldador.base.utils.PWDUtils
import com.soldador.base.utils.setTextChange
import com.soldador.user.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 修改密码
 *
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/user/resetPwd")
class ResetPasswordActivity: BaseActivity() {

    /**
     * The countdown started after a successful send; null when none runs, and reset to null by
     * countDownCancel.
     */
    private var count: MyCount? = null
    /**
     * Set once in initView and sent by both requests; it stays null when neither account source
     * has a phone.
     */
    private var phone: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_psw)
        // Needed so onEventMainThread receives the captcha page's result; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this)
        initView()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        BaseUtils.sendBP("密码重置页面", hashMapOf("label" to "revise_key_page_impr"))
        findViewById<TextView>(R.id.tv_title_text).text = "修改密码"
        bindViewClick()
        //获取手机号
        if(TextUtils.isEmpty(Variables.gsStudentInfo!!.phone)){
            if(!TextUtils.isEmpty(Variables.userInfoList!![0].phone)){
                phone = Variables.userInfoList!![0].phone
            }else{
                InMainUtil.showInMain("账号信息获取失败")
            }
        }else{
            phone = Variables.gsStudentInfo!!.phone
        }
        phone?.let {
            // Masks the middle digits: "13812345678" gives "138" + "****" + "5678". A number of 7
            // or fewer characters leaves the hint unchanged.
            if(phone!!.length > 7){
                val substring = phone!!.substring(0, 3)
                val substring1 = phone!!.substring(7)
                findViewById<TextView>(R.id.hint_tv).text = substring+"****"+substring1
            }
        }

        // The clear icon shows only while the field has focus and holds text; the text listener in
        // bindViewClick updates it on every edit as well.
        findViewById<EditText>(R.id.sure_code_edit).setOnFocusChangeListener { v, hasFocus ->
            findViewById<ImageView>(R.id.clear_code).visibility =
                if (hasFocus) { if (findViewById<EditText>(R.id.sure_code_edit).text.isNotEmpty()) View.VISIBLE else View.GONE } else View.GONE
        }
        findViewById<ImageView>(R.id.clear_code).setOnClickListener {
            findViewById<EditText>(R.id.sure_code_edit).setText("")
        }
    }

    /**
     * Any posted FlutterMessageEvent triggers a resend with verified "true", the path taken after
     * the captcha page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) // 在ui线程执行
    fun onEventMainThread(event: FlutterMessageEvent) {
        GSLog.d(TAG, "onEventMainThread()--->$event")
        sendPhone("true")
    }

    /**
     * 发送验证码
     */
    private fun sendPhone(verified: String = "false") {
        //获取登录token
        val loginToken =  if(TextUtils.isEmpty(Variables.gsStudentInfo!!.loginToken)){
            // The token comes from the student info first, then from the first userInfoList entry;
            // otherwise a message shows and an empty string is used.
            if(Variables.userInfoList!=null && !TextUtils.isEmpty(Variables.userInfoList!![0].loginToken)){
                Variables.userInfoList!![0].loginToken
            }else{
                InMainUtil.showInMain("账号信息获取失败")
                ""
            }
        }else{
            Variables.gsStudentInfo!!.loginToken
        }
        val params = HashMap<String, String?>()
        params["phone"] = phone // 手机号
        params["type"] = "1"
        // "false" for a plain tap on get-code, "true" when resent after the captcha event.
        params["verified"] = verified
        val url = Constants.GSNewHttpString + "api/V3/SMS/VerificationCode"
        // dealSendCode moves to the UI thread itself before it touches any views.
        GSOkHttpUtil.requestGET(url, loginToken!!, params as Map<String, String>, requestSuccess {
            dealSendCode(it)
        })

    }

    /**
     * 发送验证码返回
     */
    fun dealSendCode(httpData: String){
        try {
            GSLog.d(TAG, "dealSendCode()--->$httpData")
            // A parse failure lands in the catch below, which closes the progress dialog and shows
            // a message.
            var entity: SendCodeEntity = JSONObject.parseObject<SendCodeEntity>(httpData, object : TypeReference<SendCodeEntity?>() {})
            runOnUiThread {
                dismissProgressDialog()
                when(entity.resultType){
                    0->{
                        //发送成功，开始倒计时
                        if(TextUtils.isEmpty(entity.message)){
                            // In debug builds appendData is cast to String and toasted.
                            if(Constants.IsDebug && entity.appendData != null){
                                showToast(entity.appendData as String)
                            }
                            countDownStart()
                        }else{
                            showToast(entity.message)
                        }
                    }
                    7->{
                        //账户存在异常，提示联系客服
                        showToast("账户存在异常，请联系"+ BXConfig.MSG_CUSTOMER_SERVICE_NAME +"进行处理")
                    }
                    10->{
                        ARouter.getInstance().build("/user/perfectInfo").navigation()
                    }
                    else->{
                        // Any other resultType with this code opens the captcha page, whose result
                        // returns through onEventMainThread.
                        if (entity.code == 10030002) {
                            BaseFlutterActivity.jump(this@ResetPasswordActivity, "/gsCaptchaPage")
                        } else {
                            showToast(entity.message)
                        }
                    }

                }
            }


        }catch (e: Exception){
            e.printStackTrace()
            runOnUiThread {
                dismissProgressDialog()
                showToast("验证码发送失败，请稍后重试")
            }
        }
    }



    /**
     * 按键监听接口
     */
    private fun bindViewClick() {
        // Every tap sends at once; repeat taps are blocked only while countDownStart has the view
        // disabled.
        findViewById<TextView>(R.id.get_verification_code).setOnClickListener {
            sendPhone()
        }
        findViewById<Button>(R.id.complete_btn).setOnClickListener {
            // The enabled state only checks lengths; matching and complexity are checked here, at
            // submit time.
            if (judgePwdIsEnable()) {
                submitData() //提交数据
            }
        }
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener {
            //关闭当前页
            ActivityCollector.getAppManager().finishActivity()
        }

        // Each edit in any of the three fields re-runs judgeBtnEnable, so the button follows the
        // current input.
        findViewById<EditText>(R.id.sure_code_edit).setTextChange {
            val btnEnable = judgeBtnEnable()
            findViewById<ImageView>(R.id.clear_code).visibility =
                if (findViewById<EditText>(R.id.sure_code_edit).text.isNotEmpty()) View.VISIBLE else View.GONE
            findViewById<Button>(R.id.complete_btn).isEnabled = btnEnable
        }
        findViewById<EditText>(R.id.input_psw_edit).setTextChange {
            val btnEnable = judgeBtnEnable()
            // Editing either password hides the previous error.
            disTipsView()
            findViewById<Button>(R.id.complete_btn).isEnabled = btnEnable
        }
        findViewById<EditText>(R.id.repeat_psw_edit).setTextChange {
            val btnEnable = judgeBtnEnable()
            disTipsView()
            findViewById<Button>(R.id.complete_btn).isEnabled = btnEnable
        }
    }

    /**
     * 前台判断密码能否提交
     */
    private fun judgePwdIsEnable(): Boolean {
        // The trim predicate removes leading and trailing characters up to and including space,
        // control characters among them. submitData trims the same way, so the checked values are
        // the values sent.
        val pswStr = findViewById<EditText>(R.id.input_psw_edit).text.toString().trim { it <= ' ' }
        val surePswStr = findViewById<EditText>(R.id.repeat_psw_edit).text.toString().trim { it <= ' ' }
        // Mismatch is checked first, so the complexity message appears only when both entries are
        // equal.
        if (pswStr != surePswStr) {
            findViewById<ImageView>(R.id.iv_exclamation).visibility = View.VISIBLE
            findViewById<View>(R.id.red_line).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_red_tips).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_red_tips).text = "两次输入的密码不一致，请重新输入"
            return false
        }

        // The complexity rule itself is in PWDUtils.pwdIsSimple; the message describes letters
        // plus digits and 8 to 18 characters.
        if (PWDUtils.pwdIsSimple(pswStr)) {
            findViewById<TextView>(R.id.tv_red_tips).text =
                "密码需包含英文字母和数字且在8-18位之间"
            findViewById<ImageView>(R.id.iv_exclamation).visibility = View.VISIBLE
            findViewById<View>(R.id.red_line).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_red_tips).visibility = View.VISIBLE
            return false
        }
        disTipsView()
        return true
    }

    /**
     * 按钮状态判断
     */
    private fun judgeBtnEnable(): Boolean {
        val pswStr = findViewById<EditText>(R.id.input_psw_edit).text.toString().trim { it <= ' ' }
        val surePswStr = findViewById<EditText>(R.id.repeat_psw_edit).text.toString().trim { it <= ' ' }
        val codeStr = findViewById<EditText>(R.id.sure_code_edit).text.toString().trim { it <= ' ' }
        // Only minimum lengths are checked. A 5-character code keeps the button off; 8-character
        // passwords with a 6-character code turn it on.
        return if (codeStr.isEmpty() || pswStr.isEmpty() || surePswStr.isEmpty() || pswStr.length < 8
            || surePswStr.length < 8 || codeStr.length < 6
        ) {
            false
        } else {
            true
        }
    }

    /**
     * 隐藏tips 显示
     */
    private fun disTipsView() {
        findViewById<ImageView>(R.id.iv_exclamation).visibility = View.GONE
        findViewById<View>(R.id.red_line).visibility = View.GONE
        // INVISIBLE keeps the tip's space in the layout, while the icon and line are removed with
        // GONE.
        findViewById<TextView>(R.id.tv_red_tips).visibility = View.INVISIBLE
    }

    private fun countDownStart() {
        // All three flags are cleared until MyCount.onFinish restores them.
        findViewById<TextView>(R.id.get_verification_code).isClickable = false
        findViewById<TextView>(R.id.get_verification_code).isFocusable = false
        findViewById<TextView>(R.id.get_verification_code).isEnabled = false
        // 60000 ms in all with 1000 ms ticks, so the label counts down once a second for a minute.
        count = MyCount(60000, 1000)
        count?.start()
    }

    private fun countDownCancel() {
        // Calling this again does nothing, because count is reset to null.
        if (count != null) {
            count?.cancel()
            count = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so onTick and onFinish no longer update views after the activity is
        // destroyed.
        countDownCancel()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 提交修改密码
     */
    private fun submitData() {
        //获取登录token
        val loginToken =  if(Variables.gsStudentInfo != null && TextUtils.isEmpty(Variables.gsStudentInfo!!.loginToken)){
            // The same fallback order as sendPhone: the first userInfoList entry is used only when
            // the student token is empty.
            if(Variables.userInfoList!!.isNotEmpty() && !TextUtils.isEmpty(Variables.userInfoList!![0].loginToken)){
                Variables.userInfoList!![0].loginToken
            }else{
                InMainUtil.showInMain("账号信息获取失败")
                ""
            }
        }else{
            Variables.gsStudentInfo!!.loginToken
        }
        val map = HashMap<String, Any?>()
        map["Phone"] = phone
        map["Password"] = findViewById<EditText>(R.id.input_psw_edit).text.toString().trim { it <= ' ' }
        // Both fields are sent, although judgePwdIsEnable has already made sure they match.
        map["ConfirmationPassword"] = findViewById<EditText>(R.id.repeat_psw_edit).text.toString().trim { it <= ' ' }
        map["VerificationCode"] = findViewById<EditText>(R.id.sure_code_edit).text.toString().trim { it <= ' ' }

        GSOkHttpUtil.requestPOST(true, context, Constants.GSNewHttpString + "api/30/Student/ModifyPasswordByVerificationCode", loginToken!!, map as Map<String, Any>, requestSuccess {
            dealBackData(it)
        })
    }

    /**
     * 修改密码结果处理
     */
    private fun dealBackData(httpData: String){
        try {
            val result: GSResultData<*>? = GSRemoteDataUtil.parse(httpData, Any::class.java)
            // Any non-null parse result leads to the success toast and a logout; a null result or
            // an exception shows nothing.
            if(result!= null){
                runOnUiThread {
                    showToast("修改成功，请重新登录")
                    // After the logout the user must sign in again with the new password.
                    UserInfoManager.logout()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 为空或包含空白字符时返回true
     */
    fun isBlank(str: String?): Boolean {
        // Returns true for null, for empty, or when any character is whitespace: "ab c" gives
        // true, "abc" gives false.
        if (str != null) {
            val length = str.length
            if (length != 0) {
                for (i in 0 until length) {
                    if (Character.isWhitespace(str[i])) {
                        return true
                    }
                }
                return false
            }
        }
        return true
    }

    /**
     * 计时器
     *
     * @param millisInFuture    总时长
     * @param countDownInterval 间隔时间
     */
    inner class MyCount(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Restores the get-code label and makes the view tappable again.
         */
        override fun onFinish() {
            findViewById<TextView>(R.id.get_verification_code).text = "获取验证码"
            findViewById<TextView>(R.id.get_verification_code).isClickable = true
            findViewById<TextView>(R.id.get_verification_code).isFocusable = true
            findViewById<TextView>(R.id.get_verification_code).isEnabled = true
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 59400 ms remaining shows "59s".
            findViewById<TextView>(R.id.get_verification_code).text =
                (millisUntilFinished / 1000).toString() + "s 重新获取"
        }
    }


}
