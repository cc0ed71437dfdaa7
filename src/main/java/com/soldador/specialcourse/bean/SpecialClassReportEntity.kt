/*
 * Serializable report holder with durations in seconds and counts in items. Every number defaults
 * to 0 and finished defaults to false until the response fills them.
 */
package com.soldador.specialcourse.bean

import java.io.Serializable

/**
 * 学习报告：观看时长、答题情况与金币
 */
class SpecialClassReportEntity : Serializable {
    var watchDuration: Int = 0        //已看时长（秒）
    var totalDuration: Int = 0        //视频时长（秒）
    var questionCount: Int = 0
    var rightCount: Int = 0
    var goldCount: Int = 0
    var finished: Boolean = false     //是否看完
}
