/*
 * Each provideActivityCache call returns a new HashMap-backed cache whose methods are
 * synchronized, so separate callers never share entries.
 */
package com.soldador.largeclasshomework.util.cache

/**
 * 内存缓存：页面级缓存为一个普通的键值表，随页面销毁清空
 */
class MemoryCacheProvider private constructor() {

    fun provideActivityCache(): Cache<String, Any> = object : Cache<String, Any> {
        private val map = HashMap<String, Any>()

        @Synchronized
        override fun put(key: String, value: Any?): Any? = if (value == null) map.remove(key) else map.put(key, value)

        @Synchronized
        override fun get(key: String): Any? = map[key]

        @Synchronized
        override fun clear() = map.clear()
    }

    companion object {
        private val instance = MemoryCacheProvider()

        @JvmStatic
        fun getInstance(): MemoryCacheProvider = instance
    }
}
