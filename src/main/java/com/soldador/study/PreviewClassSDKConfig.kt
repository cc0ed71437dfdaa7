/*
 * The preview player's settings from its host: the click-statistics helper it reports to (none
 * until the host sets one).
 */
package com.soldador.study

object PreviewClassSDKConfig {

    @JvmField
    var biHelper: BIHelper? = null

    interface BIHelper {
        fun collectClick(eventId: String, pageName: String)
    }
}
