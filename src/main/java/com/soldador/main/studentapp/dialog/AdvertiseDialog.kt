/*
 * Shows an image advertisement in a dialog built from a GSGuideShow bean. onCreate inflates the
 * layout and then calls initView, which starts the Glide load and wires two clicks: the image runs
 * advertiseClick and the cancel icon dismisses. A failed image load dismisses the dialog by
 * itself, so an ad whose picture cannot load does not stay on screen.
 */
package com.soldador.main.studentapp.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.soldador.base.entity.GSGuideShow
import com.soldador.base.global.Constants
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.web.core.NativeManager
import com.soldador.main.R
import java.io.Serializable
import java.util.HashMap

class AdvertiseDialog(context: Context, private val bean: GSGuideShow) : Dialog(context, R.style.WinDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_adv)
        // A transparent window background replaces the default dialog background, so only the
        // layout's own views are drawn.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        initView()
    }

    private fun initView() {
        val iv_ad = findViewById<ImageView>(R.id.ad_iv)
        // A blank imgUrl skips loading, which leaves the image view empty but still clickable.
        if (!TextUtils.isEmpty(bean.imgUrl)) {
            loadImage(iv_ad, bean.imgUrl!!)
        }

        iv_ad.setOnClickListener { advertiseClick() }
        findViewById<ImageView>(R.id.cancel_iv).setOnClickListener { dismiss() }
    }

    private fun loadImage(iv: ImageView, url: String) {
        Glide.with(context).load(url)
                .listener(object : RequestListener<Drawable> {
                    // Both callbacks return false, so Glide finishes the request as usual; only
                    // the failure path adds the dismiss.
                    override fun onLoadFailed(e: GlideException?, o: Any, target: Target<Drawable>, b: Boolean): Boolean {
                        dismiss()
                        return false
                    }

                    override fun onResourceReady(drawable: Drawable, o: Any, target: Target<Drawable>, dataSource: DataSource, b: Boolean): Boolean {
                        return false
                    }
                }).into(iv)
    }

    /**
     * Records the click through BIServiceImpl, then opens the link page only when
     * NativeManager.isJump2Web returns true, and dismisses the dialog in every case.
     */
    private fun advertiseClick() {
        Constants.bp_ac_id = bean.id
        Constants.bp_ac_place = "开机弹窗"
        val map = HashMap<String, String>()
        map["pad"] = "adv_window"
        map["aad"] = "GSJYJZD_147"
        val hashMap = HashMap<String, String>()
        hashMap["place"] = "开机弹窗"
        hashMap["act_id"] = bean.id ?: ""
        // pp1 holds the place and act_id pair as one JSON string inside the flat string map.
        map["pp1"] = JSON.toJSONString(hashMap)
        BIServiceImpl.getInstance().collectClick(map)

        if (NativeManager.isJump2Web(bean.linkUrl, context, "弹窗广告落地页", "windows")) {
            val postcard = ARouter.getInstance().build("/base/GSWeb").withString("url", bean.linkUrl)
            // Shareable ads add type "2" and put bean.shareCfg under key "3" on the same postcard.
            if (bean.isSharable) {
                postcard.withString("type", "2").withSerializable("3", bean.shareCfg as Serializable)
            }
            // These Constants are assigned before navigation() runs.
            Constants.EVENT_NAME = "弹窗广告落地页"
            Constants.TYPE_NAME = "windows"
            Constants.SHARE_TYPE_VALUE = "windows_share"
            postcard.navigation()
        }
        dismiss()
    }
}
