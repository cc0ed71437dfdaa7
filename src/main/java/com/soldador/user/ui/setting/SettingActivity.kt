/*
 * Builds the system settings screen: onCreate inflates the layout, and initView fills in the
 * version badge, cache size, login-dependent rows, eye-mode switch and masked phone before binding
 * every click handler. Most state is read from the global Variables object (student info, user
 * list, hasNew), and the eye-mode flag lives in the SP_SET_CACHE preferences. Confirm-first
 * actions such as clearing the cache, logging out or asking for the overlay permission go through
 * showDialog, which passes its block to DialogBtnClickListener. Cache clearing runs off the main
 * thread and refreshes cache_tv when it finishes.
 */
package com.soldador.user.ui.setting

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.Utils
import com.soldador.base.BXConfig
import com.soldador.base.entity.GSStudentInfo
import com.soldador.base.global.Constants
import com.soldador.base.global.StudyCons
import com.soldador.base.global.Variables
import com.soldador.base.helper.UserInfoManager
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.AppUtils
import com.soldador.base.utils.AsyncTaskEx
import com.soldador.base.utils.ClickUtils
import com.soldador.base.utils.DataCleanManager
import com.soldador.base.utils.EyeModelUtils
import com.soldador.base.utils.InMainUtil
import com.soldador.base.utils.SPUtils
import com.soldador.base.utils.ToastUtil
import com.soldador.user.R
import com.soldador.user.ui.address.AddressListActivity
import com.gsbaselib.routers.download.GamePreloadService
import com.gsbaselib.utils.upload.click
import com.qiyukf.unicorn.api.Unicorn
import com.umeng.message.IUmengCallback
import com.umeng.message.PushAgent
import kotlinx.android.synthetic.main.activity_setting.*

import q.rorbin.badgeview.QBadgeView

