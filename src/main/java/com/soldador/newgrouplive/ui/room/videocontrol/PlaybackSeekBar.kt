package com.soldador.newgrouplive.ui.room.videocontrol

/**
 * 回放进度条的打点
 */
class PlaybackSeekBar {
    /** 打点：keyTime 为时间点（毫秒） */
    class TickData(var keyTime: Long = 0, var title: String = "")
}
