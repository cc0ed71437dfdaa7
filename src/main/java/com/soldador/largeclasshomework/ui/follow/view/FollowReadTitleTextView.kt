/*
 * Displays a follow-read header with a progress counter, a section title and a total score, using
 * a layout inflated into this FrameLayout at construction. setContent formats the caller's values
 * and writes them into the three TextViews.
 */
package com.soldador.largeclasshomework.ui.follow.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.util.SpannableStringUtils

class FollowReadTitleTextView @JvmOverloads constructor(context: Context,attrs: AttributeSet ?=null,defStyleAttr:Int =0) : FrameLayout(context,attrs,defStyleAttr){
    init {
        initView(context)
    }

    private fun initView(context: Context){
        LayoutInflater.from(context).inflate(R.layout.largeclasshomework_followread_title_view,this)
    }

    fun setContent(title:String?,childrenCount: Int?,sumCount: Int?,sumGrade: String?){
        // A numeric grade is truncated to a whole number, so "95.5" becomes 95; a non-numeric
        // string is shown as given. Null arguments print as "null" through the string templates.
        val s = sumGrade?.toFloatOrNull()?.toDouble()?.toUInt()
        val sum = if (s != null){
            s.toString()
        }else{
            sumGrade
        }
        val stringBuilder = SpannableStringUtils.getBuilder("$childrenCount", context)
            .append("/").append("$sumCount").create()
        findViewById<TextView>(R.id.tv_read_index).setText(stringBuilder)
        findViewById<TextView>(R.id.tv_read_type).setText(title)
        findViewById<TextView>(R.id.tv_read_sum).setText("${sum}分")

    }
}
