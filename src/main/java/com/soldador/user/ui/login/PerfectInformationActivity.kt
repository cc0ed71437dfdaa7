/*
 * Screen where a student who has just logged in fills in name, grade and gender before entering
 * the app. It parses the stored student record into tempStudentInfo, pre-fills the form from it,
 * and keeps gradID and genderId as the values actually sent. The grade comes back from
 * PerfectGradeActivity through onActivityResult, and the gender comes from a bottom-sheet wheel.
 * submit posts the form with the stored code and login token, and dealSubmit handles the reply on
 * the handler. On a completed reply it merges and saves the returned record and picks where to
 * navigate; otherwise it logs out or shows the server message.
 */
package com.soldador.user.ui.login

import com.soldador.main.studentapp.main.MainActivity
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.soldador.base.BXConfig
import com.soldador.base.entity.GSGrade
import com.soldador.base.entity.GSResultData
import com.soldador.base.entity.GSStudentInfo
import com.soldador.base.global.Constants
import com.soldador.base.global.appendServerUrl
import com.soldador.base.global.requestSuccess
import com.soldador.base.global.StudyVariables
import com.soldador.base.global.Variables
import com.soldador.base.helper.UserInfoManager
import com.soldador.base.inter.IPushService
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.ui.widget.WheelView
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.AppUtils
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.base.utils.InMainUtil
import com.soldador.base.utils.setTextChange
import com.soldador.base.utils.TokenHelper
import com.soldador.routerservice.AxxRouterManager
import com.soldador.user.R
import com.soldador.user.ui.ResetPasswordActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.activity_perfect_info.*

import java.util.HashMap

@com.alibaba.android.arouter.facade.annotation.Route(path = "/user/perfectInfo")
class PerfectInformationActivity : BaseActivity() {
    /**
     * Grade id sent by submit. It starts at "3" and is replaced by the stored grade when that
     * grade has a name, and later by PerfectGradeActivity's result.
     */
    private var gradID = "3"
    /**
     * Order matters: index 0 maps to genderId "1" and index 1 to "2" through getGenderId and the
     * index rules in initWheelView and showChooseGenderDialog.
     */
    private val genderData: Array<String> = arrayOf("男", "女")
    private var genderDialog: BottomSheetDialog? = null
    private var wheelView: WheelView? = null
    /**
     * Gender id sent by submit, default "2". The wheel listener rewrites it on every scroll, and
     * getDefaultGenderTxt turns it into the label.
     */
    private var genderId = "2"
    private var genderIdOnOpen = "2"
    /**
     * Supplies the pre-filled values, the code and loginToken for the request, and the identity
     * fields copied into the server reply.
     */
    private var tempStudentInfo: GSStudentInfo? = null

