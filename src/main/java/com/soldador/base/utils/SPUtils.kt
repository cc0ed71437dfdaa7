/*
 * SharedPreferences by file name: getInstance(context, name) opens the named preferences file
 * (e.g. Constants.SP_SET_CACHE for the settings page's eye-mode switch).
 */
package com.soldador.base.utils

import android.content.Context
import android.content.SharedPreferences

class SPUtils private constructor(private val sp: SharedPreferences) {

    fun getBoolean(key: String, defValue: Boolean = false): Boolean = sp.getBoolean(key, defValue)

    fun put(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context, spName: String): SPUtils =
                SPUtils(context.applicationContext.getSharedPreferences(spName, Context.MODE_PRIVATE))
    }
}
