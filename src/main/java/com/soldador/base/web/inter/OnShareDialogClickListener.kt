/*
 * One callback per share panel platform button; ShareModule's implementation dismisses the panel
 * before sharing.
 */
package com.soldador.base.web.inter

/**
 * 分享面板各平台的点击回调。
 */
interface OnShareDialogClickListener {
    /** 微信好友 */
    fun onShareWX()

    /** 朋友圈 */
    fun onShareFr()

    fun onShareQQ()

    fun onShareQzone()

    /** 新浪微博 */
    fun onShareSina()
}
