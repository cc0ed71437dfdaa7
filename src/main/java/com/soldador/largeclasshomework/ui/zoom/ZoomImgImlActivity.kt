/*
 * Shows a single image, given as a string in the "data" extra, by loading it with Glide into the
 * image view; a tap on that view closes the screen.
 */
package com.soldador.largeclasshomework.ui.zoom

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.mvp.presenter.TemplatePresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity

/**
 * 大图预览：显示 "data" 给出的图片，点击关闭
 */
class ZoomImgImlActivity : LcBaseActivity<TemplatePresenter>() {

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.largeclasshomework_activity_zoom_img

    override fun initData(savedInstanceState: Bundle?) {
        val src = intent.getStringExtra("data")
        // A missing or empty extra closes the screen at once, before any view is looked up.
        if (src.isNullOrEmpty()) {
            finish()
            return
        }
        val image = findViewById<ImageView>(R.id.iv_zoom)
        Glide.with(this).load(src).into(image)
        // The activity is the listener, and its onClick reacts only to this view's id.
        image.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v?.id == R.id.iv_zoom) finish()
    }
}
