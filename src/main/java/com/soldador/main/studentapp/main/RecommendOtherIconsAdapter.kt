/*
 * Binds the other icon entries to cells showing the subject name, with "学科" when it is null, and
 * an icon loaded by the fragment. A click calls gotoIconNext for that entry.
 */
package com.soldador.main.studentapp.main

import android.content.Context
import android.widget.ImageView

import com.classic.adapter.BaseAdapterHelper
import com.soldador.base.entity.GSHomeSubjects
import com.soldador.main.R

import java.util.ArrayList

/**
 * Description 其他图标适配器
 */
class RecommendOtherIconsAdapter constructor(private val fragment: RecommendFragment, context: Context?, layoutId: Int, list: ArrayList<GSHomeSubjects>)
    : com.classic.adapter.CommonAdapter<GSHomeSubjects>(context, layoutId, list) {
    override fun onUpdate(helper: BaseAdapterHelper, item: GSHomeSubjects, position: Int) {
        helper.setText(R.id.tv_subject, item.name ?: "学科")
        // The placeholder comes from fragment.subjectMap by name, e.g. "更多" gets its own default;
        // names not in the map fall back to icon_pictureloading.
        fragment.loadImage(item.icon,
                helper.getView(R.id.iv_subject) as ImageView,
                fragment.subjectMap[item.name] ?: R.drawable.icon_pictureloading)
        helper.setOnClickListener(R.id.main_vp_item) {
            fragment.gotoIconNext(item)
        }
    }
}
