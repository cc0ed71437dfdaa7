/*
 * Passport tokens returned by Auth/RefreshToken. Callers read them through getpToken() and
 * getpRefreshToken(), so the tokens are fields with those explicit getters ("" when absent).
 */
package com.soldador.base.entity

class GSAuthToken {
    @JvmField
    var pToken: String? = null

    @JvmField
    var pRefreshToken: String? = null

    fun getpToken(): String = pToken ?: ""

    fun getpRefreshToken(): String = pRefreshToken ?: ""
}
