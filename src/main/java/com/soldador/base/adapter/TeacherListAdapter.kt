/*
 * Displays TeacherEntity rows with a circular avatar, a shortened name and a role, inflating
 * item_study_teacher_details from the constructor's context. Glide loads the avatars and uses the
 * default teacher drawable as placeholder, error and fallback image, so a failed or absent picture
 * still shows that drawable. The list is kept by reference and not copied, so item count and
 * binding follow whatever the passed list holds.
 */
package com.soldador.base.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.soldador.base.R
import com.soldador.base.entity.TeacherEntity

/**
 * 老师列表adapter
 */
class TeacherListAdapter(private var context: Context, teacherList: List<TeacherEntity>) :
    RecyclerView.Adapter<TeacherListAdapter.ViewHolder>() {
    private val teachers: List<TeacherEntity>

    init {
        teachers = teacherList
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_study_teacher_details, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val options = RequestOptions()
            .placeholder(R.drawable.ic_study_teacher_default)
            .error(R.drawable.ic_study_teacher_default)
            .fallback(R.drawable.ic_study_teacher_default)
            .circleCrop()
        // A null or empty headPic loads the default drawable directly; any other headPic string
        // goes to Glide with the same options.
        if (teachers[position].headPic.isNullOrEmpty()) {
            Glide.with(context).load(R.drawable.ic_study_teacher_default).apply(options)
                .into(viewHolder.ivTeacherIcon)
        } else {
            Glide.with(context).load(teachers[position].headPic).apply(options)
                .into(viewHolder.ivTeacherIcon)
        }

        var teacherName = teachers[position].name
        // A name longer than five characters keeps its first four plus an ellipsis, so ABCDEF
        // shows as ABCD..., while a five-character name is shown whole and a null name becomes
        // empty.
        teacherName = when {
            teacherName.isNullOrEmpty() -> ""
            teacherName.length > 5 -> {
                teacherName.substring(0, 4) + "..."
            }
            else -> {
                teacherName
            }
        }

        // An empty name or role leaves the TextView's existing text as it is instead of clearing
        // it.
        if (!TextUtils.isEmpty(teacherName)) {
            viewHolder.tvTeacherName.text = teacherName
        }
        if (!TextUtils.isEmpty(teachers[position].role)) {
            viewHolder.tvTeacherRole.text = teachers[position].role
        }
    }

    override fun getItemCount(): Int {
        return teachers.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivTeacherIcon: ImageView
        var tvTeacherName: TextView
        var tvTeacherRole: TextView

        init {
            ivTeacherIcon = itemView.findViewById(R.id.iv_courseTeacherIcon)
            tvTeacherName = itemView.findViewById(R.id.tv_courseTeacherName)
            tvTeacherRole = itemView.findViewById(R.id.tv_teachingRole)
        }
    }
}
