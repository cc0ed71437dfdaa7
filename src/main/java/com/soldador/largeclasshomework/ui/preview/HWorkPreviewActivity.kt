/*
 * Shows the preview under a title bar by adding one PreviewWebFragment to its container. The
 * intent's extras are forwarded as the fragment's arguments. The screen has no presenter of its
 * own, since providePresenter is not overridden.
 */
package com.soldador.largeclasshomework.ui.preview

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.mvp.presenter.TemplatePresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.soldador.largeclasshomework.view.OnlineLcTitleBar

/**
 * 预习页：课程、课次、班级与 key 交给 PreviewWebFragment；从扫码打开时只有课次与试卷，以试卷为 key
 */
@Route(path = "/grouplive/HWorkPreviewActivity")
class HWorkPreviewActivity : LcBaseActivity<TemplatePresenter>() {

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.largeclasshomework_activity_preview

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<OnlineLcTitleBar>(R.id.title_bar).apply {
            setTitleText("预习")
            setClickListener(object : OnlineLcTitleBar.OnTitleClickListener {
                override fun onLeftClicked(v: View?) = finish()
                override fun onRightClicked(v: View?) {}
            })
        }
        // After a restore, the fragment manager re-creates the fragment itself. Adding another
        // would put a second page on top.
        if (savedInstanceState != null) return
        val args = Bundle().apply {
            putString("courseId", intent.getStringExtra("courseId"))
            putString("diyLessonId", intent.getStringExtra("diyLessonId"))
            putString("classId", intent.getStringExtra("classId"))
            // When there is no "key" extra, paperId is used as the key.
            putString("key", intent.getStringExtra("key") ?: intent.getStringExtra("paperId"))
        }
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_preview_container, PreviewWebFragment().apply { arguments = args })
            .commit()
    }
}