@com.alibaba.android.arouter.facade.annotation.Route(path = "/user/setting")
class SettingActivity : BaseActivity() {
    /**
     * Created lazily on first use, which is checkVersion during initView.
     */
    private val updatePoint: QBadgeView by lazy { QBadgeView(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        initView()
    }

    override fun initView() {
        super.initView()
        tv_title_text.text = "系统设置"

        version_code_tv.text = String.format("当前版本号%s", AppUtils.getVersionName(this))

        // checkVersion runs here, after version_code_tv has its text, because the badge may bind
        // to that view.
        checkVersion()
        displayCacheSize()
        displaySettingInfo()

        displayEyeMode()
        initPhoneNumber()

        bindViewClick()
    }

    @SuppressLint("SetTextI18n")
    private fun displaySettingInfo() {
        val gsStudentInfo: GSStudentInfo? = Variables.gsStudentInfo
        // The logout button appears only when the current student has a non-empty code.
        if (TextUtils.isEmpty(gsStudentInfo?.code)) {
            logout_btn.visibility = View.GONE
        } else {
            logout_btn.visibility = View.VISIBLE
        }

        // A null list fails the non-null check, so the switch-user row stays visible; a list of
        // zero or one users hides it.
        if (Variables.userInfoList != null && (Variables.userInfoList?.size ?: 0) < 2) {
            change_user_linear.visibility = View.GONE
        } else {
            change_user_linear.visibility = View.VISIBLE
        }
    }

    private fun displayEyeMode() {
        val openEyesModel = SPUtils.getInstance(this, Constants.SP_SET_CACHE)
                .getBoolean(Constants.SP_EYE_MODE_STATUS)
        iv_eyeModel_control.isSelected = openEyesModel

    }

    @SuppressLint("SetTextI18n")
    private fun initPhoneNumber() {
        val gsStudentInfo: GSStudentInfo? = Variables.gsStudentInfo
        var phone = ""
        // When the student has no phone, the first saved user's phone is used; otherwise the
        // student's own phone, or an empty string.
        phone = if (TextUtils.isEmpty(gsStudentInfo?.phone) && (Variables.userInfoList?.size ?: 0) > 0) {
            if (!TextUtils.isEmpty(Variables.userInfoList!![0].phone)) {
                Variables.userInfoList!![0].phone!!
            } else {
                ""
            }
        } else {
            val gsStudentInfos: GSStudentInfo? = Variables.gsStudentInfo
            if (gsStudentInfos != null && !TextUtils.isEmpty(gsStudentInfos.phone)) {
                gsStudentInfos.phone!!
            } else {
                ""
            }
        }
        // Numbers of seven characters or fewer hide the row, so the substring calls below always
        // have at least eight characters to work with.
        if (TextUtils.isEmpty(phone) || phone.length <= 7) {
            phone_linear.visibility = (View.GONE)
        } else {
            phone_linear.visibility = View.VISIBLE
            // Keeps the first three and last characters from index 7 on, e.g. "12345678901"
            // becomes "123****8901".
            phone_tv.text = "${phone.substring(0, 3)}****${phone.substring(7, phone.length)}"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the reset-password navigation below, so the login-dependent rows
        // are refreshed on return.
        if (requestCode == 1) {
            displaySettingInfo()
        }
    }

    private fun bindViewClick() {
        about_gs_linear.setOnClickListener {
            if (Variables.hasNew) BXConfig.getVersionInfo(this) else InMainUtil.showInMain("已经是最新版本")

        }

        clear_cache_linear.setOnClickListener {
            // Compares against the exact text displayCacheSize last wrote, so only the "0K" string
            // counts as empty.
            if (cache_tv.text.toString() == "0K") {
                InMainUtil.showInMain("当前没有缓存哦~")
            } else {
                showDialog("确定清除本地缓存？") {
                    clearCache()
                    // Game preload cache clearing runs only when the dialog is confirmed, and both
                    // of its callbacks do nothing.
                    val service: GamePreloadService? =
                            ARouter.getInstance().navigation(GamePreloadService::class.java)
                    service?.clearPreloadLocalCache(object : GamePreloadService.FileDeleteListener {
                        // 所有文件均被清理完毕，会回调此方法
                        override fun onSuccess() {
                        }

                        /**
                         * 某文件删除失败时，会回调此方法
                         */
                        override fun onFailed(srcFileName: String) {

                        }
                    })
                }
            }
        }

        iv_title_left.setOnClickListener { ActivityCollector.getAppManager().finishActivity() }

        about_us_linear.setOnClickListener { startActivity(Intent(this, AboutUsActivity::class.java)) }

        logout_btn.setOnClickListener {
            showDialog("确定退出登录吗？") {
                // Set only once logout is confirmed.
                StudyCons.closeLivingFloatWindow = false
                logOut()
                val service: GamePreloadService? =
                        ARouter.getInstance().navigation(GamePreloadService::class.java)
                service?.clearPreloadDownloadTask()
            }
        }

        change_psw_linear.setOnClickListener {
            // isLogin("7") gates each account-related row; nothing happens when it returns false.
            if (isLogin("7"))
                // Started for a result with request code 1, which onActivityResult handles.
                ARouter.getInstance().build("/user/resetPwd")
                        .navigation(this, 1)
        }
        change_add_linear.setOnClickListener {
            if (isLogin("7")) {
                val intent: Intent = Intent(this, AddressListActivity::class.java)
                startActivity(intent)
            }
        }
        // The selected state of the image is the eye-mode state, so a tap toggles it.
        iv_eyeModel_control.setOnClickListener { if (iv_eyeModel_control.isSelected) closeEyeMode() else openEyeMode() }

        closePush.setOnClickListener {
            // The view's selected state flips at once, before the push SDK call finishes, and
            // onFailure changes it back.
            if (closePush.isSelected) {
                closePush.isSelected = false
                val agent = PushAgent.getInstance(this)

                agent.disable(object : IUmengCallback {
                    override fun onSuccess() {

                    }

                    override fun onFailure(s: String, s1: String) {
                        runOnUiThread { closePush.isSelected = true }
                    }

                })

            } else {
                closePush.isSelected = true

                val agent = PushAgent.getInstance(this)

                agent.enable(object : IUmengCallback {
                    override fun onSuccess() {

                    }

                    override fun onFailure(s: String, s1: String) {
                        runOnUiThread { closePush.isSelected = false }
                    }
                })
            }
        }

        // The whole user list is passed as one string under the key "data".
        change_user_linear.setOnClickListener { if (isLogin("7")) ARouter.getInstance().build("/user/userListSwap").withString("data", Variables.getUserListString()).navigation() }

        // ClickUtils throttles repeat taps per view id, so quick double taps open only one web
        // page.
        login_ic_pro.setOnClickListener { if (ClickUtils.isNotRepeatClick(R.id.login_ic_pro)) jumpWeb(BXConfig.USER_AGREEMENT) }

        login_ic_prv.setOnClickListener { if (ClickUtils.isNotRepeatClick(R.id.login_ic_prv)) jumpWeb(BXConfig.PRIVACY_POLICY) }

        login_ic_child.setOnClickListener { if (ClickUtils.isNotRepeatClick(R.id.login_ic_child)) jumpWeb(BXConfig.CHILDREN_POLICY) }

        cancel_id.setOnClickListener { if (ClickUtils.isNotRepeatClick(R.id.cancel_id)) jumpWeb(Constants.cancellationApp) }

        // The safe call attaches the handler only when the view is non-null.
        llReport?.click {
            startActivity(Intent(this, ReportActivity::class.java))
        }

    }

    private fun closeEyeMode() {
        EyeModelUtils.closeEyeModel(applicationContext)
        iv_eyeModel_control.isSelected = false
        saveEyeModeStatus(false)
    }

    private fun openEyeMode() {
        // Without overlay permission on API 23 and above, the switch and saved flag stay
        // unchanged; the user must grant permission in settings and tap again.
        if (isAndroidM() && !Settings.canDrawOverlays(Utils.getApp())) showDialog("打开护眼模式需要申请悬浮窗权限，是否打开") { jumpToOverflowSettingPage() } else {
            EyeModelUtils.openEyeModel(applicationContext)
            iv_eyeModel_control.isSelected = true
            saveEyeModeStatus(true)
        }
    }

    private fun saveEyeModeStatus(open: Boolean) {
        SPUtils.getInstance(this, Constants.SP_SET_CACHE).put(Constants.SP_EYE_MODE_STATUS, open)
    }

    private fun isAndroidM(): Boolean {
        // API level 23 is Android M, the first version with a runtime overlay permission.
        return Build.VERSION.SDK_INT >= 23
    }

    fun jumpToOverflowSettingPage() {
        // Checked again because the page could be opened after permission was already granted;
        // then nothing happens.
        if (isAndroidM() && !Settings.canDrawOverlays((this))) {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
            startActivity(intent)
        }
    }

    private fun jumpWeb(path: String) {
        // The path is added directly to the base H5 URL, so it must already have the separator it
        // needs.
        ARouter.getInstance().build("/base/GSWeb").withString("url", Constants.H5FileHttpStringNew + path).navigation()
    }

    private fun logOut() {
        val agent = PushAgent.getInstance(this)

        // Reads the student code before the user info cache is cleaned below; the alias type is
        // "soldador" and the result callback is ignored.
        agent.deleteAlias(Variables.gsStudentInfo?.code, "soldador") { b, s -> }

        UserInfoManager.cleanUserInfoCache(this)
        UserInfoManager.logout()

        ToastUtil.show(applicationContext, "退出登录成功")
    }

    private fun clearCache() {
        Unicorn.clearCache()
        // Disk cleanup runs in doInBackground; the label refresh and toast run in onPostExecute.
        object : AsyncTaskEx<Void, Int, Void>() {
            override fun doInBackground(vararg voids: Void): Void? {
                DataCleanManager.clearAllCache(context)
                // The safe call skips clearing when the teacher list is null.
                Constants.TempPOPTeacherList?.clear()
                return null
            }

            // Re-reads the cache size so the "0K" check in the click handler sees the new value.
            override fun onPostExecute(aVoid: Void?) {
                displayCacheSize()
                InMainUtil.showInMain("清理成功")
                super.onPostExecute(aVoid)
            }
        }.execute()
    }

    private fun displayCacheSize() {
        // Any exception while measuring the cache shows "0 KB", which does not match the "0K" that
        // the clear-cache handler checks for.
        try {
            cache_tv.text = DataCleanManager.getTotalCacheSize(this)
        } catch (e: Exception) {
            cache_tv.text = "0 KB"
        }

    }

    private fun showDialog(title: String, block: () -> Unit) {
        // The dialog has an empty first text, the given title, and cancel and confirm buttons.
        val zx = CustomDialogZX(this, "", title, "取消", "确定")
        zx.dialogShow()
        zx.setOnBtnClickListener(DialogBtnClickListener(zx,block))
    }

    private fun checkVersion() {
        // Setting the badge style does not show it; only bindTarget below makes it visible.
        updatePoint.setBadgeGravity(Gravity.START or Gravity.CENTER_VERTICAL)
                .setBadgeText("New")
                .setBadgeTextSize(10f, true)
                .setBadgePadding(4f, true)
                .setBadgeBackgroundColor(getCompatColor(R.color.point_color))
                .setShowShadow(false)

        // With no new version the badge is hidden, and hide(false) is passed false.
        if (Variables.hasNew) updatePoint.bindTarget(version_code_tv) else updatePoint.hide(false)
    }

}
