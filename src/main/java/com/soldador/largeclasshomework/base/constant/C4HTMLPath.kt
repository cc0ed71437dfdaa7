/*
 * Addresses of the H5 pages of the large-class homework (answer sheet, score, analysis, similar
 * questions, preview), all under the app's H5 server address.
 */
package com.soldador.largeclasshomework.base.constant

import com.soldador.base.global.Variables

object C4HTMLPath {
    private val base: String get() = Variables.h5ServerUrl + "largeclass/"

    /** 答题卡 */
    val question: String get() = base + "question.html"

    /** 成绩页 */
    val result: String get() = base + "result.html"

    /** 相似题成绩页 */
    val similarDetail: String get() = base + "similarDetail.html"

    /** 解析页 */
    val analysis: String get() = base + "analysis.html"

    /** 相似题回顾 */
    val similarReview: String get() = base + "similarReview.html"
}
