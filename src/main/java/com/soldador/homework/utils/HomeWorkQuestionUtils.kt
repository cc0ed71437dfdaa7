package com.soldador.homework.utils

/**
 * 题型工具
 */
object HomeWorkQuestionUtils {
    /**
     * 单页展示的题型：基础题型（<6）与选择组合、完形、连线、句子题（13、14、16、17）；
     * 其余题型按小题逐页展示
     */
    @JvmStatic
    fun checkType(type: Int): Boolean = type < 6 || type == 13 || type == 14 || type == 16 || type == 17
}
