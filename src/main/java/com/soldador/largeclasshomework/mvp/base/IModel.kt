/*
 * Base model contract; the cache methods default to doing nothing and returning null.
 */
package com.soldador.largeclasshomework.mvp.base

interface IModel {

    fun onDestroy()

    fun putCacheData(key: String?, value: Any?) {}

    fun getCacheData(key: String?): Any? = null
}
