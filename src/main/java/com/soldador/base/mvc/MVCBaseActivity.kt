/*
 * Adds Umeng page analytics, paired across resume and pause, and dismisses any progress dialog on
 * pause, stop and destroy. It also releases the Umeng share API when the activity is destroyed.
 */
package com.soldador.base.mvc

import android.text.TextUtils
import com.soldador.base.global.Variables
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI

abstract class MVCBaseActivity : com.soldador.base.BaseActivity() {

    protected fun isLoginInvalid(): Boolean {
        // True when there is no student info or its code is null or empty.
        return TextUtils.isEmpty(Variables.gsStudentInfo?.code)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
        dismissProgressDialog()
    }

    override fun onStop() {
        super.onStop()
        dismissProgressDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissProgressDialog()
        UMShareAPI.get(this).release()
    }

    companion object {
        const val pageName = "BaseActivity"
    }
}
