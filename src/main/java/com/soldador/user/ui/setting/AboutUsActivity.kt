/*
 * Shows an About screen whose rows each open a policy or rules document in the in-app web page.
 * Row paths come from BXConfig or Constants. jumpWeb adds the shared H5 prefix to each path and
 * routes to the web screen. The back arrow closes the screen through ActivityCollector instead of
 * calling finish().
 */
package com.soldador.user.ui.setting

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.BXConfig
import com.soldador.base.global.Constants
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.utils.ActivityCollector
import com.soldador.user.R

class AboutUsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        initView()
        bindViewClick()
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title_text).text = "关于我们"
        // The back arrow is made visible explicitly here, and bindViewClick gives it its click
        // action.
        findViewById<ImageView>(R.id.iv_title_left).visibility = View.VISIBLE

    }

    fun bindViewClick() {
        // Closing goes through ActivityCollector's finishActivity rather than this activity's own
        // finish().
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener { ActivityCollector.getAppManager().finishActivity() }
        findViewById<RelativeLayout>(R.id.user_ruler_rl).setOnClickListener {
            // The user agreement, privacy and children's policy paths come from BXConfig, and the
            // rules documents come from Constants.
            jumpWeb(
                BXConfig.USER_AGREEMENT
            )
        }
        findViewById<RelativeLayout>(R.id.rl_teacherlist).setOnClickListener {
            jumpWeb(
                Constants.onlineTeacher
            )
        }
        findViewById<RelativeLayout>(R.id.prv_ruler_rl).setOnClickListener {
            jumpWeb(
                BXConfig.PRIVACY_POLICY
            )
        }
        findViewById<RelativeLayout>(R.id.child_ruler_rl).setOnClickListener {
            jumpWeb(
                BXConfig.CHILDREN_POLICY
            )
        }
        findViewById<RelativeLayout>(R.id.articles_association_rl).setOnClickListener {
            jumpWeb(
                Constants.pdfRules_zc
            )
        }
        findViewById<RelativeLayout>(R.id.refund_system_rl).setOnClickListener {
            jumpWeb(
                Constants.pdfRules_tfzd
            )
        }
        findViewById<RelativeLayout>(R.id.account_refund_rl).setOnClickListener {
            jumpWeb(
                Constants.pdfRules_stfzh
            )
        }
        findViewById<RelativeLayout>(R.id.collect_refund_standard_rl).setOnClickListener {
            jumpWeb(
                Constants.pdfRules_stfbz
            )
        }
        findViewById<RelativeLayout>(R.id.training_fee_items_rl).setOnClickListener {
            jumpWeb(
                Constants.pdfRules_pxsfxm
            )
        }
    }

    /**
     * 隐私政策、用户协议等h5跳转
     */
    private fun jumpWeb(str: String) {
        // The URL is plain concatenation with no separator added, so each path must already fit
        // the H5FileHttpStringNew prefix; it is passed to the "/base/GSWeb" route as the "url"
        // extra.
        ARouter.getInstance().build("/base/GSWeb")
            .withString("url", Constants.H5FileHttpStringNew + str)
            .navigation()
    }
}
