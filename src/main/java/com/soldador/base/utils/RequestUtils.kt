/*
 * Builds OkHttp request bodies. A parameter map is serialized with fastjson into a UTF-8 JSON
 * body, and a file is wrapped as a body typed image/jpeg.
 */
package com.soldador.base.utils

import com.alibaba.fastjson.JSONObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

object RequestUtils {
    fun createRequestBody(params: Map<String,Any?>): RequestBody{

        val jsonStr = JSONObject.toJSONString(params)

        // The JSON text is parsed back into a JSONObject and serialized again, so the body is
        // fastjson's output for that object rather than the raw string from the map.
        val jsonObject = JSONObject.parseObject(jsonStr)

        return jsonObject.toString().toRequestBody(
            "application/json;charset=utf-8".toMediaType()
        )
    }

    fun getImageFileBody(file: File): RequestBody{
        return file.asRequestBody(
            "image/jpeg".toMediaType())
    }
}
