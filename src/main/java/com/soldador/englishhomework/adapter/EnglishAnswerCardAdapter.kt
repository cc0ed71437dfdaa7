/*
 * Renders an answer-card list whose rows are either section titles or question entries. Each item
 * picks its row type from topicType: 8 and above uses the content layout, and anything lower uses
 * the title layout. convert reads the holder's view type to decide which views to fill. On title
 * rows it turns topicType into a follow-reading heading; on question rows it turns submitStatus
 * and answerResult into a status label or an icon. Every content row also gets a
 * ContentClickListener tied to its item.
 */
package com.soldador.englishhomework.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.soldador.englishhomework.R
import com.soldador.englishhomework.entity.voice.EnglishVoiceQuestionsBean

class EnglishAnswerCardAdapter : BaseQuickAdapter<EnglishVoiceQuestionsBean, BaseViewHolder>(null) {

    //英语类型
    private val  WORD:Int=-1;//单词
    /**
     * These negative topicType values can only ever reach the title layout, because getItemType
     * sends everything below 8 there.
     */
    private val  SENT:Int=-2;//句子
    private val PRARA:Int=-3;//短文


    //布局类型
    private val TITLE = 1
    /**
     * These view-type ids must stay equal to the literals 1 and 2 that getItemType returns, since
     * that method does not refer to these fields.
     */
    private val CONTENT = 2


    init {
        setMultiTypeDelegate(object : MultiTypeDelegate<EnglishVoiceQuestionsBean>() {
            override fun getItemType(data: EnglishVoiceQuestionsBean): Int {
                // For example, topicType 8 gives 2 (CONTENT) and topicType -2 gives 1 (TITLE).
                return if (data.topicType >= 8) 2 else 1//2为内容布局，1为标题布局
            }
        })
        multiTypeDelegate
                .registerItemType(TITLE, R.layout.englishhomework_item_anscard_list_title)
                .registerItemType(CONTENT, R.layout.englishhomework_item_anscard_list_content)
    }

    override fun convert(helper: BaseViewHolder?, item: EnglishVoiceQuestionsBean?) {
        // itemViewType is null only when helper is null; then neither branch runs and nothing is
        // bound.
        val itemViewType = helper?.itemViewType //当前位置item位置类型
        if(itemViewType!=null&&itemViewType==TITLE){
           val tvTitle:TextView=helper.getView(R.id.tv_title)
            when(item?.topicType){
                //跟读单词
                WORD->{
                    tvTitle.text="跟读单词"
                }
                SENT->{
                    tvTitle.text="跟读句子"
                }
                PRARA->{
                    tvTitle.text="跟读短文"
                }
                else->{
                    tvTitle.text="跟读单词"
                }
            }
        }
        else if(itemViewType!=null&&itemViewType==CONTENT) {
            // A new listener is set on every bind, so a recycled row always carries the item it
            // currently shows.
            val contentLayout:RelativeLayout = helper!!.getView(R.id.contentLayout)
            contentLayout.setOnClickListener(ContentClickListener(item))

            val tvContent: TextView = helper.getView(R.id.tvContent)
            val tvStatus: TextView = helper.getView(R.id.tvStatus)
            val ivStatus: ImageView = helper.getView(R.id.ivStatus)
            // The text is the index, a dot and the content; for example, questionsIndex 3 with
            // contentText apple shows "3. apple".
            tvContent.text = "${item?.questionsIndex}. ${item?.contentText}"

            // Every branch sets the visibility of both status views, because rows are recycled; an
            // unset view would keep the previous item's state.
            when (item?.submitStatus) {

                0 -> {//提交状态(0=缺考，1=正常提交，2=未提交)
                    //缺考
                    tvStatus.visibility = View.VISIBLE
                    ivStatus.visibility = View.INVISIBLE

                    // The background is cleared because a recycled view may still carry a result
                    // badge from an earlier bind.
                    tvStatus.background = null
                    tvStatus.setText("--")
                    tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.percent90_black))

                }
                1 -> {
                    // For a submitted answer, results 0 to 2 show a coloured badge with white
                    // text, 3 shows the icon instead of text, and any other value shows a plain
                    // grey dash.
                    when (item?.answerResult) {
                        0 -> {//答题结果(0=完美，1=良好，2=合格，3=不合格)
                            tvStatus.visibility = View.VISIBLE
                            ivStatus.visibility = View.INVISIBLE

                            tvStatus.background = ContextCompat.getDrawable(mContext,R.drawable.englishhomework_bg_anscard_perfect)
                            tvStatus.setText("优秀")
                            tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                        }
                        1 -> {
                            tvStatus.visibility = View.VISIBLE
                            ivStatus.visibility = View.INVISIBLE

                            tvStatus.background = ContextCompat.getDrawable(mContext,R.drawable.englishhomework_bg_anscard_good)
                            tvStatus.setText("良好")
                            tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                        }
                        2 -> {
                            tvStatus.visibility = View.VISIBLE
                            ivStatus.visibility = View.INVISIBLE

                            tvStatus.background = ContextCompat.getDrawable(mContext, R.drawable.englishhomework_bg_anscard_qualified)
                            tvStatus.setText("合格")
                            tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.white))
                        }
                        3 -> {
                            // Only this branch hides the text and shows the icon. tvStatus keeps
                            // any text and background it already had, but stays invisible.
                            tvStatus.visibility = View.INVISIBLE
                            ivStatus.visibility = View.VISIBLE

                        }
                        else -> {
                            tvStatus.visibility = View.VISIBLE
                            ivStatus.visibility = View.INVISIBLE

                            tvStatus.background = null
                            tvStatus.setText("--")
                            tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.percent90_black))
                        }
                    }
                }
                2 -> {//未完成
                    tvStatus.visibility = View.VISIBLE
                    ivStatus.visibility = View.INVISIBLE

                    tvStatus.background = null
                    tvStatus.setText("未完成")
                    tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.percent90_black))

                } else -> {

                // An unknown or null submitStatus is shown the same way as an absent answer: a
                // grey dash with no background.
                tvStatus.visibility = View.VISIBLE
                ivStatus.visibility = View.INVISIBLE

                tvStatus.background = null
                tvStatus.setText("--")
                tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.percent90_black))

            }
            }
        }



    }



    /**
     * Keeps the item of the row it is attached to; that item may be null.
     */
    inner class ContentClickListener : View.OnClickListener {
        private val item: EnglishVoiceQuestionsBean?


        constructor(item:EnglishVoiceQuestionsBean?){
            this.item=item
        }
        override fun onClick(v: View?) {
        }

    }

}
