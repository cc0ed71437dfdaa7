/*
 * Base class for the app's activities. On creation it sets up a main-thread handler, opens a
 * preferences file named after the current flavor, reports app start to the Umeng push agent and
 * registers itself with ActivityCollector. On destroy it unregisters itself. A single wait dialog
 * is created lazily and shared by the show, dismiss and toast helpers.
 */
package com.soldador.base

import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.soldador.base.global.GSLog
import com.soldador.base.loading.DialogHelper
import com.soldador.base.loading.WaitDialog
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.NetworkTools
import com.soldador.base.utils.ToastUtil
import com.umeng.message.PushAgent

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Takes the runtime subclass's simple name, so each activity logs under its own name.
     */
    val TAG: String = javaClass.simpleName
    /**
     * Assigned in onCreate. Reading it before then throws, because it is lateinit.
     */
    lateinit var handler: Handler
        protected set

    @get:JvmName("userInfoPrefs")
    protected lateinit var userInfo: SharedPreferences

    /**
     * 同 userInfo，供以 getUserInfo() 调用的页面使用
     */
    fun getUserInfo(): SharedPreferences = userInfo

    private var waitDialog: WaitDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = Handler(Looper.getMainLooper())
        // The file name follows BXConfig.FLAVOR, for example "GsEdu_userInfo", so BXConfig.init
        // must run before any activity is created.
        userInfo = getSharedPreferences("${BXConfig.FLAVOR}_userInfo", MODE_PRIVATE)
        PushAgent.getInstance(this).onAppStart()
        ActivityCollector.getAppManager().addActivity(this)
    }

    override fun onResume() {
        super.onResume()
        // Fetched again on every resume, so the field always points at the file for the current
        // FLAVOR.
        userInfo = getSharedPreferences("${BXConfig.FLAVOR}_userInfo", MODE_PRIVATE)
    }

    fun dismissProgressDialog() {
        // Skipped while the activity is finishing or destroyed, so the dialog is not touched once
        // its window is going away.
        if (!isFinishing && !isDestroyed) {
            waitDialog?.dismiss()
        }
    }

    fun showProgressDialog() {
        // Created once per activity and reused on every later call.
        if (waitDialog == null) {
            waitDialog = DialogHelper.getWaitDialog(this)
        }
        if (!isFinishing && !isDestroyed) {
            waitDialog?.let {
                if (!it.isShowing) {
                    GSLog.d(TAG,"showProgressDialog()--->${it.context}")
                    it.show()
                }
            }
        }
    }

    fun showToast(msg: String?) {
        // Any open progress dialog is closed before the toast appears.
        dismissProgressDialog()
        ToastUtil.show(this, msg)
    }

    fun showLongToast(msg: String?) {
        dismissProgressDialog()
        ToastUtil.showLong(this, msg)
    }

    fun isNetwork(): Boolean {
        return NetworkTools.isConnected(this)
    }

    fun getCompatDrawable(@DrawableRes drawableId: Int): Drawable? {
        return ContextCompat.getDrawable(this, drawableId)
    }

    fun getCompatColor(@ColorRes colorId: Int): Int {
        return ContextCompat.getColor(this, colorId)
    }

    override fun onDestroy() {
        waitDialog?.dismiss()
        super.onDestroy()
        // Removes this activity from ActivityCollector, pairing the registration made in onCreate.
        ActivityCollector.getAppManager().finishActivity(this)
    }

}
