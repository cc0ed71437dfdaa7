/*
 * A single callback a retry dialog calls when the user asks to try again.
 */
package com.soldador.specialcourse.activity

/** 出错弹框的重试 */
interface OnRetryLickListener {
    fun onRetry()
}
