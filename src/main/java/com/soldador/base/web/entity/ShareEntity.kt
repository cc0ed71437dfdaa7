package com.soldador.base.web.entity

import java.io.Serializable

/**
 * 分享内容，网页 nativeShare 传来的 JSON 或页面参数。
 * shareType：2 分享图片，13 小程序卡片（同时带网页），其余为网页。
 */
class ShareEntity : Serializable {
    var title: String? = null
    var desc: String? = null
    /** 缩略图地址 */
    var icon: String? = null
    /** 小程序封面图地址 */
    var image: String? = null
    var url: String? = null
    /** 小程序页面路径 */
    var minPath: String? = null
    var name: String = ""
    var shareType: String? = null
    /** 图片数据，没有链接时作为缩略图 */
    var shareImage: ByteArray? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
