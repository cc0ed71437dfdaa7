package com.soldador.weex.util

/**
 * 标记供 Weex 页面调用的模块方法；uiThread 为 true 时在主线程执行
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class JSMethod(val uiThread: Boolean = true)
