/*
 * Stand-in for the maker's base library com.gsbaselib (not served): requestGet, a page's GET request
 * (the path relative to the server address), done as the app's BaseActivity does its own.
 */
package com.gsbaselib.utils.upload

import com.soldador.base.mvc.BaseActivity

inline fun <reified T> requestGet(
    url: String,
    params: Map<String, String?>,
    activity: BaseActivity,
    noinline success: (T) -> Unit,
    noinline error: ((String) -> Unit)? = null
) = activity.requestGet(url, params, activity, success, error)
