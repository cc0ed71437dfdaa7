package com.soldador.homework.entity.correct

/**
 * 订正结果：status 0 答错，1 答对，2 答对并换下一道相似题；gold 获得的金币
 */
class CorrectHomeWorkBean {
    var status: Int = 0
    var gold: Int = 0
    var tipMsg: String? = null
}
