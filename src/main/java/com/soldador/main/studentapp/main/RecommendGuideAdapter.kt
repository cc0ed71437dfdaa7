/*
 * Binds each guide entry to a page item. The fragment loads the entry's icon with an error
 * drawable as fallback, and a click on the item calls the fragment's gotoIconNext for that entry.
 */
package com.soldador.main.studentapp.main

import android.content.Context
import android.widget.ImageView

import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.soldador.base.entity.GSHomeSubjects
import com.soldador.main.R

import java.util.ArrayList

/**
 * Description 引导图等适配器
 */
class RecommendGuideAdapter constructor(private val fragment: RecommendFragment, context: Context?, layoutId: Int, list: ArrayList<GSHomeSubjects>?)
    : CommonAdapter<GSHomeSubjects>(context, layoutId, list) {
    override fun onUpdate(helper: BaseAdapterHelper, item: GSHomeSubjects, position: Int) {
        fragment.loadImage(item.icon, helper.getView(R.id.iv_subject) as ImageView, R.drawable.ic_img_error)
        // The listener is set on every bind so a reused view opens the current entry.
        helper.setOnClickListener(R.id.main_vp_item) {
            fragment.gotoIconNext(item)
        }
    }

}
