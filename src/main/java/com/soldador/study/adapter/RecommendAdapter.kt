/*
 * Binds recommended course types as cards showing a tagged course name, a rounded price and a
 * horizontal row of teacher avatars. Tapping a card opens the course-list route through ARouter.
 * The extras for that route come from the tapped GSCourseType and, for the grade, from the
 * optional ReportDetailsEntity. setReportDetailsEntity should be called before cards are tapped,
 * because the grade is read only when navigation happens.
 */
package com.soldador.study.adapter

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.adapter.TeacherListAdapter
import com.soldador.base.entity.GSCourseType
import com.soldador.base.entity.ReportDetailsEntity
import com.soldador.base.entity.TeacherEntity
import com.soldador.base.ui.widget.TagTextView
import com.soldador.base.utils.ScreenUtils
import com.soldador.study.R
import com.soldador.study.utils.StudyUtils
import java.util.ArrayList
import kotlin.math.roundToInt

class RecommendAdapter(recommends: ArrayList<GSCourseType>) : RecyclerView.Adapter<RecommendAdapter.ViewHolder>() {

    private var recommendList: ArrayList<GSCourseType> = recommends
    /**
     * Used only to supply the Grade extra. Null is allowed and sends an empty grade.
     */
    private var reportDetailsEntity: ReportDetailsEntity? = null

    /**
     * Calling this with no argument clears the stored entity, because the default is null.
     */
    fun setReportDetailsEntity(reportDetailsEntity: ReportDetailsEntity? = null) {
        this.reportDetailsEntity = reportDetailsEntity
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_course, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = recommendList[position]
        StudyUtils.setClassTag(holder.ttvCourseName, data.semester, data.wayOfTeaching, data.name)
        // The time view in this layout is always hidden for recommendations.
        holder.tvTime.visibility = View.GONE
        // The fee is converted to a float and rounded to the nearest whole number, so 99.5 shows
        // as "￥ 100" and 99.4 shows as "￥ 99".
        holder.tvPrice.text = String.format("￥ %d", data.minimumFee.toFloat().roundToInt())

        // Each avatar becomes a TeacherEntity with only headPic set. If there are no avatars, the
        // list stays empty and the row shows no teachers.
        val teachers: MutableList<TeacherEntity?> = ArrayList()
        if (data.teacherAvatars != null && data.teacherAvatars.size > 0) {
            teachers.clear()
            for (i in data.teacherAvatars.indices) {
                val teacherEntity = TeacherEntity()
                teacherEntity.headPic = data.teacherAvatars[i]
                teachers.add(teacherEntity)
            }
        }

        // A new TeacherListAdapter is set on every bind. The layout manager is also replaced each
        // time.
        initTeachersRecyclerView(holder.teacherView, holder.itemView.context, teachers)
        // The listener keeps the bind-time position, which jumpToRecommendCourseListPage uses to
        // look up the course again.
        holder.itemView.setOnClickListener { jumpToRecommendCourseListPage(holder.itemView.context, position) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ttvCourseName: TagTextView = itemView.findViewById(R.id.ttv_courseName)
        val tvTime: TextView = itemView.findViewById(R.id.class_date_tv)
        val teacherView: RecyclerView = itemView.findViewById(R.id.rv_teachers)
        val tvPrice: TextView = itemView.findViewById(R.id.tv_coursePrice)
    }

    private fun initTeachersRecyclerView(teacherView: RecyclerView, context: Context, teachers: List<TeacherEntity?>?) {
        val manager = LinearLayoutManager(context)
        manager.orientation = RecyclerView.HORIZONTAL
        teacherView.layoutManager = manager
        teacherView.adapter = TeacherListAdapter(context, teachers?.filterNotNull() ?: emptyList())
        val itemDecorationCount = teacherView.itemDecorationCount
        // The guard adds the 8dp right gap only once, even though a recycled holder runs this on
        // every bind.
        if (itemDecorationCount == 0) {
            val space = ScreenUtils.dip2px(context, 8f)
            teacherView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    //  gap to the right of each teacher avatar
                    outRect.right = space
                }
            })
        }
    }

    /**
     * Reads the course again by position and builds the route extras. Grade is an empty string
     * when the entity, its recommendPara, or the grade itself is null.
     */
    private fun jumpToRecommendCourseListPage(context: Context, position: Int) {
        val data: GSCourseType = recommendList[position]
        ARouter.getInstance().build("/main/chooseCourseList")
            .withString("ClassTypeCode", data.code)
            .withBoolean("isShowGrade", false)
            .withString("Type", "1")
            .withBoolean("isType", true)
            .withString("Grade",
                if (reportDetailsEntity == null || reportDetailsEntity!!.recommendPara == null || reportDetailsEntity!!.recommendPara!!.grade == null) "" else reportDetailsEntity!!.recommendPara!!.grade)
            .withString("XueKe", data.subject)
            .withString("Semester", data.semester)
            .withString("ClassYear", data.year)
            .navigation()
    }

    override fun getItemCount(): Int {
        return recommendList.size
    }
}
