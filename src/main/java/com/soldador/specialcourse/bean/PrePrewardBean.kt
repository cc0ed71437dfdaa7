/*
 * Serializable holder; goldCount stays 0 unless the response sets it, just as goldStauts does.
 */
package com.soldador.specialcourse.bean

import java.io.Serializable

/**
 * 上报观看时长的返回：goldStauts 1 为本次得到金币
 */
class PrePrewardBean : Serializable {
    var goldStauts: Int = 0
    var goldCount: Int = 0
}
