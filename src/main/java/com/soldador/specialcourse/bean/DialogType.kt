package com.soldador.specialcourse.bean

/**
 * H5 弹框类型：first 说明，second 是传给页面 showDialog 的 type
 */
object DialogType {
    val dati = Pair("答题", "dati")
    val blank = Pair("金币", "coin_get")
    val resultOver = Pair("看完报告", "result_over")
    val resultNotOver = Pair("未看完报告", "result_not_over")
}
