/*
 * Adds Umeng page analytics, paired across resume and pause, and dismisses any progress dialog on
 * pause, stop and destroy.
 */
package com.soldador.base.mvc

import com.umeng.analytics.MobclickAgent

abstract class MVCBaseFragment : com.soldador.base.BaseFragment() {

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(TAG)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(TAG)
        dismissProgressDialog()
    }

    override fun onStop() {
        super.onStop()
        dismissProgressDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissProgressDialog()
    }
}
