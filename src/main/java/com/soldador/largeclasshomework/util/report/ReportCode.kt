/*
 * Holds the event codes that tag follow-read and similarity-score analytics reports. They sit in a
 * companion object so that callers use them as ReportCode.NAME without creating an instance.
 */
package com.soldador.largeclasshomework.util.report

class ReportCode {
    /**
     * These are plain vals, not const, so Java callers reach them through Companion getters rather
     * than as static fields.
     */
    companion object {
        /**
         * 出现跟读的页面埋点-进入页面
         */
        val FOLLOW_READ_PAGE = "XSD586"

        /**
         * 跟读题起源埋点
         */
        val FOLLOW_READ_ORIGIN = "XSD5877"

        /**
         * 跟读题结束评测(全局) 点击上传按钮埋点
         */
        val FOLLOW_READ_END_EALUATE = "XSD588"

        /**
         * 跟读题结束评测(全局) 进入回放按钮埋点
         */
        val FOLLOW_READ_PALY_BACK = "XSD589"

        /**
         * 翻译按钮点击
         */
        val FOLLOW_READ_TRANSLATE = "XSD590"

        /**
         * 点击提交按钮
         */
        val FOLLOW_READ_SUBMIT_RESULT = "XSD591"

        /**
         * 在结果数据返回时
         */
        val FOLLOW_READ_RESULT = "XSD592"

        /**
         * 跟读题结果点击上传音频
         */
        val FOLLOW_EVALUATE_CODE = "XSD_626"

        /**
         * 听后选择页以及听后转述页以及选择结果页--相似度获取埋点
         */
        val SIMILAR_SCORE_ANALYSIS = "XSD_724"
    }
}
