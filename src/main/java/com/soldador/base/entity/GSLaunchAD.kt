/*
 * The launch (full-screen) ad: its image, landing link, the time window in which it may show and
 * its share settings. The launcher downloads the image and caches this object's JSON under
 * "launchAds"; the ad screen reads it back from that JSON.
 */
package com.soldador.base.entity

import com.soldador.base.web.entity.ShareEntity
import java.util.Date

class GSLaunchAD {
    var id: String = ""

    /**
     * 启动图地址
     */
    var image: String = ""

    /**
     * 落地页，空时点击只上报
     */
    var linkUrl: String? = null

    // 展示时段
    var beginOn: Date = Date(0)
    var endOn: Date = Date(0)

    var isSharable: Boolean = false
    var shareCfg: ShareEntity? = null
}