    companion object {
        private const val CHOOSE_GRADE_CODE = 0x72
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_perfect_info)
        // This must run before initView, because initDefaultUserInfo, submit and dealSubmit all
        // dereference tempStudentInfo.
        tempStudentInfo = JSON.parseObject(Variables.userInfo, GSStudentInfo::class.java)
        initView()
    }

    override fun initView() {
        super.initView()
        // Order matters. Defaults load before the name filters are installed, so a stored name set
        // in initDefaultUserInfo bypasses the character filter and the 15-character limit. The
        // gender dialog is built last so its wheel starts at the loaded genderId.
        onViewClicked()
        initBottomTips()
        initDefaultUserInfo()
        addEtNameTextChangeMonitor()
        initGenderFilterDialog()
    }

    private fun initBottomTips() {
        val builder = SpannableStringBuilder()
        builder.append("  为了能够给您提供更精准的推荐服务，我们需要收集您的以上信息。您可以先行跳过，在需要使用的时候再填写。")
        // The span replaces the two leading spaces (0..2) with the ic_tips icon, so the icon sits
        // in front of the tip text.
        builder.setSpan(ImageSpan(this, R.drawable.ic_tips), 0, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        tv_tips!!.text = builder
    }

    private fun initDefaultUserInfo() {
        // With no stored record the fields stay empty, the button stays unselected, and gradID and
        // genderId keep their defaults.
        if (tempStudentInfo == null) return
        if (!TextUtils.isEmpty(tempStudentInfo!!.gradeName)) {
            tv_grade.text = tempStudentInfo!!.gradeName
            // gradID is overwritten only when there is a grade name to show, which keeps the label
            // and the id in step.
            gradID = tempStudentInfo!!.grade!!
        }
        if (!TextUtils.isEmpty(tempStudentInfo!!.name)) {
            et_name.isSelected = false
            et_name.setText(tempStudentInfo!!.name)
        }
        if (!TextUtils.isEmpty(tempStudentInfo!!.gender)) {
            setGenderName()
        }
        controlSubmitBtnStatus()
    }

    private fun setGenderName() {
        // The label falls back to the male text for anything other than "1" or "2". genderId still
        // keeps the raw stored value, and that value goes into the request unchanged.
        genderId = tempStudentInfo!!.gender!!
        tv_gender.text = getDefaultGenderTxt()
    }

    private fun getDefaultGenderTxt(): String? {
        return when (genderId) {
            "1" -> "男"
            "2" -> "女"
            else -> "男"
        }
    }

    private fun addEtNameTextChangeMonitor() {
        // The custom filter replaces each inserted chunk with clearLimitStr's result; for example,
        // pasting "Tom3!王" inserts "Tom王". LengthFilter then caps the total at 15 characters.
        et_name.filters = arrayOf(InputFilter { source, _, _, _, _, _ ->
            clearLimitStr(source.toString())
        }, InputFilter.LengthFilter(15))
        et_name.setTextChange {
            controlSubmitBtnStatus()
        }
    }

    private fun initGenderFilterDialog() {
        genderDialog = BottomSheetDialog(this)
        // Back presses and outside taps do not close the sheet; only the cancel and confirm views
        // dismiss it.
        genderDialog!!.setCancelable(false)
        genderDialog!!.setCanceledOnTouchOutside(false)
        val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_select_gender, null)
        contentView.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            genderDialog!!.dismiss()
            genderId = genderIdOnOpen
        }
        // Confirm only refreshes the label and the button state, because the wheel listener has
        // already written genderId while scrolling.
        contentView.findViewById<View>(R.id.tv_confirm).setOnClickListener {
            genderDialog!!.dismiss()
            tv_gender.text = getDefaultGenderTxt()
            controlSubmitBtnStatus()
        }
        initWheelView(contentView)
        genderDialog!!.setContentView(contentView)
    }

    private fun initWheelView(contentView: View) {
        wheelView = contentView.findViewById(R.id.wv_gender)
        wheelView?.apply {
            setEntries(*genderData)
            // The starting index is taken from genderId at build time; showChooseGenderDialog sets
            // it again each time the sheet opens.
            currentIndex = if (genderId == "2") 1 else 0
            visibleItems = 2 // 同时显示的item个数
            // Maps the index back to a name and then to an id; for example, index 1 gives "女",
            // which gives "2".
            setOnWheelChangedListener { view, _, _ ->
                val itemText = genderData[view.getCurrentIndex()]
                genderId = getGenderId(itemText)
            }
        }
    }

    private fun dealSubmit(httpData: String?) {
        try {
            // Parsing runs on the calling thread, and the UI work is posted to the handler. The
            // catch covers only the parsing and the post; the posted block runs later, outside
            // this try.
            val resultBean: GSResultData<GSStudentInfo> = GSRemoteDataUtil.praseDataWithError(httpData, GSStudentInfo::class.java)
            handler.post {
                // "0" carries a student record to save, "2" clears the session and logs out, and
                // "5" checks the message for two duplicate cases before falling back to a toast.
                when (resultBean.resultType) {
                    "0" -> {
                        val gsStudentInfo: GSStudentInfo? = resultBean.gsData
                        if (gsStudentInfo != null) {
                            // Only a reply with infoCompleted equal to "true" is saved. Any other
                            // value shows the completion prompt and leaves the user on this
                            // screen.
                            if ("true" == gsStudentInfo.infoCompleted) {

                                // 如果当前登出的用户和当前登录的用户不是同一人，那么登录成功后强制跳转到首页
                                val code = Variables.getGsStudentInfo()?.code

                                // Identity, school, coin and avatar fields are copied from the
                                // stored record into the reply before it is saved, so the
                                // persisted JSON keeps them.
                                gsStudentInfo.studentId = tempStudentInfo!!.studentId
                                gsStudentInfo.userId = tempStudentInfo!!.userId
                                gsStudentInfo.gsId = tempStudentInfo!!.gsId
                                gsStudentInfo.schoolName = tempStudentInfo!!.schoolName
                                gsStudentInfo.goldNum = tempStudentInfo!!.goldNum
                                gsStudentInfo.headerImgUrl = tempStudentInfo!!.headerImgUrl
                                Variables.setUserInfo(JSON.toJSONString(gsStudentInfo))
                                //判断是否需要刷新成长记录数据
                                Constants.ChangeStuNeedRefresh = true
                                // Writes the same JSON to the flavor-specific prefs file, along
                                // with the agreement flag keyed by the privacy version. commit()
                                // writes synchronously, before any navigation starts.
                                getSharedPreferences(BXConfig.FLAVOR + "_userInfo", Context.MODE_PRIVATE).edit().putString("data", Variables.getUserInfo()).putString("privacy" + Constants.privacyVer, "agree").commit()
                                Variables.setGsStudentInfo(gsStudentInfo)
                                TokenHelper.initAiXueXiUserInfo()

                                // Navigation depends on what ActivityCollector reports. When this
                                // first check fails, jumpMainPage clears the whole task.
                                if (!ActivityCollector.getAppManager().isActivityExist(MainActivity::class.java)) {
                                    jumpMainPage()
                                } else {
                                    // If the reset-password or bind screen is still open, this
                                    // starts a new screen and finishes only this one.
                                    if (ActivityCollector.getAppManager().isActivityExist(ResetPasswordActivity::class.java)
                                            || ActivityCollector.getAppManager().isActivityExist(LoginBindActivity::class.java)) {
                                        startActivity(Intent(context, MainActivity::class.java))
                                        finish()
                                    } else if (StudyVariables.getNEED_RELOGIN_PASSPORT()) { //需要login passport
                                        //获得code
                                        val info = Variables.getGsStudentInfo()
                                        // code was read before setGsStudentInfo, so this compares
                                        // the previous user's code with the new one. The same user
                                        // closes both login screens and this one; a different user
                                        // goes through jumpMainPage, which clears the task.
                                        if (info!!.getCode() == code) {
                                            ActivityCollector.getAppManager().finishActivity(LoginActivityIC::class.java)
                                            ActivityCollector.getAppManager().finishActivity(LoginActivityUP::class.java)
                                            finish()
                                        } else {
                                            jumpMainPage()
                                        }
                                    } else {
                                        ActivityCollector.getAppManager().finishActivity(LoginActivityIC::class.java)
                                        ActivityCollector.getAppManager().finishActivity(LoginActivityUP::class.java)
                                        finish()
                                    }
                                }
                                // Runs after every navigation branch above.
                                InMainUtil.showInMain("登录成功")
                                AxxRouterManager.getInstance().getService(IPushService::class.java).bindUserCode()
                            } else {
                                InMainUtil.showInMain("信息未完善，请完善信息")
                            }
                        } else {
                            showToast("亲，您的手机网络不太顺畅哦~")
                        }
                    }
                    "2" -> {
                        UserInfoManager.cleanUserInfoCache(this@PerfectInformationActivity)
                        hideAndFinish()
                        UserInfoManager.logout()
                    }
                    "5" -> {
                        // Both duplicate messages get the same dialog; only the content text
                        // differs. The width is set after show() to 80% of the display width, for
                        // example 960 px on a 1200 px display.
                        if (resultBean.message!!.contains("该卡号已被使用")){
                            var dialog = android.app.AlertDialog.Builder(context,R.style.WinDialog).create()
                            var c = layoutInflater.inflate(R.layout.dialog_cancle, null)
                            var connent = c.findViewById<View>(R.id.register_dialog_content) as TextView
                            var i_know = c.findViewById<View>(R.id.register_two_i_know) as TextView
                            var cancle = c.findViewById<View>(R.id.register_two_cancel) as TextView
                            var title = c.findViewById<View>(R.id.register_dialog_title) as TextView
                            title.text="提示"
                            connent.text = "该卡号已被使用，请致电55550100登记说明情况"
                            cancle.visibility = View.GONE
                            i_know.text = "OK"
                            i_know.setOnClickListener { dialog.dismiss() }
                            dialog.setView(c)
                            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                            dialog.show()
                            val activity = context as Activity
                            val d = activity.windowManager.defaultDisplay
                            val p = dialog.window!!.attributes
                            p.width = (d.width * 0.8).toInt()
                            dialog.window!!.attributes = p
                        }else if (resultBean.message!!.contains("此教育ID已被使用")){
                            var dialog = android.app.AlertDialog.Builder(context,R.style.WinDialog).create()
                            var c = layoutInflater.inflate(R.layout.dialog_cancle, null)
                            var connent = c.findViewById<View>(R.id.register_dialog_content) as TextView
                            var i_know = c.findViewById<View>(R.id.register_two_i_know) as TextView
                            var cancle = c.findViewById<View>(R.id.register_two_cancel) as TextView
                            var title = c.findViewById<View>(R.id.register_dialog_title) as TextView
                            title.text="提示"
                            connent.text = "此教育ID已被使用，请致电55550100登记说明情况"
                            cancle.visibility = View.GONE
                            i_know.text = "OK"
                            i_know.setOnClickListener { dialog.dismiss() }
                            dialog.setView(c)
                            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                            dialog.show()
                            val activity = context as Activity
                            val d = activity.windowManager.defaultDisplay
                            val p = dialog.window!!.attributes
                            p.width = (d.width * 0.8).toInt()
                            dialog.window!!.attributes = p
                        }else if (!resultBean.message!!.contains("找不到与请求")) {
                            InMainUtil.showInMain(resultBean.message)
                        }
                    }
                    else -> {
                        if (!resultBean.message!!.contains("找不到与请求")) {
                            InMainUtil.showInMain(resultBean.message)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called by the back button and by the resultType "2" branch.
     */
    private fun hideAndFinish() {
        AppUtils.hideKeyBoard(this)
        ActivityCollector.getAppManager().finishActivity()
    }

    fun submit() {
        val name: String = et_name.text.toString().trim()
        // An empty name becomes "学生" plus four random lowercase letters, for example "学生qkzd".
        // This is reachable through tv_title_right, which skips checkUserInfoIsNotEmpty.
        var s: String? = if (TextUtils.isEmpty(name)) {
            "学生" + generateUserName()
        } else {
            name
        }
        var gradeId: String? = gradID
        // gradID is empty only if the stored or picked grade value was empty. In that case it
        // falls back to "3", the same as the field default.
        if (TextUtils.isEmpty(gradeId)) {
            gradeId = "3"
        }
        val params: MutableMap<String, Any?> = HashMap()
        params["StudentCode"] = tempStudentInfo!!.code
        params["Name"] = s
        params["Grade"] = gradeId
        params["Gender"] = genderId
        // Sends the stored loginToken with the form, and requestSuccess passes the reply body to
        // dealSubmit.
        GSOkHttpUtil.requestPOST(true, this, appendServerUrl("api/V4/Student/ImproveInfo"), tempStudentInfo!!.loginToken!!, params as Map<String, Any>, requestSuccess { dealSubmit(it) })
    }

    private fun generateUserName(): String {
        var uname = ""
        var i = 0
        do {
            i++
            var m = (Math.random() * 26 + 97).toInt()
            val c = m.toChar()
            uname += c
        } while (i < 4)
        return uname
    }

    fun onViewClicked() {
        iv_title_left.setOnClickListener {
            hideAndFinish()
        }
        // Submits without checkUserInfoIsNotEmpty, so an empty name or grade reaches submit's
        // fallbacks.
        tv_title_right.setOnClickListener {
            submit()
        }

        tv_grade.setOnClickListener {
            jumpChooseGrade()
        }
        choose_grade.setOnClickListener {
            jumpChooseGrade()
        }
        btn_complete.setOnClickListener {
            if (checkUserInfoIsNotEmpty()) {
                submit()
            }
        }

        tv_gender.setOnClickListener {
            showChooseGenderDialog()
        }
        choose_gender.setOnClickListener {
            showChooseGenderDialog()
        }
    }

    /**
     * 跳转首页
     */
    private fun jumpMainPage() {
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, this one included,
        // which is why no finish() follows the calls to this method.
        ARouter.getInstance().build("/main/main")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation()
    }

    /**
     * 跳转选择年级页面
     */
    private fun jumpChooseGrade() {
        // Passes the current gradID so the picker receives the current choice.
        val intent = Intent(this, PerfectGradeActivity::class.java)
        intent.putExtra(Constants.EXTR_GRADE_ID, gradID)
        startActivityForResult(intent, CHOOSE_GRADE_CODE)
    }

    /**
     * 检查年级、姓名、性别是否为空
     */
    private fun checkUserInfoIsNotEmpty(): Boolean {
        // Checks run in the order name, grade, gender, and the first empty field shows its toast.
        // The name is trimmed here but not in controlSubmitBtnStatus, so a name of "  " selects
        // the button yet fails this check.
        val name: String = et_name.text.toString().trim()
        when {
            TextUtils.isEmpty(name) -> {
                showToast("请输入学生姓名")
                return false
            }
            TextUtils.isEmpty(tv_grade.text.toString()) -> {
                showToast("请选择在读年级")
                return false
            }
            TextUtils.isEmpty(tv_gender.text.toString()) -> {
                showToast(getString(R.string.please_select_gender))
                return false
            }
        }
        return true
    }

    private fun showNotEditableTips() {
        val zx = CustomDialogZX(this, "", "学员姓名输入后不可在APP上修改，是否确定？", "取消", "确定")
        if (!isFinishing) zx.dialogShow()

        zx.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
            override fun onLeftClick() {
                zx.dismissDialog()
            }

            override fun onRightClick() {
                submit()
                zx.dismissDialog()
            }
        })
    }

    private fun showChooseGenderDialog() {
        // Avoids showing the sheet twice or on a finishing activity. Before showing, it resets the
        // wheel to genderId, because the wheel may have been scrolled and then closed with cancel.
        if (!isFinishing && !genderDialog!!.isShowing) {
            genderIdOnOpen = genderId
            if (genderId == "2") {
                wheelView!!.currentIndex = 1
            } else {
                wheelView!!.currentIndex = 0
            }
            genderDialog!!.show()
        }
    }

    /**
     * 性别名称转id
     */
    private fun getGenderId(genderName: String): String {
        // Empty or unknown names default to "1", matching getDefaultGenderTxt's fallback to the
        // male text.
        if (TextUtils.isEmpty(genderName)) {
            return "1"
        }
        return when (genderName) {
            "男" -> {
                "1"
            }
            "女" -> {
                "2"
            }
            else -> {
                "1"
            }
        }
    }

    /**
     * 控制提交按钮状态
     */
    private fun controlSubmitBtnStatus() {
        // The selected state is only a visual flag. The click handler still runs
        // checkUserInfoIsNotEmpty whatever the state.
        btn_complete.isSelected = !(TextUtils.isEmpty(et_name.text.toString()) || TextUtils.isEmpty(tv_gender.text) || TextUtils.isEmpty(tv_grade.text))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this request code combined with this exact result code is handled. Any other
        // result, including a cancelled picker, leaves the grade unchanged.
        if (requestCode == CHOOSE_GRADE_CODE && resultCode == 0x19b) {
            saveChooseData(data)
        }
    }

    private fun saveChooseData(data: Intent?) {
        // Expects the "data" extra to be GSGrade JSON; its value becomes gradID and its name
        // becomes the label.
        val grade = JSON.parseObject(data!!.getStringExtra("data"), GSGrade::class.java)
        gradID = grade.value
        tv_grade.text = grade.name
        controlSubmitBtnStatus()
    }

    private fun clearLimitStr(str: String):String{
        return str.replace("[^a-zA-Z \u4e00-\u9fa5]".toRegex(),"")
    }

}
