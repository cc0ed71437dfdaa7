/*
 * Minimal cache contract: put returns the value it replaced, get returns null when the key is
 * absent, and clear empties it.
 */
package com.soldador.largeclasshomework.util.cache

interface Cache<K, V> {
    fun put(key: K, value: V?): V?

    fun get(key: K): V?

    fun clear()
}
