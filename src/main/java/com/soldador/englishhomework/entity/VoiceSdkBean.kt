package com.soldador.englishhomework.entity

/**
 * 语音评测结果：result 为评测详情（overall 总分等）
 */
class VoiceSdkBean {
    var tokenId: String? = null
    var refText: String? = null
    var result: Any? = null
}
