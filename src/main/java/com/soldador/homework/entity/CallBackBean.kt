/*
 * Serializable answer item that HomeWorkWebview builds from the page's JSON array of answers.
 */
package com.soldador.homework.entity

import java.io.Serializable

/**
 * 页面回调的作答数据：key 为选项/图片 key，contentText 为作答内容
 */
class CallBackBean : Serializable {
    var key: String? = null
    var contentText: String? = null
    var childContentId: Int? = null
}
