/*
 * Renders question items either as section headers or as numbered question cells, choosing by
 * `topicType`: values of 8 and above get the content layout, and lower values (the -1, -2 and -3
 * marker beans that TopicListDialogFragment inserts) get the title layout. Tapping a cell posts an
 * EventBean carrying the item's `topicId` on the default EventBus and dismisses the owning dialog.
 * A cell's background and text color depend on `submitStatus` and `trueAnswerResult`.
 */
package com.soldador.englishhomework.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.soldador.englishhomework.R
import com.soldador.englishhomework.entity.voice.EnglishVoiceQuestionsBean
import com.soldador.englishhomework.fragment.TopicListDialogFragment
import com.gsbaselib.base.event.EventBean
import org.greenrobot.eventbus.EventBus

/**
 * Passes null as initial data, so the list arrives later through setNewData.
 */
class TopicListAdapter(context: TopicListDialogFragment) : BaseQuickAdapter<EnglishVoiceQuestionsBean, BaseViewHolder>(null) {

    /**
     * Marker `topicType` values that match the header beans built in
     * TopicListDialogFragment.initData: -1 for words, -2 for sentences, -3 for passages.
     */
    private val WORD = -1
    private val SENT = -2
    private val PRED = -3

    /**
     * View-type keys registered with the multi-type delegate below.
     */
    private val TITLE = 1
    private val CONTENT = 2

    /**
     * Holds the dialog fragment so a click can dismiss it; drawables are loaded through the
     * adapter's own mContext instead.
     */
    var context = context

    init {
        // The type depends only on this threshold. For example, topicType 9 gives CONTENT, and the
        // marker -2 gives TITLE.
        multiTypeDelegate = object : MultiTypeDelegate<EnglishVoiceQuestionsBean>() {
            override fun getItemType(data: EnglishVoiceQuestionsBean): Int =
                    if (data.topicType >= 8) {
                        CONTENT
                    } else {
                        TITLE
                    }
        }
        // Each type gets its own layout, so `tv_title` is looked up only for TITLE rows and
        // `tv_num` only for CONTENT rows.
        multiTypeDelegate.registerItemType(TITLE, R.layout.englishhomework_item_topic_list_title)
                .registerItemType(CONTENT, R.layout.englishhomework_item_topic_list_content)
    }

    override fun convert(helper: BaseViewHolder?, data: EnglishVoiceQuestionsBean?) {
        val viewType = helper?.itemViewType
        when (viewType) {
            TITLE -> {
                // Picks the header label from the marker value ("跟读单词" words, "跟读句子" sentences,
                // "跟读短文" passage); any unmatched type falls back to the word label.
                helper!!.getView<TextView>(R.id.tv_title).text = when (data?.topicType) {
                    WORD -> {
                        "跟读单词"
                    }
                    SENT -> {
                        "跟读句子"
                    }
                    PRED -> {
                        "跟读短文"
                    }
                    else -> {
                        "跟读单词"
                    }
                }
            }
            CONTENT -> {
                val view = helper!!.getView<TextView>(R.id.tv_num)
                // The listener is set again on every bind, so a recycled view always reports the
                // item it currently shows; a null `topicId` is sent as 0.
                view.setOnClickListener {
                    var event = EventBean(3)
                    event.arg1 = data?.topicId?:0
                    EventBus.getDefault().post(event)
                    context.dismiss()
                }

                // Only submitted items (`submitStatus` 1) get a result style. Every branch sets
                // background, color and text, so a recycled view never keeps the previous item's
                // styling.
                if (data?.submitStatus == 1) {
                    when (data?.trueAnswerResult) {
                        // Results 0, 1 and 2 share the good-circle style, 3 gets the bad-circle
                        // style, and any other value is drawn like an unsubmitted item.
                        1, 0, 2 -> {
                            val drawable1: Drawable? = ContextCompat.getDrawable(mContext, R.drawable.englishhomework_answer_good_circle)
                            view.background = drawable1
                            view.setTextColor(Color.parseColor("#92C94A"))
                            view.text = data?.questionsIndex.toString()
                        }
                        3 -> {  //答错态
                            val drawable1: Drawable? = ContextCompat.getDrawable(mContext, R.drawable.englishhomework_answer_bad_circle)
                            view.background = drawable1
                            view.setTextColor(Color.parseColor("#FF1F00"))
                            view.text = data?.questionsIndex.toString()
                        }
                        else -> {
                            view.background = null
                            view.setTextColor(Color.parseColor("#59000000"))
                            view.text = data?.questionsIndex.toString()
                        }
                    }
                } else {
                    view.background = null
                    view.setTextColor(Color.parseColor("#59000000"))
                    view.text = data?.questionsIndex.toString()
                }
            }
        }
    }
}
