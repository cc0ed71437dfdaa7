/*
 * Fills a RecyclerView with one row per lesson of a course. Each row shows the lesson number, a
 * title, a status label or an adjust-class control, an expandable list of time periods, and
 * buttons for course materials. Clicking the control buttons opens AdjustClassChooseListActivity,
 * and clicking a material button goes through the router to the handout list. The expanded state
 * of each row is kept on its LessonEntity through isExpansionStatus, and on the arrow's selected
 * state. The Context used for navigation is taken from the parent when the first view holder is
 * created.
 */
package com.soldador.main.studentapp.adapter

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldador.base.entity.GSCourse
import com.soldador.base.entity.LessonEntity
import com.soldador.base.global.Constants
import com.soldador.main.R
import com.soldador.main.studentapp.service.adjustclass.AdjustClassChooseListActivity
import com.soldador.main.util.Utils
import com.soldador.routerservice.AxxRouterManager

/**
 * The constructor values are read during every bind: courseBean for the card code, class code and
 * semester, and classType for the status and material rules.
 */
class CourseOutlineAdapter(
    private val courseBean: GSCourse,
    private val classType: String?,
    private val lessonEntities: List<LessonEntity>
) : RecyclerView.Adapter<CourseOutlineAdapter.ViewHolder>() {
    /**
     * Stays null until onCreateViewHolder runs, and both jump methods do nothing while it is null.
     */
    private var context: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val itemView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_class_outline, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemId(position: Int): Long {
        return lessonEntities[position].hashCode().toLong()
    }

    override fun getItemCount(): Int {
        return this.lessonEntities.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(lessonEntities[position], position)
    }

    /**
     * It is an inner class so that bind can reach lessonEntities and the adapter's private
     * helpers, and each view is looked up only once, in init.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val lessonNum: TextView
        val lessonTitle: TextView
        val lessonStatus: TextView
        val control: TextView
        val arrowControl: ImageView
        val lessonTime: TextView
        val lessonSubStatus: TextView
        val subControl: TextView
        val classTimePeriod: RecyclerView
        val materialTitle: TextView
        val handout: TextView
        val material: TextView
        val supplement: TextView
        val line: View

        init {
            lessonNum = itemView.findViewById(R.id.tv_lessonNum)
            lessonTitle = itemView.findViewById(R.id.tv_lessonTitle)
            lessonStatus = itemView.findViewById(R.id.tv_lessonStatus)
            control = itemView.findViewById(R.id.tv_control)
            arrowControl = itemView.findViewById(R.id.iv_subscriptControl)
            lessonTime = itemView.findViewById(R.id.tv_lessonSubTitle)
            lessonSubStatus = itemView.findViewById(R.id.tv_LessonSubStatus)
            subControl = itemView.findViewById(R.id.tv_subControl)
            classTimePeriod = itemView.findViewById(R.id.rv_classTimePeriod)
            materialTitle = itemView.findViewById(R.id.tv_courseMaterialTitle)
            handout = itemView.findViewById(R.id.tv_handout)
            material = itemView.findViewById(R.id.tv_material)
            supplement = itemView.findViewById(R.id.tv_supplement)
            line = itemView.findViewById(R.id.bottomLine)
        }

        fun bind(lessonEntity: LessonEntity, position: Int) {
            // Only the last row hides its bottom divider. For example, with 5 lessons only
            // position 4 hides it.
            if (position == lessonEntities.size - 1) {
                line.visibility = View.GONE
            } else {
                line.visibility = View.VISIBLE
            }
            displayLessonNum(lessonNum, lessonEntity.lessonNo)
            displayTitle(lessonTitle, lessonEntity)
            // The class time gets its own line only when there is a topic, because with no topic
            // displayTitle already puts the class time in the title.
            if (TextUtils.isEmpty(lessonEntity.topic)) {
                lessonTime.visibility = View.GONE
            } else {
                lessonTime.visibility = View.VISIBLE
                lessonTime.text = lessonEntity.classTime
            }

            // There are three cases. An empty status hides both labels. Status "1" with classType
            // "c" hides the labels and shows a control instead. Any other status shows a bracketed
            // label.
            control.visibility = View.GONE
            subControl.visibility = View.GONE
            if (TextUtils.isEmpty(lessonEntity.status)) {
                lessonStatus.visibility = View.GONE
                lessonSubStatus.visibility = View.GONE
            } else if ("1" == lessonEntity.status && "c" == classType) {
                lessonStatus.visibility = View.GONE
                lessonSubStatus.visibility = View.GONE
                // The control goes on the main line when there is no topic, and on the sub line
                // next to the class time when there is one.
                if (TextUtils.isEmpty(lessonEntity.topic)) {
                    control.visibility = View.VISIBLE
                    subControl.visibility = View.GONE
                } else {
                    control.visibility = View.GONE
                    subControl.visibility = View.VISIBLE
                }
            } else {
                // The status is non-empty here because empty values took the first branch. The
                // label is marked selected only for "1", which in this branch means classType is
                // not "c". For example, status "2" with a topic shows the sub-line label with its
                // name in brackets, unselected.
                if (TextUtils.isEmpty(lessonEntity.topic)) {
                    lessonStatus.visibility = View.VISIBLE
                    lessonStatus.text = "[" + getStatusName(lessonEntity.status!!) + "]"
                    lessonStatus.isSelected = "1" == lessonEntity.status
                } else {
                    lessonSubStatus.visibility = View.VISIBLE
                    lessonSubStatus.text = "[" + getStatusName(lessonEntity.status!!) + "]"
                    lessonSubStatus.isSelected = "1" == lessonEntity.status
                }
            }
            control.setOnClickListener { jumpAdjustClassChooseListPage(lessonEntity.lessonNo) }
            subControl.setOnClickListener { jumpAdjustClassChooseListPage(lessonEntity.lessonNo) }
            val lessonDetailsBeans = lessonEntity.timeTemplateDetails
            // The arrow appears only when the lesson has time periods. Whether the list is visible
            // follows the entity's isExpansionStatus, and the arrow's selected state is set to
            // match. A new CoursePeriodAdapter is set on every bind.
            if ((lessonDetailsBeans?.size ?: 0) > 0) {
                arrowControl.visibility = View.VISIBLE
                arrowControl.isSelected = lessonEntity.isExpansionStatus
                if (lessonEntity.isExpansionStatus) {
                    classTimePeriod.visibility = View.VISIBLE
                } else {
                    classTimePeriod.visibility = View.GONE
                }
                classTimePeriod.adapter = CoursePeriodAdapter(lessonEntity.timeTemplateDetails)
            } else {
                arrowControl.visibility = View.GONE
                classTimePeriod.visibility = View.GONE
            }

            // Clicking the row toggles the period list only when there are periods. It flips
            // isExpansionStatus on the entity at this position, the list's visibility and the
            // arrow's selected state together.
            itemView.setOnClickListener {
                if ((lessonEntity.timeTemplateDetails?.size ?: 0) > 0) {
                    if (lessonEntities[position].isExpansionStatus) {
                        classTimePeriod.visibility = View.GONE
                        lessonEntities[position].isExpansionStatus = false
                        arrowControl.isSelected = false
                    } else {
                        classTimePeriod.visibility = View.VISIBLE
                        lessonEntities[position].isExpansionStatus = true
                        if (classTimePeriod.adapter != null) {
                            classTimePeriod.adapter!!.notifyDataSetChanged()
                        }
                        arrowControl.isSelected = true
                    }
                }
            }

            val handoutsShowType = lessonEntity.handoutsShowType
            // Materials are shown only for a positive numeric type and a classType other than "b".
            // The codes work as sums of 1 for the handout, 2 for the material and 4 for the
            // supplement. For example, "5" = 1 + 4 shows the handout and the supplement, and "7"
            // shows all three.
            if (!TextUtils.isEmpty(handoutsShowType) && handoutsShowType!!.toInt() > 0 && "b" != classType) {
                materialTitle.visibility = View.VISIBLE
                handout.visibility = View.GONE
                material.visibility = View.GONE
                supplement.visibility = View.GONE
                when (handoutsShowType) {
                    "1" -> {
                        handout.visibility = View.VISIBLE
                    }

                    "2" -> {
                        material.visibility = View.VISIBLE
                    }

                    "3" -> {
                        handout.visibility = View.VISIBLE
                        material.visibility = View.VISIBLE
                    }

                    "4" -> {
                        supplement.visibility = View.VISIBLE
                    }

                    "5" -> {
                        handout.visibility = View.VISIBLE
                        supplement.visibility = View.VISIBLE
                    }

                    "6" -> {
                        material.visibility = View.VISIBLE
                        supplement.visibility = View.VISIBLE
                    }

                    "7" -> {
                        handout.visibility = View.VISIBLE
                        material.visibility = View.VISIBLE
                        supplement.visibility = View.VISIBLE
                    }
                }
            } else {
                materialTitle.visibility = View.GONE
                material.visibility = View.GONE
                handout.visibility = View.GONE
                supplement.visibility = View.GONE
            }

            // Each button passes its own type ("1", "2" or "3"), and the lesson number falls back
            // to "0".
            handout.setOnClickListener { jumpHandoutPage(lessonEntity.lessonNo ?: "0", "1") }
            material.setOnClickListener { jumpHandoutPage(lessonEntity.lessonNo ?: "0", "2") }
            supplement.setOnClickListener { jumpHandoutPage(lessonEntity.lessonNo ?: "0", "3") }
        }
    }

    /**
     * Sends the course card code, or an empty string, and the lesson number, or "0", as extras to
     * AdjustClassChooseListActivity.
     */
    private fun jumpAdjustClassChooseListPage(lessonNo: String?) {
        val context = this.context
        if (context != null) {
            Utils.sendBP("选择调出课节", null)
            val intent = Intent(context, AdjustClassChooseListActivity::class.java)
            intent.putExtra(Constants.EXTR_CARD_ID, courseBean.cardCode ?: "")
            intent.putExtra(Constants.EXTR_OUT_CLASS_NO, lessonNo ?: "0")
            context.startActivity(intent)
        }
    }

    /**
     * Goes to the "/study/handoutList" route with the class code (empty if null), the lesson
     * number and the material type as string values.
     */
    private fun jumpHandoutPage(lessonNo: String?, type: String?) {
        if (context != null) {
            AxxRouterManager.getInstance().getInstance().build("/study/handoutList")
                .withString("classCode", courseBean.code ?: "")
                .withString("lessonNo", lessonNo)
                .withString("type", type)
                .navigation()
        }
    }

    //第xx讲
    private fun displayLessonNum(textView: TextView, lessonNum: String?) {
        // The span runs from index 1 to length - 1, so it covers the number and the spaces around
        // it. For "12", the title "第 12 讲" has length 6, and the span [1, 5) covers " 12 " at 14
        // dip.
        val title = "第 " + (lessonNum ?: "0") + " 讲"
        val style = SpannableStringBuilder(title)
        style.setSpan(AbsoluteSizeSpan(14, true), 1, title.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = style
    }

    // Shows the topic, or the class time when there is no topic
    private fun displayTitle(textView: TextView, lessonDetails: LessonEntity) {
        if (TextUtils.isEmpty(lessonDetails.topic)) {
            textView.text = lessonDetails.classTime
        } else {
            textView.text = lessonDetails.topic
        }
    }

    // Maps a lesson status code to its display label
    private fun getStatusName(status: String): String {
        // Any code outside "0" to "6" returns an empty string, so the row shows just "[]".
        return when (status) {
            "0" -> "未购买"
            "1" -> "未开课"
            "2" -> "已开课"
            "3" -> "已转班"
            "4" -> "已调课"
            "5" -> "已退班"
            "6" -> {
                // Code "6" picks its label from the semester. Only "1" selects the first label,
                // and a null or any other semester selects the second.
                if ("1" == (courseBean.semester ?: ""))
                    "秋上已结"
                else
                    "春上已结"
            }
            else -> ""
        }
    }
}
