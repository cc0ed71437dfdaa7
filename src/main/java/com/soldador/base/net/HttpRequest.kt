/*
 * Coroutine requests of the base activities and fragments: the path is relative to
 * Variables.serverUrl, and the reply's data is parsed as T (see GSOkHttpUtil.get/post).
 */
package com.soldador.base.net

import com.soldador.base.net.model.HttpResult

object HttpRequest {
    suspend inline fun <reified T> get(url: String, params: HashMap<String, String>): HttpResult<T> {
        return GSOkHttpUtil.get<T>(url, params)
    }

    suspend inline fun <reified T> post(url: String, params: HashMap<String, Any>): HttpResult<T> {
        return GSOkHttpUtil.post<T>(url, params)
    }
}
