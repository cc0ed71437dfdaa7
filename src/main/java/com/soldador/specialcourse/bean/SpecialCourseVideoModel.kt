/*
 * A process-wide speed shared by the players and the speed dialog, starting at 1x.
 */
package com.soldador.specialcourse.bean

/**
 * 视频播放速度，各播放页共用
 */
object SpecialCourseVideoModel {
    var videoSpeed: Float = 1f
}
