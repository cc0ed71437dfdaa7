/*
 * Reply of the SMS-code endpoint, read with fastjson (keys match regardless of case):
 * {"ResultType": 0, "Message": "...", "AppendData": "<code>", "Code": 10030002}.
 * resultType 0 = sent, 7 = account abnormal, 10 = profile incomplete; any other resultType with
 * code 10030002 means a captcha must be passed first.
 */
package com.soldador.base.entity

class SendCodeEntity {
    var resultType: Int = 0

    var message: String? = null

    /**
     * 测试环境下为验证码文本
     */
    var appendData: Any? = null

    /**
     * 业务错误码，10030002 需要图形验证
     */
    var code: Int = 0
}
