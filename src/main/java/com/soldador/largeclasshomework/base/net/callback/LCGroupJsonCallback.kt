/*
 * Reads errorCode from the raw JSON reply before the base callback parses the body; a reply that
 * is not JSON is logged and parsing still goes on.
 */
package com.soldador.largeclasshomework.base.net.callback

import com.soldador.axxolcomm.utils.ReportLog
import com.gsbaselib.net.callback.GSJsonCallback

/**
 * JSON 结果返回：正文按 GSHttpResponse<T> 读取，读出 errorCode 的回复也记入日志
 */
abstract class LCGroupJsonCallback<T> : GSJsonCallback<T>() {

    override fun parseResult() {
        try {
            mErrorCode = com.alibaba.fastjson.JSON.parseObject(mResponse)?.getString("errorCode")
        } catch (e: Exception) {
            ReportLog.log("LCGroupJsonCallback", "解析异常，msg=${e.message}")
        }
        super.parseResult()
    }
}
