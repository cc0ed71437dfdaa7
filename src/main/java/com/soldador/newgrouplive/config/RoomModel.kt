/*
 * Holds one shared, mutable room state reached through getInstance. reset swaps in a fresh object
 * with every field at its default, so references taken before reset keep the old state;
 * TransferActivity resets it on each creation.
 */
package com.soldador.newgrouplive.config

/**
 * 小组课直播间的当前状态（全局一份）
 */
class RoomModel {
    var studentId: String = ""
    /** 是否小组课 */
    var isSmallGroupClass: Boolean = false
    /** 是否小炉子形式的小组课 */
    var isSmallStoveLesson: Boolean = false
    var isShowPlayback: Boolean = false
    /** 本人是否在台上 */
    var isOnStage: Boolean = false
    var liveStatusMode: LiveStatusMode = LiveStatusMode()
    /** 主讲老师在主引擎的 id */
    var mainLolUserId: String = ""
    var mainVideoAvailable: Boolean = false
    /** 课件流是否可用 */
    var leftVideoAvailable: Boolean = false

    class LiveStatusMode {
        var isMainTeacher: Boolean = false
    }

    companion object {
        private var instance = RoomModel()

        @JvmStatic
        fun getInstance(): RoomModel = instance

        /** 进入新的直播间时重置 */
        @JvmStatic
        fun reset() {
            instance = RoomModel()
        }
    }
}
