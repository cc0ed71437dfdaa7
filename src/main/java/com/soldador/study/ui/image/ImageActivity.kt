/*
 * Shows one image full-size, loaded by Glide from the "LinkUrl" intent extra, with a back icon
 * that closes the screen.
 */
package com.soldador.study.ui.image

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.soldador.base.mvp.GSBaseOrdinaryActivity
import com.soldador.study.R

class ImageActivity : GSBaseOrdinaryActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_image
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title_text).setText("图片预览")
        val linkUrl = intent.getStringExtra("LinkUrl")

        val iv_preview = findViewById<ImageView>(R.id.iv_preview)
        // Glide ties this load to the activity's lifecycle, so it stops when the screen is
        // destroyed.
        Glide.with(this).load(linkUrl).into(iv_preview)

        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener {
            finish()
        }

    }

}
