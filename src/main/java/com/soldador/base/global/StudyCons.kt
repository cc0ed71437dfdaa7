/*
 * Study-centre flags kept for the app's lifetime. The live-class float window on the study tab can
 * be closed by the student; that choice holds until the student is switched or logs out, which set
 * it back. Callers use both names for the same flag.
 */
package com.soldador.base.global

object StudyCons {

    /**
     * 学员已关闭直播浮窗，本次不再显示
     */
    @JvmField
    var isCloseLivingFloatWindow: Boolean = false

    /**
     * 同 isCloseLivingFloatWindow（切换学员、退出登录时置为 false）
     */
    var closeLivingFloatWindow: Boolean
        get() = isCloseLivingFloatWindow
        set(value) {
            isCloseLivingFloatWindow = value
        }
}
