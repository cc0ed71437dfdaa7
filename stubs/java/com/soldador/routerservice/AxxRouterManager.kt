/*
 * Stand-in for the maker's router-service library com.soldador.routerservice (not served):
 * AxxRouterManager, a thin front of ARouter for page routes and service look-ups. Kotlin callers
 * use both AxxRouterManager.getInstance() and AxxRouterManager.instance (also on the instance),
 * Java callers AxxRouterManager.Companion.getInstance(). The BI log service has no @Route
 * provider in the app, so a built-in one backed by GSLogUtil answers for it.
 */
package com.soldador.routerservice

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.gsbiloglib.builder.GSConstants
import com.gsbiloglib.log.GSLogUtil
import com.soldador.routerservice.common.bi.IAxxBiLogService

class AxxRouterManager private constructor() {

    @get:JvmName("instanceProperty")
    val instance: AxxRouterManager
        get() = this

    fun getInstance(): AxxRouterManager = this

    fun build(path: String): Postcard = ARouter.getInstance().build(path)

    /** ARouter 的服务；没有注册实现时 IAxxBiLogService 用内置实现 */
    @Suppress("UNCHECKED_CAST")
    fun <T> getService(service: Class<T>): T {
        val found: T? = ARouter.getInstance().navigation(service)
        if (found == null && service == IAxxBiLogService::class.java) {
            return BiLogService as T
        }
        return found as T
    }

    companion object {
        private val manager = AxxRouterManager()

        @get:JvmName("instanceProperty")
        val instance: AxxRouterManager
            get() = manager

        fun getInstance(): AxxRouterManager = manager
    }

    /** 内置 BI 日志服务：交给 GSLogUtil，当前页面存于 GSConstants.p */
    private object BiLogService : IAxxBiLogService {
        override fun init(context: Context?) {}

        override fun collectPageLog(pageId: String?, refer: String?) {
            GSLogUtil.collectPageLog(pageId, refer)
        }

        override fun collectClickLog(refer: String?, key: String?, value: String?) {
            GSLogUtil.collectClickLog(refer, key, value)
        }

        override fun getCurrRefer(): String? = GSConstants.p?.currRefer

        override fun setCurrRefer(refer: String?) {
            GSConstants.p?.currRefer = refer
        }
    }
}
