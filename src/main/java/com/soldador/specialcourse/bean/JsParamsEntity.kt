/*
 * Pairs an event type string with optional fastjson JSONObject params, which default to null.
 */
package com.soldador.specialcourse.bean

import com.alibaba.fastjson.JSONObject

import java.io.Serializable

class JsParamsEntity(
    var type: String = "", //audioEvent
    var params: JSONObject? = null
): Serializable
