/*
 * Parses the reply of the login-token service. The envelope is read into GSResultData, and
 * AppendData is parsed into clazz as gsData. A result type other than "200" shows Message as a
 * toast, but the result is still returned. Any exception while parsing is logged and gives null.
 */
package com.soldador.base.utils

import android.content.Context
import com.alibaba.fastjson.JSON
import com.soldador.base.entity.GSResultData

/**
 * 解析登录令牌服务（Auth/...）的返回：信封与主接口相同 {"ResultType", "Message", "AppendData"}，
 * 但成功为 "200"。结果原样交给调用方（由调用方判断 resultType），不是 "200" 时弹出 Message；
 * JSON 无法解析时返回 null。
 */
object GSRemoteDataAuthUtil {
    private const val SUCCESS = "200"

    @JvmStatic
    fun <T> praseData(context: Context?, json: String?, clazz: Class<T>): GSResultData<T>? {
        return try {
            @Suppress("UNCHECKED_CAST")
            val result = JSON.parseObject(json, GSResultData::class.java) as GSResultData<T>? ?: return null
            val data = result.appendData
            // A null or empty AppendData leaves gsData null instead of being parsed.
            result.gsData = if (data.isNullOrEmpty()) null else JSON.parseObject(data, clazz)
            if (result.resultType != SUCCESS) {
                ToastUtil.show(context, result.message)
            }
            result
        } catch (e: Exception) {
            LogUtil.e("GSRemoteDataAuthUtil.praseData:$e")
            null
        }
    }
}
