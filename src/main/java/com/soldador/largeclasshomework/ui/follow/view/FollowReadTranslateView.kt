/*
 * Shows an English sentence with an icon that toggles its Chinese translation, using a layout
 * inflated into this FrameLayout. The icon's selected state is the only source for the
 * translation's visibility. The click handler flips that state, translateIvChange maps it to
 * VISIBLE or GONE, and a click log is sent. setFollowreadText fills both lines and hides the icon
 * when there is no translation.
 */
package com.soldador.largeclasshomework.ui.follow.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.util.report.ReportCode
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.gsbaselib.utils.TypeValue
import com.gsbiloglib.builder.GSConstants
import com.gsbiloglib.log.GSLogUtil

class FollowReadTranslateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {
    var mQuesitionId : String? = null

    init {
        initView(context)
        setListener()
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.largeclasshomework_followread_new_translate_view, this)
        // The icon starts unselected, so the first click selects it and shows the translation.
        findViewById<ImageView>(R.id.iv_translate_new).isSelected = false
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.iv_translate_new).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<ImageView>(R.id.iv_translate_new).isSelected = !findViewById<ImageView>(R.id.iv_translate_new).isSelected
                translateIvChange()
                // The log payload is null when no question id has been set.
                GSLogUtil.collectClickLog(GSConstants.p!!.currRefer, ReportCode.FOLLOW_READ_TRANSLATE, mQuesitionId?.let { ReportUtil.genFollowReadData(it) })
            }
        })
    }

    private fun translateIvChange() {
        findViewById<TextView>(R.id.tv_translate_cn).visibility = if(this.findViewById<ImageView>(R.id.iv_translate_new).isSelected) View.VISIBLE else View.GONE
    }

    fun setFollowreadText(texten: String?, textcn: String?) {
        // INVISIBLE keeps the icon's space reserved in the layout. New text does not reset the
        // selected state, so a translation that was open stays visible.
        findViewById<ImageView>(R.id.iv_translate_new).visibility = if (!textcn.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.tv_translate_en).text = texten
        findViewById<TextView>(R.id.tv_translate_cn).text = textcn
    }

    //根据字体大小动态改变字体和icon间距
    fun setWordTextsize(textSize : Float){
       findViewById<TextView>(R.id.tv_translate_en).textSize = textSize
        // The cast requires the icon to sit in a LinearLayout; its top margin is set to a fixed
        // 11dp.
        val layoutParams = findViewById<ImageView>(R.id.iv_translate_new).layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = TypeValue.dp2px(11f)
    }

    /**
     * This is the same as assigning mQuesitionId directly; the value is read only by the click
     * log.
     */
    fun setQuesitionId(id : String){
        this.mQuesitionId = id
    }

}
