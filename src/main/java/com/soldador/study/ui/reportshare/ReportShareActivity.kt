/*
 * Shows a poster summarising a student's course report and lets the user share it as an image to
 * WeChat, WeChat Moments or QQ. A caller starts it through show, which puts the report entity into
 * the intent. onCreate then sets the status bar, fills the poster views from that entity and wires
 * up the buttons. Sharing draws the poster layout into a bitmap at the moment of the tap, so the
 * image matches what the views show then. The default avatar depends on the logged-in student's
 * gender, read from Variables.
 */
package com.soldador.study.ui.reportshare

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.soldador.base.entity.ReportDetailsEntity
import com.soldador.base.global.Variables
import com.soldador.base.utils.StatusBarUtil
import com.soldador.base.utils.ToastUtil
import com.soldador.study.R
import com.tencent.tauth.Tencent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import kotlinx.android.synthetic.main.activity_report_share.*

class ReportShareActivity : AppCompatActivity() {
    companion object {
        /**
         * The entity travels as a Serializable extra under the key reportDetails, and
         * initReportDetails reads it back with the same key.
         */
        fun show(activity: Activity, detailsEntity: ReportDetailsEntity) {
            val intent = Intent(activity, ReportShareActivity::class.java)
            intent.putExtra("reportDetails", detailsEntity)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because the synthetic view properties used there
        // resolve against this content view.
        setContentView(R.layout.activity_report_share)
        setStatusBarColor()
        initView()
    }

    private fun setStatusBarColor() {
        StatusBarUtil.setColor(
                this,
                ContextCompat.getColor(this, com.soldador.study.R.color.white),
                0
        )
        StatusBarUtil.setLightMode(this)
    }

    private fun initView() {
        initReportDetails()
        bindClick()
    }

    private fun initReportDetails() {
        // Without the extra, no poster field is filled and the views keep what the layout defines.
        if (intent.getSerializableExtra("reportDetails") != null) {
            val entity = intent.getSerializableExtra("reportDetails") as ReportDetailsEntity
            setStudentIcon(entity.headImg)
            tvCourseName.text = entity.className
            // A null or blank name leaves the label untouched rather than showing the suffix
            // alone; a name such as Li gives Li followed by the suffix.
            if (!entity.stuName.isNullOrBlank()) {
                tvStudentName.text = String.format("%s同学", entity.stuName)
            }
            tvCourseCount.text = entity.lessonNum.toString()
            tvCountTime.text = entity.totalDuration.toString()
            // peopleNum fills the %d slot, so a value of 30 produces the sentence with 30
            // students.
            tvAllStudentCount.text = String.format("共有 %d 名学生陪你完成了学习之旅！", entity.peopleNum)
        }
    }

    private fun setStudentIcon(headImg: String?) {
        // The gender-based default avatar serves as placeholder, error and fallback image, so a
        // load that is still running, has failed or got null all show the same icon.
        val options = RequestOptions()
                .placeholder(getDefaultUserIcon())
                .error(getDefaultUserIcon())
                .fallback(getDefaultUserIcon())
                .transforms(CenterCrop(), RoundedCorners(35))
                .circleCrop()
        // For a null or blank URL the default drawable itself is loaded, still through the same
        // crop options.
        if (headImg == null || headImg.isBlank()) {
            Glide.with(this)
                    .load(getDefaultUserIcon())
                    .apply(options)
                    .into(ivStudentAvatar)
        } else {
            Glide.with(this).load(headImg)
                    .apply(options)
                    .into(ivStudentAvatar)
        }
    }

    private fun getDefaultUserIcon(): Int {
        val info = Variables.getGsStudentInfo()
        // Missing student info or any gender other than "2" gives the male default.
        return if (info?.gender == "2") {
            //女
            R.drawable.default_avator_nv
        } else R.drawable.default_avator_nan //男
    }

    private fun bindClick() {
        llBack.setOnClickListener {
            finish()
        }
        llShareWeCircle.setOnClickListener {
            // Both WeChat targets check for the WeChat client, since Moments sharing also goes
            // through that app.
            if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                shareReport(SHARE_MEDIA.WEIXIN_CIRCLE)
            } else {
                showToast("未安装微信，请先下载并安装")
            }
        }
        llShareWeChat.setOnClickListener {
            if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                shareReport(SHARE_MEDIA.WEIXIN)
            } else {
                showToast("未安装微信，请先下载并安装")
            }
        }
        llShareQQ.setOnClickListener {
            if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
                Tencent.setIsPermissionGranted(true)
                shareReport(SHARE_MEDIA.QQ)
            } else {
                showToast("未安装QQ，请先下载并安装")
            }
        }
    }

    private fun shareReport(platType: SHARE_MEDIA) {
        // The poster is captured at share time, so it includes the avatar only if Glide has
        // already drawn it.
        val bitmap = loadBitmapFromView(clPosterContent)
        //分享图片
        val shareImg = UMImage(this, bitmap)
        // The same image is used as its own thumbnail.
        shareImg.setThumb(shareImg)
        ShareAction(this)
                .setPlatform(platType)
                .withText(getString(com.soldador.study.R.string.app_name))
                .withMedia(shareImg)
                .share()
    }

    private fun showToast(msg: String) {
        ToastUtil.show(this, msg)
    }

    private fun loadBitmapFromView(v: View?): Bitmap? {
        if (v == null) {
            return null
        }
        val screenshot: Bitmap
        // The bitmap takes the view's current width and height; RGB_565 stores two bytes per pixel
        // and has no alpha channel.
        screenshot = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.RGB_565)
        val c = Canvas(screenshot)
        v.draw(c)
        return screenshot
    }
}
