/*
 * Holds a warrant id and its expiry, both nullable until set.
 */
package com.soldador.largeclasshomework.mvp.model.entity

/**
 * 语音评测引擎的鉴权信息
 */
class ReciteSignatureBean {
    var warrant_id: String? = null
    var expire_at: Long? = null
}
