/*
 * Parses callback-style replies into GSResultData or GSResultDataList. parse is built on
 * praseDataWithError. parseList and praseDataListNoToast share parseListOrNull, which reads
 * ResultType, Message and AppendData from the raw JSON object. Each of these paths runs checkLogin
 * after parsing. On result type "2", checkLogin posts the clearing of cached user info and the
 * tokenInvalid call to a handler.
 */
package com.soldador.base.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.Utils
import com.soldador.base.BaseSdkConfig
import com.soldador.base.entity.GSResultData
import com.soldador.base.entity.GSResultDataList
import com.soldador.base.helper.UserInfoManager

/**
 * 解析回调式请求的返回：{"ResultType": 0, "Message": "...", "AppendData": 数据}。
 * ResultType "2"（登录失效）时都会清掉本地登录信息并通知 BaseSdkConfig.invalidListener。
 * parse / parseList 只把成功（"0"）的结果交给调用方，其余结果弹出 Message 后返回 null；
 * 带 WithError / NoToast 的版本不弹提示，任何结果类型都原样返回。
 * JSON 无法解析时 parse / parseList / praseDataListNoToast 返回 null，praseDataWithError 抛出异常。
 */
object GSRemoteDataUtil {
    private const val SUCCESS = "0"
    private const val LOGIN_INVALID = "2"

    /**
     * Handler on the main looper, used by checkLogin in every path where the caller passes no
     * handler of its own.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun <T> parse(json: String?, clazz: Class<T>): GSResultData<T>? {
        val result = try {
            praseDataWithError(json, clazz)
        } catch (e: Exception) {
            LogUtil.e("GSRemoteDataUtil.parse:$e")
            return null
        }
        // The login check already ran inside praseDataWithError, so a "2" result both starts the
        // re-login callback and, not being "0", shows Message and gives null.
        return if (result.resultType == SUCCESS) result else {
            ToastUtil.show(Utils.getApp(), result.message)
            null
        }
    }

    @JvmStatic
    fun <T> praseDataWithError(json: String?, clazz: Class<T>): GSResultData<T> {
        @Suppress("UNCHECKED_CAST")
        val result = JSON.parseObject(json, GSResultData::class.java) as GSResultData<T>?
                ?: throw IllegalArgumentException("empty response")
        // If AppendData fails to parse, the exception is thrown here, before checkLogin runs, and
        // reaches the caller without the login check.
        result.gsData = parseData(result.appendData, clazz)
        checkLogin(result.resultType, mainHandler, Utils.getApp())
        return result
    }

    @JvmStatic
    fun <T> parseList(json: String?, clazz: Class<T>): GSResultDataList<T>? {
        // parseListOrNull sets only resultType and listData, so Message comes back beside the
        // result for the toast.
        val (result, message) = parseListOrNull(json, clazz) ?: return null
        checkLogin(result.resultType, mainHandler, Utils.getApp())
        return if (result.resultType == SUCCESS) result else {
            ToastUtil.show(Utils.getApp(), message)
            null
        }
    }

    @JvmStatic
    fun <T> praseDataListNoToast(handler: Handler, context: Context, json: String?, clazz: Class<T>): GSResultDataList<T>? {
        val (result, _) = parseListOrNull(json, clazz) ?: return null
        checkLogin(result.resultType, handler, context)
        return result
    }

    /** 列表结果和 Message */
    private fun <T> parseListOrNull(json: String?, clazz: Class<T>): Pair<GSResultDataList<T>, String?>? {
        return try {
            val obj = JSON.parseObject(json) ?: return null
            val result = GSResultDataList<T>()
            result.resultType = obj.getString("ResultType")
            val data = obj.getString("AppendData")
            // A missing or empty AppendData gives a null list, not an empty one.
            result.listData = if (data.isNullOrEmpty()) null else JSON.parseArray(data, clazz)
            Pair(result, obj.getString("Message"))
        } catch (e: Exception) {
            LogUtil.e("GSRemoteDataUtil.parseList:$e")
            null
        }
    }

    /** AppendData 的文本转成 clazz；要 String 时原样返回，要 Object 时按 JSON 解析，不是 JSON 则为原文本 */
    @Suppress("UNCHECKED_CAST")
    private fun <T> parseData(data: String?, clazz: Class<T>): T? {
        if (data == null) {
            return null
        }
        // Example: AppendData {"a":1} comes back as that text for String, as a fastjson JSON
        // object for Object, and as a clazz instance otherwise. For Object, text that fails to
        // parse is returned as it is.
        return when (clazz) {
            String::class.java -> data as T
            Any::class.java -> (try {
                JSON.parse(data)
            } catch (e: Exception) {
                data
            }) as T
            else -> JSON.parseObject(data, clazz)
        }
    }

    private fun checkLogin(resultType: String?, handler: Handler, context: Context) {
        if (resultType == LOGIN_INVALID) {
            handler.post {
                UserInfoManager.cleanUserInfoCache(context)
                BaseSdkConfig.invalidListener?.tokenInvalid()
            }
        }
    }
}
