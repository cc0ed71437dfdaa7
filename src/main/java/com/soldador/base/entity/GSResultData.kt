/*
 * Envelope of a callback-path reply: {"ResultType": 0, "Message": "...", "AppendData": <payload>}.
 * fastjson matches the keys regardless of case, and an object payload lands in appendData as its
 * JSON text; GSRemoteDataUtil then parses that text into gsData.
 */
package com.soldador.base.entity

open class GSResultData<T> {
    /**
     * 结果类型："0" 成功（Auth 接口为 "200"），"2" 登录失效
     */
    var resultType: String? = null

    var message: String? = null

    /**
     * 原始数据的 JSON 文本
     */
    var appendData: String? = null

    /**
     * appendData 解析后的数据
     */
    @JvmField
    var gsData: T? = null

    /**
     * 数据按调用处要的类型取出（Java 调用处直接赋值或强转）
     */
    @Suppress("UNCHECKED_CAST")
    fun <R> getGSData(): R = gsData as R

    fun setGSData(data: T?) {
        gsData = data
    }
}
