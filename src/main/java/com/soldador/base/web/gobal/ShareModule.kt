/*
 * Shares through the Umeng SDK. Callers first store a web page, mini-program card or image with
 * the setters. They then either open ShareDialogFragment, whose buttons close it and call a
 * gotoShare method, or call a gotoShare method directly. Every gotoShare method hands its platform
 * and display name to share, which checks that the needed app is installed, picks the stored
 * media, starts the share and reports the setShareBP event. Stored values persist between calls,
 * so the setters must run before sharing.
 */
package com.soldador.base.web.gobal

import android.os.Handler
import com.soldador.base.BaseActivity
import com.soldador.base.utils.BaseUtils
import com.soldador.base.utils.ToastUtil
import com.soldador.base.web.dialog.ShareDialogFragment
import com.soldador.base.web.inter.OnShareDialogClickListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb

/**
 * 友盟分享：先设好要分享的网页、小程序卡片或图片，再弹分享面板或直接分享到某个平台。
 * 分享图片优先；微信好友有小程序卡片时发卡片，其余发网页。
 */
class ShareModule(private val activity: BaseActivity, private val handler: Handler) {
    private var web: UMWeb? = null
    private var min: UMMin? = null
    private var image: UMImage? = null
    private var bpName: String? = null
    private var bpMap: HashMap<String, String>? = null

    fun setWeb(web: UMWeb) {
        this.web = web
    }

    fun setWXMin(min: UMMin) {
        this.min = min
    }

    fun setImage(image: UMImage) {
        this.image = image
    }

    /** 分享时上报的埋点事件名和属性，属性里会加上 platform */
    fun setShareBP(eventName: String, map: HashMap<String, String>) {
        bpName = eventName
        bpMap = map
    }

    fun showShareDialog() {
        val dialog = ShareDialogFragment()
        dialog.setOnShareDialogClickListener(object : OnShareDialogClickListener {
            override fun onShareWX() {
                dialog.dismiss()
                gotoShareWx()
            }

            override fun onShareFr() {
                dialog.dismiss()
                gotoShareFr()
            }

            override fun onShareQQ() {
                dialog.dismiss()
                gotoShareQQ()
            }

            override fun onShareQzone() {
                dialog.dismiss()
                gotoShareQQZone()
            }

            override fun onShareSina() {
                dialog.dismiss()
                gotoShareSINA()
            }
        })
        dialog.show(activity.supportFragmentManager.beginTransaction(), "ShareDialog")
    }

    fun gotoShareWx() {
        share(SHARE_MEDIA.WEIXIN, "微信")
    }

    fun gotoShareFr() {
        share(SHARE_MEDIA.WEIXIN_CIRCLE, "朋友圈")
    }

    fun gotoShareQQ() {
        share(SHARE_MEDIA.QQ, "QQ")
    }

    fun gotoShareQQZone() {
        share(SHARE_MEDIA.QZONE, "QQ空间")
    }

    fun gotoShareSINA() {
        share(SHARE_MEDIA.SINA, "微博")
    }

    private fun share(platform: SHARE_MEDIA, platformName: String) {
        // Both WeChat targets need WeChat, and QQ and Qzone need QQ; Sina maps to null and skips
        // the install check.
        val app = when (platform) {
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE -> SHARE_MEDIA.WEIXIN
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE -> SHARE_MEDIA.QQ
            else -> null
        }
        if (app != null && !UMShareAPI.get(activity).isInstall(activity, app)) {
            val name = if (app == SHARE_MEDIA.QQ) "QQ" else "微信"
            handler.post { ToastUtil.show(activity, "未安装${name}，请先下载并安装") }
            return
        }
        val action = ShareAction(activity).setPlatform(platform)
        // Local copies let Kotlin smart-cast the mutable fields in the when below.
        val image = image
        val min = min
        val web = web
        // An image wins on every platform, the card is used only for WeChat friends, and otherwise
        // the web page is sent. For example, with web and min set, WEIXIN_CIRCLE shares the web
        // page; with nothing set, nothing is shared and no event is sent.
        when {
            image != null -> action.withMedia(image)
            platform == SHARE_MEDIA.WEIXIN && min != null -> action.withMedia(min)
            web != null -> action.withMedia(web)
            else -> return
        }
        action.share()
        bpName?.let {
            // Copies the stored map so that adding platform leaves the caller's map unchanged.
            val map = HashMap(bpMap ?: HashMap())
            map["platform"] = platformName
            BaseUtils.sendBP(it, map)
        }
    }
}
