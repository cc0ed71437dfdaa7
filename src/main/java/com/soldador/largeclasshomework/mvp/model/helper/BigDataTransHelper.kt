/*
 * Process-wide fields that one page sets and the next reads; they keep their values until
 * something overwrites them.
 */
package com.soldador.largeclasshomework.mvp.model.helper

import com.soldador.largeclasshomework.mvp.model.entity.AnalysisParam
import com.soldador.largeclasshomework.mvp.model.entity.ScoreCardEntity

/**
 * 页面间传递的大数据（不经 Intent）：成绩页交给解析页的题目列表与参数
 */
object BigDataTransHelper {
    var analysisList: ArrayList<ScoreCardEntity>? = null
    var analysisParam: AnalysisParam? = null
}
