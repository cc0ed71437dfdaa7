/*
 * Sends JSON text as the request body through GSRequest, passing the fixed value 2 along with the
 * tag and callback.
 */
package com.soldador.largeclasshomework.base.net.extention

import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.gsbaselib.net.GSRequest

/**
 * 以 JSON 文本为请求体的 POST 请求
 */
object GSReqJsonStrExtension {

    fun startRequest(url: String, json: String, tag: String, callback: LCStringCallback) {
        GSRequest.startRequest(url, 2, json, tag, callback)
    }
}
