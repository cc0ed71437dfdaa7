/*
 * Arguments for entering a live lesson. liveChannel picks the live SDK (1 bx, 2 public live room,
 * 3 large class); for 2, ttoMvpLiveInitCkRequestBean carries the public room's lesson, for 3, daBanSDK carries the large-class room parameters.
 */
package com.soldador.base.entity

class LivingArgsEntity {
    var liveChannel: Int = 0
    var liveId: String? = null
    var classCode: String? = null
    var lessonNum: String? = null
    var lessonStartTime: String? = null
    var isLiveStyle: Boolean = false
    var isDiagnoseFlag: Boolean = false
    var server: String = ""
    var bxApiUrl: String? = null
    var knowledgeId: String? = null
    var daBanSDK: LivingArgsEntity? = null
    var ttoMvpLiveInitCkRequestBean: PublicLiveEntity? = null

    // 直播间参数
    var appId: String? = null
    var appSign: String? = null
    var roomId: String? = null
    var userId: String? = null
    var userName: String? = null
    var role: String? = null
    var group: String? = null
    var random: String? = null
    var requestId: String? = null
    var expire: String? = null
    var tokenExpire: String? = null
    var sign: String? = null
}
