/*
 * Shows a launch ad screen with a countdown on the skip label, then opens the main page. initData
 * parses the ad from the "data" extra, shows a cached image if a path is stored, starts the
 * countdown on myHandler and reports an exposure event. onViewClicked wires the skip label and the
 * ad image. Both listeners remove myHandler's pending messages before leaving, so the countdown
 * cannot navigate to the main page a second time after the activity has finished.
 */
package com.soldador.user.ui.login

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.soldador.base.BXConfig
import com.soldador.base.entity.GSLaunchAD
import com.soldador.base.global.Constants
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.utils.BaseUtils
import com.soldador.base.web.core.NativeManager
import com.soldador.user.R
import java.io.Serializable

@Route(path = "/user/loginVideo")
class LoginVideoActivity : BaseActivity() {

    /**
     * Set once in initData from the "data" intent extra; the image click listener reads its id,
     * link and share settings.
     */
    var gsLaunchAD :GSLaunchAD? = null

    private val myHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // msg.what counts the ticks: 0 shows "3 跳过", 1 shows 2 and 2 shows 1, each posting the
            // next tick a second later. Tick 3 arrives about four seconds after initData and
            // navigates to "/main/main" before finishing.
            if (msg.what < 3) {
                findViewById<TextView>(R.id.tv_skip).text = (3 - msg.what).toString() + " 跳过"
                sendEmptyMessageDelayed(msg.what + 1, 1000.toLong())
            } else {
                ARouter.getInstance().build("/main/main").navigation()
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_video)
        initData()
        onViewClicked()
    }

    override fun onDestroy() {
        myHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


    /**
     * Passes false whatever the caller asks, so the base class always gets the same status bar
     * setting on this screen.
     */
    override fun initStatusBarColor(isWhite: Boolean) {
        super.initStatusBarColor(false)
    }

    private fun initData() {
        // A missing extra is replaced by an empty string so parseObject never receives null.
        gsLaunchAD = JSON.parseObject(intent.getStringExtra("data")?:"",GSLaunchAD::class.java)
        val advPath =
            getSharedPreferences(BXConfig.FLAVOR + "_userInfo", Context.MODE_PRIVATE).getString("advPath", "")
        // The image comes from a local file path saved under "advPath"; with no saved path the
        // layout's own image stays.
        if (!TextUtils.isEmpty(advPath) ) {
            Glide.with(context).load("file://$advPath").into(findViewById<ImageView>(R.id.iv_loading))
        }
        // Starts the countdown with tick 0 one second from now.
        myHandler.sendEmptyMessageDelayed(0, 1000.toLong())

        BaseUtils.sendBP("开机全屏曝光",null)
        // The ad id goes inside pp1 as a JSON string; if no ad was parsed, act_id is sent as an
        // empty string.
        val par = HashMap<String,String>()
        par["pad"] = "adv_screen"
        par["aad"] = "GSJYJZD_144"
        val pp1 = HashMap<String,String>()
        pp1["place"] = "开机全屏"
        pp1["act_id"] = gsLaunchAD?.id?:""
        par["pp1"] = JSON.toJSONString(pp1)
        BIServiceImpl.getInstance().collectPage(par)
    }

    fun onViewClicked() {
        // Clearing the queued ticks stops the handler from opening the main page again after this
        // activity is gone.
        findViewById<TextView>(R.id.tv_skip).setOnClickListener {
            ARouter.getInstance().build("/main/main").navigation()
            myHandler.removeCallbacksAndMessages(null)
            finish()
        }

        findViewById<ImageView>(R.id.iv_loading).setOnClickListener {
            BaseUtils.sendBP("开机全屏点击",null)
            Constants.bp_ac_id = gsLaunchAD?.id ?: ""
            Constants.bp_ac_place = "开机全屏"

            val par = HashMap<String, String>()
            par["pad"] = "adv_screen"
            par["aad"] = "GSJYJZD_145"
            val pp1 = HashMap<String, String>()
            pp1["place"] = "开机全屏"
            pp1["act_id"] = gsLaunchAD?.id ?: ""
            par["pp1"] = JSON.toJSONString(pp1)
            BIServiceImpl.getInstance().collectClick(par)
            val linkUrl = gsLaunchAD?.linkUrl ?: ""
            // With no link the tap is only reported: the countdown keeps running and will still
            // open the main page.
            if (TextUtils.isEmpty(linkUrl)) return@setOnClickListener
            // From here on the countdown is stopped, so only the landing page route below, if any,
            // follows before finish.
            myHandler.removeCallbacksAndMessages(null)
            // The GSWeb page is opened only when isJump2Web returns true; in every case the
            // activity finishes afterwards.
            if (NativeManager.isJump2Web(linkUrl, context, "启屏广告落地页", "screen")) {
                val postcard = ARouter.getInstance().build("/base/GSWeb")
                    .withString("url", linkUrl)
                // Share extras are added only for ads marked sharable.
                if (gsLaunchAD != null && gsLaunchAD!!.isSharable) {
                    postcard.withString("type", "2")
                    postcard.withSerializable("3", gsLaunchAD!!.shareCfg as Serializable?)
                }
                postcard.withBoolean(Constants.GOTO_MAIN, true).navigation()
                Constants.EVENT_NAME = "启屏广告落地页"
                Constants.TYPE_NAME = "screen"
                Constants.SHARE_TYPE_VALUE = "screen_share"
            }
            finish()
        }
    }


}
