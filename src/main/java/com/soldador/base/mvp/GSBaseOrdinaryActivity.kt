/*
 * Base activity that sets up a subclass layout and reports lifecycle events to Umeng analytics and
 * push. onCreate records the push app start every time, page timing runs from onStart to onStop,
 * and the progress dialog is dismissed on both pause and stop.
 */
package com.soldador.base.mvp

import android.os.Bundle
import com.soldador.base.BaseActivity
import com.soldador.base.BaseSdkConfig
import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent

abstract class GSBaseOrdinaryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val layout = getLayoutId()
        // A zero layout id also skips setStatusBarColor and initView, so a subclass that returns 0
        // must build its views itself.
        if (layout != 0) {
            setContentView(layout)
            setStatusBarColor()
            initView()
        }
        PushAgent.getInstance(this).onAppStart()
    }

    open fun setStatusBarColor() {

    }

    abstract fun getLayoutId(): Int
    abstract fun initView()

    override fun onStart() {
        super.onStart()
        MobclickAgent.onPageStart(TAG)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        loadData()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
        dismissProgressDialog()
    }

    override fun onStop() {
        super.onStop()
        MobclickAgent.onPageEnd(TAG)
        dismissProgressDialog()
    }

    open fun collectClick(key: String, value: String?) {
        // Click events are dropped silently while BaseSdkConfig.baseManager is unset.
        if (BaseSdkConfig.baseManager != null) {
            BaseSdkConfig.baseManager!!.getBIManager().collectClick(TAG, key, value)
        }
    }

    private fun loadData() {

    }
}
