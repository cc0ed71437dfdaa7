/*
 * Serializable result holder; both fields stay 0 until a response fills them in.
 */
package com.soldador.specialcourse.bean

import java.io.Serializable

/**
 * 提交答案的返回：是否答对、得到的金币
 */
class GetCoinResp : Serializable {
    var answerRight: Int = 0      //1-答对
    var gold: Int = 0
}
