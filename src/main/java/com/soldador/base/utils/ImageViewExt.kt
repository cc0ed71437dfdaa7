/*
 * Loads a circle-cropped picture into the view with Glide. The load is skipped when the context is
 * null, or is an Activity that is finishing or destroyed.
 */
package com.soldador.base.utils

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.soldador.base.R

/**
 * 加载老师头像（圆形），地址为空或加载失败时显示默认头像；页面已销毁时不加载。
 */
fun ImageView.setProfilePic(context: Context?, url: String?) {
    if (context == null || (context is Activity && (context.isFinishing || context.isDestroyed))) {
        return
    }
    val options = RequestOptions.circleCropTransform()
            .placeholder(R.drawable.ic_study_teacher_default)
            .error(R.drawable.ic_study_teacher_default)
            .fallback(R.drawable.ic_study_teacher_default)
    // An empty url becomes null, so Glide shows the fallback drawable instead of trying a load.
    Glide.with(context).load(if (url.isNullOrEmpty()) null else url).apply(options).into(this)
}
