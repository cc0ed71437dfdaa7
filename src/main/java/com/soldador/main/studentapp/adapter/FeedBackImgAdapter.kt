/*
 * The pictures of a feedback: one tile each with a delete mark, and the add tile ("camera").
 */
package com.soldador.main.studentapp.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldador.main.R

class FeedBackImgAdapter(data: ArrayList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_feedback_img, data) {
    /**
     * Set by the host; taps do nothing while a listener is unset.
     */
    private var onDel: ((Int) -> Unit)? = null
    private var onItemClick: ((Int) -> Unit)? = null

    fun setOnDelListener(listener: (Int) -> Unit) {
        onDel = listener
    }

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClick = listener
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        // The string "camera" stands in the list for the add tile; every other string is loaded as
        // an image path or address.
        val isAdd = "camera" == item
        val image = helper.getView<ImageView>(R.id.iv_img)
        if (isAdd) image.setImageResource(R.drawable.feedback_add) else Glide.with(mContext).load(item).into(image)
        // The delete mark shows on pictures and is gone on the add tile.
        helper.setGone(R.id.iv_del, !isAdd)
        // The position is read when the tap happens, not when the row was bound, so it is still
        // right after earlier rows were removed.
        image.setOnClickListener { onItemClick?.invoke(helper.adapterPosition) }
        helper.getView<ImageView>(R.id.iv_del).setOnClickListener { onDel?.invoke(helper.adapterPosition) }
    }
}
