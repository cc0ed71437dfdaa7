/*
 * State shared with the study centre (TOL) SDK: whether the passport login is open, whether the
 * passport must be logged in again, and the gsId of the signed-in user. Callers use both the
 * property form and getX()/setX(), so the flags are fields with explicit accessors.
 */
package com.soldador.base.global

object StudyVariables {

    /**
     * passport 是否开启，取自登录返回的 isOpenPassport，存于 "PASSPORT_OPEN"
     */
    @JvmField
    var PASSPORT_OPEN: Boolean = true

    @JvmStatic
    fun getPASSPORT_OPEN(): Boolean = PASSPORT_OPEN

    @JvmStatic
    fun setPASSPORT_OPEN(open: Boolean) {
        PASSPORT_OPEN = open
    }

    /**
     * 是否需要重新登录 passport
     */
    @JvmField
    var NEED_RELOGIN_PASSPORT: Boolean = false

    @JvmStatic
    fun getNEED_RELOGIN_PASSPORT(): Boolean = NEED_RELOGIN_PASSPORT

    /**
     * 学习中心的 gsId，即登录时保存的 Constants.GS_ID
     */
    @JvmStatic
    val GS_ID: String
        get() = Constants.GS_ID ?: ""
}
