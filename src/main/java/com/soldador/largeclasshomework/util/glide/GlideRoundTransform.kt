/*
 * Glide bitmap transformation that rounds a bitmap's corners, with the radius given in dp and
 * converted to pixels once in the constructor.
 */
package com.soldador.largeclasshomework.util.glide

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.gsbaselib.utils.TypeValue
import java.security.MessageDigest

/** 圆角图片：radius 为 dp */
class GlideRoundTransform(context: Context, radius: Int) : BitmapTransformation() {
    private val radiusPx = TypeValue.dp2px(radius.toFloat())

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, toTransform, radiusPx)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The pixel radius is part of the cache key, so different radii are cached apart; for
        // example, 8 dp on a density-2 screen gives "GlideRoundTransform16".
        messageDigest.update("GlideRoundTransform$radiusPx".toByteArray())
    }
}
