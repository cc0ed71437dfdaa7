/*
 * Shows a screen offering two ways to preview a paper, reading businessId and paperId from the
 * launching intent and sending them to one of two router paths when a choice is clicked. The
 * fields are filled in initData, so the click handlers rely on it having run first.
 */
package com.soldador.largeclasshomework.ui.scan.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.LogUtils
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.mvp.presenter.TemplatePresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.soldador.largeclasshomework.view.OnlineLcTitleBar
import com.gsbaselib.routers.AxxRouter

/**
 * 预览题目选项界面：普通作业预览或直播作业预览
 */
class ScanViewQuestionActivity : LcBaseActivity<TemplatePresenter>(), View.OnClickListener, OnlineLcTitleBar.OnTitleClickListener {
    /**
     * Defaults to empty and is sent to both destinations under the key "diyLessonId".
     */
    private var businessId = ""
    private var paperId = ""

    /**
     * Only the layout id is returned. The title bar and both option rows looked up in initData
     * must exist in this layout, or findViewById returns null and the apply calls fail.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.largeclasshomework_activity_san_view_question
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<OnlineLcTitleBar>(R.id.title_bar).apply {
            setClickListener(this@ScanViewQuestionActivity)
        }
        findViewById<LinearLayout>(R.id.ll_scan_view_question_def).apply {
            setOnClickListener(this@ScanViewQuestionActivity)
        }
        findViewById<LinearLayout>(R.id.ll_scan_view_question_live).apply {
            setOnClickListener(this@ScanViewQuestionActivity)
        }
        // If the extra is missing, the field stays an empty string, so the router always receives
        // a non-null value.
        businessId = intent.getStringExtra("businessId") ?: ""
        // Both an absent key and a null value collapse to "", which matches businessId's handling.
        paperId = if (intent.hasExtra("paperId")) {
            intent.getStringExtra("paperId") ?: ""
        } else {
            ""
        }
    }


    override fun onClick(v: View?) {
        // The base class sees the click before this class routes it.
        super.onClick(v)
        when (v?.id) {
            R.id.ll_scan_view_question_def -> {
                // The default preview opens homework with empty userId and lessonId, courseId "-1"
                // and isPreview "1". The caller's ids fill only diyLessonId and paperId.
                AxxRouter.build("/lghomework/largeClassHomework")
                        .withString("userId", "")
                        .withString("lessonId", "")
                        .withString("courseId", "-1")
                        .withString("diyLessonId", businessId)
                        .withString("paperId", paperId)
                        .withString("isPreview", "1")
                        .navigation()

            }

            // The live preview passes only the two ids and adds none of the default route's
            // preview flags.
            R.id.ll_scan_view_question_live -> {
                AxxRouter.build("/grouplive/HWorkPreviewActivity")
                        .withString("diyLessonId", businessId)
                        .withString("paperId", paperId)
                        .navigation()
                LogUtils.dTag(TAG, "go live")
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        LogUtils.dTag(TAG, "onDestroy")
    }


}
