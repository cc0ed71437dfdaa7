/*
 * Gson helpers for turning beans into JSON text.
 */
package com.soldador.main.util.gson

import com.google.gson.Gson

object JsonUtils {
    private val gson = Gson()

    /** 对象转 JSON 字符串，null 转为 "null" */
    @JvmStatic
    fun parseBean2json(bean: Any?): String = gson.toJson(bean)
}
