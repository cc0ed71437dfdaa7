/*
 * Base fragment that runs initView once the host activity is created. It reports resume and pause
 * to Umeng against that host activity and dismisses any progress dialog on pause and on stop.
 */
package com.soldador.base.mvp

import android.os.Bundle
import com.soldador.base.BaseFragment
import com.soldador.base.BaseSdkConfig
import com.umeng.analytics.MobclickAgent

/**
 *
 * Fragment基类
 *
 */

abstract class GSBaseOrdinaryFragment : BaseFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    abstract fun initView()

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(activity)
        loadData()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(activity)
        dismissProgressDialog()
    }

    override fun onStop() {
        super.onStop()
        dismissProgressDialog()
    }

    /**
     * Clicks are forwarded with TAG only when BaseSdkConfig.baseManager is set, and are otherwise
     * ignored.
     */
    open fun collectClick(key: String?, value: String?) {
        if (BaseSdkConfig.baseManager != null) {
            BaseSdkConfig.baseManager!!.getBIManager().collectClick(TAG, key, value)
        }
    }

    private fun loadData() {

    }

}
