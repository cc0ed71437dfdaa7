/*
 * Checks every string response before subclasses see it: it reads errorCode and message from the
 * JSON body, logs any error code, and passes a fixed set of codes to PassportAPI for token
 * handling before running the base parsing. getResult returns the raw response text unchanged, so
 * subclasses get the body string and decode it themselves.
 */
package com.soldador.largeclasshomework.base.net.callback

import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.soldador.axxolcomm.utils.NGLog
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.passport.PassportAPI
import com.gsbaselib.net.callback.AbsGsCallback

/**
 *
 * 类说明： String结果返回
 */
abstract class LCStringCallback : AbsGsCallback<String>() {

    // 添加其他业务通用逻辑
    override fun parseResult() {
        // An empty response returns here and skips both the error-code check and
        // super.parseResult.
        if (TextUtils.isEmpty(mResponse)) {
            ReportLog.log("parseResult", "mResponse空")
            return
        }
        try {
            val jsonResult = JSON.parseObject(mResponse)
            mErrorCode = jsonResult.getString("errorCode")
            val message = jsonResult.getString("message")
            if (mErrorCode != null){
                ReportLog.log("passPort","errorCode = $mErrorCode message =$message")
                NGLog.d("mmm, errorCode = $mErrorCode message =$message")
            }
            // 以下错误码交给 Passport 处理 token
            if ("1003" == mErrorCode || "1006" == mErrorCode ||
                "1007" == mErrorCode || "1009" == mErrorCode ||
                "1013" == mErrorCode || "1014" == mErrorCode
            ) {
                PassportAPI.getInstance().refreshTokenCallback(mErrorCode,message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val msg = e.message
            ReportLog.log("passPort","解析异常，msg=$msg")
        }
        super.parseResult()
    }

    override fun getResult(): String {
        return mResponse
    }
}
