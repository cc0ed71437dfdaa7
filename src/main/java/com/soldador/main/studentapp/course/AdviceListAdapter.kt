/*
 * Fills one row of a course's review list from a GSAdvice: the reviewer's avatar and name, the
 * main evaluation, and an optional follow-up evaluation. Both evaluations go through the same
 * steps. The date is trimmed to its date part, the star string is turned into a rating, and the
 * opinion HTML is rendered. The tags go into a nested RecyclerView. CourseDetailActivity supplies
 * that RecyclerView's layout manager and tag adapter, so each row depends on the activity for
 * those two factories.
 */
package com.soldador.main.studentapp.course

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.soldador.base.entity.GSAdvice
import com.soldador.base.utils.StringUtils
import com.soldador.main.R
import com.soldador.main.util.Utils

import android.widget.RatingBar

class AdviceListAdapter(private val activity: CourseDetailActivity, private val adviceList: List<GSAdvice>, layoutId: Int)
    : CommonAdapter<GSAdvice>(activity, layoutId, adviceList) {

    override fun onUpdate(helper: BaseAdapterHelper, item: GSAdvice, position: Int) {
        Utils.setAvatar(activity, item.icon, helper.getView(R.id.avator_iv) as ImageView, "")
        helper.setText(R.id.name_tv, item.name)
        if (item.evaluation != null) {
            val eva = item.evaluation
            // Show only the date part of the timestamp, with dots as separators
            if (!TextUtils.isEmpty(eva.createdOn) && eva.createdOn.contains("T")) {
                // For a createdOn shaped like yyyy-MM-ddThh:mm:ss, only the part before the first
                // T is kept, and its dashes become dots, giving yyyy.MM.dd.
                val time = eva.createdOn.substring(0, eva.createdOn.indexOf("T")).replace("-", ".")
                helper.setText(R.id.pj_time, time)
            } else {
                helper.setText(R.id.pj_time, "")
            }
            val rb_speak = helper.getView(R.id.rb_speak) as RatingBar
            rb_speak.rating = eva.stars.toFloat()
            (helper.getView(R.id.pj_content) as TextView).text = StringUtils.fromHtml(eva.opinion)
            val rvTag = helper.getView(R.id.pj_tag) as RecyclerView
            // Rows are recycled, so a fresh layout manager and adapter are set on every bind. This
            // keeps the tags of one review from showing on another review's row.
            rvTag.layoutManager = activity.createFlexboxLayoutManager()
            // The tag list is copied into a new ArrayList, so a null tags field becomes an empty
            // list instead of reaching the adapter.
            val tagList = ArrayList<String>()
            if (eva.tags != null)
                tagList.addAll(eva.tags)
            rvTag.adapter = activity.createAdviceAdapter(tagList)
        } else {
            helper.setText(R.id.pj_time, "")
            (helper.getView(R.id.rb_speak) as RatingBar).rating = 0f
            (helper.getView(R.id.pj_content) as TextView).text = ""
            (helper.getView(R.id.pj_tag) as RecyclerView).adapter = null
        }
        // The follow-up block is shown only when a follow-up exists and its stars string is
        // non-empty. Otherwise the else branch hides zp_lin, so a recycled row does not keep an
        // earlier review's follow-up.
        if (item.additionalEvaluation != null && !TextUtils.isEmpty(item.additionalEvaluation.stars)) {
            helper.getView<View>(R.id.zp_lin).visibility = View.VISIBLE
            val eva = item.additionalEvaluation
            // This trims the date the same way as the main evaluation, writing into zp_time.
            if (!TextUtils.isEmpty(eva.createdOn) && eva.createdOn.contains("T")) {
                val time = eva.createdOn.substring(0, eva.createdOn.indexOf("T")).replace("-", ".")
                helper.setText(R.id.zp_time, time)
            } else {
                helper.setText(R.id.zp_time, "")
            }
            val rbSpeak = helper.getView(R.id.rb_speak_zp) as RatingBar
            rbSpeak.rating = eva.stars.toFloat()
            (helper.getView(R.id.zp_content) as TextView).text = StringUtils.fromHtml(eva.opinion)
            val rvTag = helper.getView(R.id.zp_tag) as RecyclerView
            rvTag.layoutManager = activity.createFlexboxLayoutManager()
            val tagList = ArrayList<String>()
            if (eva.tags != null)
                tagList.addAll(eva.tags)
            rvTag.adapter = activity.createAdviceAdapter(tagList)
        } else {
            helper.getView<View>(R.id.zp_lin).visibility = View.GONE
        }
    }
}
