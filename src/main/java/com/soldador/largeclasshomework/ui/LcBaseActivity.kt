/*
 * Base of the large-class homework screens: the layout comes from initView, then the presenter
 * from providePresenter, then initData. It adds the loading dialog, click logs and the runtime
 * permissions (EasyPermissions) the screens use, and destroys the presenter with the screen.
 */
package com.soldador.largeclasshomework.ui

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import com.gsbiloglib.builder.GSConstants
import com.gsbiloglib.log.GSLogUtil
import com.gstudentlib.base.STBaseActivity
import com.soldador.largeclasshomework.mvp.base.IPresenter
import pub.devrel.easypermissions.EasyPermissions

abstract class LcBaseActivity<P : IPresenter> : STBaseActivity(), View.OnClickListener,
    EasyPermissions.PermissionCallbacks {


    /**
     * onCreate fills this from providePresenter, so it stays null for screens that do not override
     * that. onDestroy clears it.
     */
    var mPresenter: P? = null
        protected set

    private var loadingDialog: Dialog? = null

    /** 返回页面布局 */
    abstract fun initView(savedInstanceState: Bundle?): Int

    abstract fun initData(savedInstanceState: Bundle?)

    open fun providePresenter(): P? = null

    /**
     * The order matters. Views exist before the presenter is made, and both exist before initData,
     * so initData can find views and use mPresenter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(initView(savedInstanceState))
        mPresenter = providePresenter()
        initData(savedInstanceState)
    }

    override fun onClick(v: View?) {}

    override fun showLoadingProgressDialog() {
        // A new dialog is not built while one is showing or while the activity is finishing. This
        // avoids stacking several loading dialogs.
        if (isFinishing || loadingDialog?.isShowing == true) return
        loadingDialog = Dialog(this).apply {
            setContentView(ProgressBar(this@LcBaseActivity))
            setCancelable(false)
            show()
        }
    }

    override fun dismissLoadingProgressDialog() {
        // The dialog is dismissed only if it is showing. The reference is dropped in any case, so
        // the next show builds a fresh dialog.
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
        loadingDialog = null
    }

    /** 点击日志 */
    override fun collectClickEvent(key: String, value: String) {
        GSLogUtil.collectClickLog(GSConstants.p?.currRefer, key, value)
    }

    fun hasPermissions(vararg perms: String): Boolean = EasyPermissions.hasPermissions(this, *perms)

    fun requestPermissions(rationale: String, requestCode: Int, vararg perms: String) {
        EasyPermissions.requestPermissions(this, rationale, requestCode, *perms)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing the result to EasyPermissions is what triggers onPermissionsGranted and
        // onPermissionsDenied for this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {}

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {}

    /**
     * The dialog is dismissed and the presenter destroyed before super.onDestroy, while the window
     * still exists.
     */
    override fun onDestroy() {
        dismissLoadingProgressDialog()
        mPresenter?.onDestroy()
        mPresenter = null
        super.onDestroy()
    }
}
