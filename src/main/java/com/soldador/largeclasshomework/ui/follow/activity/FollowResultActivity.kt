/*
 * The follow-read result, an H5 page of the lesson's follow-read homework (courseId, diyLessonId
 * from FollowReadActivity, with the student), opened when the last question has been submitted.
 */
package com.soldador.largeclasshomework.ui.follow.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.soldador.base.global.Variables
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.mvp.presenter.TemplatePresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.soldador.largeclasshomework.util.report.ReportCode
import com.soldador.largeclasshomework.view.OnlineLcTitleBar
import com.soldador.largeclasshomework.view.webkit.X5WebViewProvider

class FollowResultActivity : LcBaseActivity<TemplatePresenter>() {

    private var mWebViewProvider: X5WebViewProvider? = null

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.largeclasshomework_activity_follow_result

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<OnlineLcTitleBar>(R.id.title_bar).apply {
            setTitleText("跟读结果")
            setClickListener(object : OnlineLcTitleBar.OnTitleClickListener {
                override fun onLeftClicked(v: View?) = finish()
            })
        }
        // One click log is sent each time the screen is created, with an empty value.
        collectClickEvent(ReportCode.FOLLOW_READ_RESULT, "")
        mWebViewProvider = X5WebViewProvider(this).apply {
            attachTo(findViewById<FrameLayout>(R.id.fl_follow_result_container))
            // The query values are joined as they are, without encoding. A missing extra appears
            // as the text "null".
            loadUrl(Variables.h5ServerUrl + "largeclass/followResult.html?courseId=" + intent.getStringExtra("courseId") +
                    "&diyLessonId=" + intent.getStringExtra("diyLessonId") + "&studentId=" + LCSpConfig.getStUid())
        }
    }
}
