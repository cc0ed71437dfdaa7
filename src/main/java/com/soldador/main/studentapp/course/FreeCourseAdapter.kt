/*
 * Binds free courses into a list row: a fixed icon, the course name, and, when the course has a
 * URL, a detail marker plus a click that opens that URL in the app's web page route.
 */
package com.soldador.main.studentapp.course

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.alibaba.android.arouter.launcher.ARouter
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.soldador.base.entity.GSCourse
import com.soldador.base.ui.widget.IconHelper
import com.soldador.main.R

class FreeCourseAdapter(private val activity: CourseDetailActivity, private val list: List<GSCourse>, layoutId: Int) :
        CommonAdapter<GSCourse>(activity, layoutId, list) {
    override fun onUpdate(helper: BaseAdapterHelper, item: GSCourse, position: Int) {
        IconHelper.setZKIcon(helper.getView(R.id.ivComp) as ImageView)
        helper.setText(R.id.class_name_tv, item.name)
        // With no URL the marker is hidden and the click listener is cleared, because a recycled
        // row may still hold the listener of a course that had one.
        if (TextUtils.isEmpty(item.url)) {
            helper.setVisible(R.id.free_class_detail, false)
            helper.getView<View>(R.id.main_ll).setOnClickListener(null)
        } else {
            helper.setVisible(R.id.free_class_detail, true)
            // The lambda captures this item's URL and passes it to the /base/GSWeb route under the
            // key url.
            helper.getView<View>(R.id.main_ll).setOnClickListener {
                ARouter.getInstance().build("/base/GSWeb").withString("url", item.url).navigation()
            }
        }
    }
}
