/*
 * Envelope of a callback-path reply whose AppendData is a list, parsed item by item into listData.
 */
package com.soldador.base.entity

open class GSResultDataList<T> {
    /**
     * 结果类型，"0" 为成功
     */
    @JvmField
    var resultType: String? = null

    fun getResultType(): String? = resultType

    var listData: List<T>? = null
}
