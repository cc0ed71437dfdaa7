/*
 * Defines what every view offers presenters, with defaults: the loading hooks do nothing, messages
 * appear as toasts, and intents start activities.
 */
package com.soldador.largeclasshomework.mvp.base

import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.gsbaselib.utils.ToastUtil

interface IView {

    fun showLoading() {}

    fun hideLoading() {}

    fun showMessage(msg: String) {
        ToastUtil.showToast(msg)
    }

    fun launchActivity(intent: Intent) {
        ActivityUtils.startActivity(intent)
    }

    fun killMyself() {}

}
