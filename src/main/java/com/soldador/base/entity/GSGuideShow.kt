/*
 * The pop-up ad shown at start: its image and link, how often it may show ("0" once a day, "1"
 * once per install) and its share settings.
 */
package com.soldador.base.entity

import com.soldador.base.web.entity.ShareEntity

class GSGuideShow {
    var id: String? = null
    var imgUrl: String? = null
    var linkUrl: String? = null
    var frequency: String? = null
    var isNeedLogin: Boolean = false
    var isHaveAttended: Boolean = false
    var isSharable: Boolean = false
    var shareCfg: ShareEntity? = null
}
