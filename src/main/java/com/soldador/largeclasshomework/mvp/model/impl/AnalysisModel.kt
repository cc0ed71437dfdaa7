/*
 * Fetches analysis data over the network and keeps values in a process-wide in-memory cache,
 * recording every key it writes so onDestroy can evict exactly those entries and cancel the
 * request tagged tagReqDetail. putCache stores values, and getCache and checkCacheIsExist read
 * them back by key. An empty key makes every cache method return early.
 */
package com.soldador.largeclasshomework.mvp.model.impl

import android.text.TextUtils
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.soldador.largeclasshomework.LargeClassHomeworkApi
import com.soldador.largeclasshomework.genHttpTag
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.mvp.base.BaseModel
import com.soldador.largeclasshomework.mvp.contract.AnalysisContract
import com.gsbaselib.net.GSRequest

class AnalysisModel : BaseModel(), AnalysisContract.Model {

    /**
     * Holds only keys written through putCache, so entries placed in the static cache by other
     * code survive onDestroy.
     */
    private val cacheKeys = HashSet<String>()
    private val tagReqDetail: String = genHttpTag(this)

    override fun onDestroy() {
        for (cacheKey in cacheKeys) {
            CacheMemoryStaticUtils.remove(cacheKey)
        }
        cacheKeys.clear()
        GSRequest.cancelHttpRequest(tagReqDetail)
    }

    override fun obtainAnalysisData(params: Map<String, String>, callback: LCStringCallback) {
        // The request carries tagReqDetail, which lets onDestroy cancel it if it is still running.
        GSRequest.startRequest(LargeClassHomeworkApi.VIEW_ANALYSIS, 2, params, tagReqDetail, callback)
    }

    override fun putCache(key: String, value: Any?) {
        if (key.isEmpty()) {
            return
        }
        // A null value is dropped without recording its key, so a later checkCacheIsExist on that
        // key returns false.
        if (value == null) {
            return
        }
        cacheKeys.add(key)
        CacheMemoryStaticUtils.put(key, value)
    }


    override fun getCache(key: String): String {
        if (key.isEmpty()) {
            return ""
        }
        return CacheMemoryStaticUtils.get<String>(key) ?: ""
    }


    override fun checkCacheIsExist(key: String): Boolean {
        if (key.isEmpty()) {
            return false
        }
        // A missing entry becomes "", so the result is false. For example, key "a" never put gives
        // false, and key "a" holding "x" gives true.
        val cache = CacheMemoryStaticUtils.get<String>(key) ?: ""
        return checkMemoryRight(key, cache)
    }

    /**
     * Returns true only when both key and cache are non-empty.
     */
    private fun checkMemoryRight(key: String, cache: String?): Boolean {
        return try {
            if (TextUtils.isEmpty(key)) {
                return false
            }
            if (TextUtils.isEmpty(cache)) {
                return false
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
