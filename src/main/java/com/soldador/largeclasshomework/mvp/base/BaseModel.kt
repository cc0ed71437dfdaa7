/*
 * Gives models a per-instance key-value cache that is created on first use and emptied when an
 * observed lifecycle owner is destroyed. Reads and writes with a null or empty key never touch the
 * cache, and the destroy callback clears it and then detaches itself from the owner.
 */
package com.soldador.largeclasshomework.mvp.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.soldador.largeclasshomework.util.cache.Cache
import com.soldador.largeclasshomework.util.cache.MemoryCacheProvider

open class BaseModel : IModel, LifecycleObserver {

    // Set once the lazy cache has been created, so destroying does not force its creation
    private var isMCacheInit = false

    /**
     * Synchronized lazy creation means concurrent first calls still build a single cache and set
     * the flag once.
     */
    private val mCache: Cache<String, Any> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        isMCacheInit = true
        MemoryCacheProvider.getInstance().provideActivityCache()
    }

    override fun onDestroy() {}

    override fun putCacheData(key: String?, value: Any?) {
        if (key.isNullOrEmpty()) return
        mCache.put(key, value)
    }

    override fun getCacheData(key: String?): Any? {
        return if (key.isNullOrEmpty()) null else mCache.get(key)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        if (isMCacheInit) mCache.clear()
        owner.lifecycle.removeObserver(this)
    }

}
