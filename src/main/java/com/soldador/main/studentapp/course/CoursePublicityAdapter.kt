/*
 * Shows each publicity image of a course in a recycler row by loading its URL with Glide into
 * iv_desc, and leaves rows with an empty URL untouched.
 */
package com.soldador.main.studentapp.course

import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonRecyclerAdapter
import com.soldador.base.entity.GSNormal
import com.soldador.main.R

class CoursePublicityAdapter(private val list: List<GSNormal>, private val activity: CourseDetailActivity, layoutId: Int) :
        CommonRecyclerAdapter<GSNormal>(activity, layoutId, list) {
    override fun onUpdate(holder: BaseAdapterHelper, item: GSNormal, position: Int) {
        if (!TextUtils.isEmpty(list[position].url)) {
            // Glide's single-argument override uses the item's width as both the target width and
            // height. The same placeholder is used while loading and on failure. RGB_565 decoding
            // uses two bytes per pixel instead of four and drops transparency.
            val options = RequestOptions().override(list[position].width)
                    .placeholder(R.drawable.default_features)
                    .error(R.drawable.default_features)
                    .format(DecodeFormat.PREFER_RGB_565)
            Glide.with(activity).load(list[position].url).apply(options).into(holder.getView(R.id.iv_desc) as ImageView)
        }
    }

}
