package com.soldador.main.studentapp.mine.second

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.BXConfig
import com.soldador.base.global.Constants
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.ui.widget.MyPointView
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.AppUtils
import com.soldador.base.utils.qiyu.QiYvUtil
import com.soldador.base.web.entity.ShareEntity
import com.soldador.main.R
import com.soldador.main.util.Utils
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.UnreadCountChangeListener
import java.io.Serializable

//客服中心页面

@com.alibaba.android.arouter.facade.annotation.Route(path = "/main/serviceCenter")
class ServiceCenterActivity : BaseActivity() {
    var serPoint: MyPointView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kfzx)
        initView()
        Unicorn.addUnreadCountChangeListener(
            listener,
            true
        )
    }

    private val listener =
        UnreadCountChangeListener { count ->
            Variables.serMsg = count
            checkMessage()
        }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title_text).text = "客服中心"
        initMessagePoint()
        collectPage()
        bindViewClicked()
    }

    private fun initMessagePoint() {
        val badgeView = MyPointView(context)
        serPoint = badgeView
        badgeView.setBadgeGravity(1)
            .setBadgeNumber(-1).setBadgeTextSize(9f, true)
            .setBadgePadding(4f, true)
            .setBadgeBackground(getCompatDrawable(R.drawable.point_bg))
            .setGravityOffset(14f, 1f, true)
            .setShowShadow(false)
        serPoint?.let {
            if (Variables.serMsg == 0||Variables.getGsStudentInfo()!!.code==null) {
                serPoint!!.hide(false)
            } else {
                it.setBadgeNumber(Variables.serMsg)
                it.bindTarget(findViewById<TextView>(R.id.zx_tv))
            }
        }
    }

    private fun collectPage() {
        val hashMap = HashMap<String, String?>()
        hashMap.clear()
        hashMap["event"] = "enter_service_center"
        Utils.sendBP("客服中心页面", hashMap)
    }

    private fun bindViewClicked() {
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener {
            AppUtils.hideKeyBoard(this@ServiceCenterActivity)
            ActivityCollector.getAppManager().finishActivity()
        }

        findViewById<TextView>(R.id.tf_tv).setOnClickListener {
            jumpWebPage(
                "退班退费",
                "一键了解" + BXConfig.APP_NAME + "退班退费规则！", 1
            )
        }
        findViewById<TextView>(R.id.zb_tv).setOnClickListener {
            jumpWebPage(
                "转班",
                "一键了解" + BXConfig.APP_NAME + "转班规则！", 2
            )
        }
        findViewById<TextView>(R.id.tk_tv).setOnClickListener {
            jumpWebPage(
                "调课",
                "一键了解" + BXConfig.APP_NAME + "调课规则！", 3
            )
        }
        findViewById<TextView>(R.id.zl_tv).setOnClickListener {
            jumpWebPage(
                "修改个人资料",
                "一键了解" + BXConfig.APP_NAME + "如何修改个人资料说明！", 4
            )
        }
        findViewById<TextView>(R.id.dz_tv).setOnClickListener {
            jumpWebPage(
                "修改收货地址",
                "一键了解" + BXConfig.APP_NAME + "如何修改收货地址说明！", 5
            )
        }
        findViewById<TextView>(R.id.js_tv).setOnClickListener {
            jumpWebPage(
                "如何上课",
                "点击查看" + BXConfig.APP_NAME + "课程上课操作指南，高效上课！", 9
            )
        }
        findViewById<TextView>(R.id.wl_tv).setOnClickListener {
            jumpWebPage(
                "讲义物流",
                "一键了解" + BXConfig.APP_NAME + "讲义物流说明！", 6
            )
        }
        findViewById<TextView>(R.id.xq_tv).setOnClickListener {
            jumpWebPage(
                "联系校区",
                "点击查看" + BXConfig.APP_NAME + "各校区说明和联系方式！", 7
            )
        }

        findViewById<TextView>(R.id.dh_tv).setOnClickListener {
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                            "tel:01000000000"
                        )
                    )
                )
            } catch (e: Exception) {
            }
        }
        findViewById<TextView>(R.id.zx_tv).setOnClickListener {
            val source =
                ConsultSource(
                    "sourceUrl",
                    "课程详情",
                    "Customer"
                )

            source.quickEntryList = ArrayList()
            QiYvUtil.openChat(
                context,
                BXConfig.MSG_CUSTOMER_SERVICE_NAME,
                source
            )
        }
        findViewById<TextView>(R.id.fk_tv).setOnClickListener {
            intent.setClass(context, NewFeedBackActivity::class.java)
            startActivity(intent)
        }
    }

    private fun jumpWebPage(title: String, desc: String, type: Int) {
        val shareEntity = ShareEntity()
        shareEntity.title = title
        shareEntity.desc = desc
        val url = if (type == 1) {
            Constants.H5FileHttpStringNew +
                    resources.getString(R.string.app_web_ur_tf) +
                    "?btnType=" + type +
                    "&needToCompleteRefundAccount=" + Constants.NeedToCompleteRefundAccount
        } else {
            Constants.H5FileHttpStringNew + resources.getString(R.string.app_web_url) + "?btnType=" + type
        }

        GSLog.d(TAG, "jumpWebPage()--->$url")

        ARouter.getInstance().build("/base/GSWeb")
            .withString("url", url)
            .withString("type", "2")
            .withSerializable("3", shareEntity as Serializable)
            .navigation()
        if (type == 1) {
            finish()
        }
    }

    @Synchronized
    fun checkMessage() { // 消息红点
        if (Variables.serMsg == 0) {
            serPoint!!.hide(false)
        } else {
            serPoint!!.setBadgeNumber(Variables.serMsg)
            serPoint!!.bindTarget(findViewById<TextView>(R.id.zx_tv))
        }
    }
}
