/*
 * Presenters implement it to receive a model request's result or failure.
 */
package com.soldador.largeclasshomework.base.service.callback

/**
 * 接口回调：成功时带回结果（实体或字符串），失败时带回错误码与信息
 */
interface OnServerCallback {
    fun onOK(data: Any?)

    fun onError(code: Int, msg: String?)
}
