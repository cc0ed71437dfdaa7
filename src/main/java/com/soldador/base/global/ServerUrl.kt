/*
 * Builds a main-API address from a path such as "api/V3/Student/userInfo": the path goes after
 * Variables.serverUrl. Pages call it as an extension on themselves (appendServerUrl(path) or
 * this.appendServerUrl(path)); some call the static form with the page as first argument.
 */
package com.soldador.base.global

/**
 * 主接口地址 + path
 */
fun Any.appendServerUrl(path: String): String = Variables.serverUrl + path

/**
 * 同上，页面作为第一个参数传入
 */
@JvmName("appendServerUrlOf")
fun appendServerUrl(owner: Any, path: String): String = owner.appendServerUrl(path)
