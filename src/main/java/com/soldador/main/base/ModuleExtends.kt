/*
 * Helpers of the main module's views.
 */
package com.soldador.main.base

import android.content.Context
import android.widget.ImageView
import com.soldador.base.utils.setProfilePic as loadProfilePic

/**
 * 老师头像：有地址时加载，没有时用默认头像
 */
fun setProfilePic(imageView: ImageView, context: Context?, url: String?) = imageView.loadProfilePic(context, url)
