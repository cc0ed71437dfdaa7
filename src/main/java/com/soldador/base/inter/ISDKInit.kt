/*
 * ARouter provider that starts the third-party SDKs (push, analytics, crash reporting, customer
 * service ...). The launcher calls initSdk only after the user has agreed to the privacy policy,
 * so nothing is collected before consent.
 */
package com.soldador.base.inter

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 同意隐私政策后初始化各 SDK
 */
interface ISDKInit : IProvider {
    fun initSdk()
}
