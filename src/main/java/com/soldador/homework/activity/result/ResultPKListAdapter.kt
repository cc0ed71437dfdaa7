/*
 * Renders a homework result list in which each QuestionBean becomes a section title row, a
 * per-question result cell or a fixed notice row. The delegate set up in init picks a view type
 * from showType and ties each type to a layout. convert then fills each reused holder according to
 * that same type, reading questionType, correction, correctResult and subjectStatus. The
 * constructor's courseType decides which labels subjective questions get. The list starts empty
 * because the base adapter is given null data.
 */
package com.soldador.homework.activity.result

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.soldador.homework.R
import com.soldador.homework.entity.result.QuestionBean

/**
 * courseType is fixed at construction, so changing it means building a new adapter; only the
 * values 0 and 1 set a label for subjective questions.
 */
class ResultPKListAdapter(var context:HomeWorkResultActivity,var courseType:Int):BaseQuickAdapter<QuestionBean,BaseViewHolder>(null){
    /**
     * The delegate and convert both compare against these ids, so the values only need to be
     * distinct.
     */
    private val CONTENT = -1
    private val TITLE = 1
    private val HIDE = 2

    init {
        setMultiTypeDelegate(object : MultiTypeDelegate<QuestionBean>() {
            override fun getItemType(data: QuestionBean): Int {
                // showType 0 gives a title row and 1 a result cell; any other value, including
                // null, gives the notice row, so showType 5 binds the hide layout.
                return when (data?.showType) {
                    0 -> TITLE
                    1 -> CONTENT
                    else -> HIDE
                }
            }
        })
        // A new showType branch also needs its own registration here, tying the type id to a
        // layout.
        multiTypeDelegate.registerItemType(TITLE, R.layout.homework_item_homework_result_title)
            .registerItemType(CONTENT, R.layout.homework_item_homework_result_content)
            .registerItemType(HIDE, R.layout.homework_item_homework_result_hide)
    }
    override fun convert(helper: BaseViewHolder?, item: QuestionBean?) {
        // Branching on the holder's view type keeps binding in line with the layout the holder was
        // inflated from.
        when (helper?.itemViewType) {
            TITLE -> {
                var textview = helper?.getView<TextView>(R.id.tvTitle)
                // questionType 1 gets the objective-question title; every other value, including
                // null, gets the subjective one.
                if (item?.questionType == 1) {
                    textview?.setText("客观题")
                } else {
                    textview?.setText("主观题")

                }
            }
            CONTENT -> {
                var num = helper?.getView<TextView>(R.id.tvNum)
                var correctImg = helper?.getView<ImageView>(R.id.ivCorrectResult)
                var correctTxt = helper?.getView<TextView>(R.id.tvStatus)
                // showTopic 1 marks an optional question, whose index gets a text prefix at 12sp;
                // otherwise the bare index shows at 16sp. Both branches set the size because
                // holders are reused across rows.
                if (item?.showTopic == 1) {
                    num?.setText("自选" + item?.standShowIndex?.toString())
                    num?.setTextSize(12f)

                } else {
                    num?.setText(item?.standShowIndex.toString())
                    num?.setTextSize(16f)

                }
                // questionType 1 shows either a mark icon or a corrected label, while 2 always
                // shows the text label; each branch swaps the visibility of both views so only one
                // is shown.
                when (item?.questionType) {
                    1 -> {

                        // A corrected objective question shows the corrected label on the
                        // all-right background instead of an icon, whatever correctResult holds.
                        if (item?.correction == true) {
                            correctImg?.visibility = View.GONE
                            correctTxt?.visibility = View.VISIBLE
                            correctTxt?.setText("已订正")
                            correctTxt?.setBackgroundResource(R.drawable.homework_bg_result_all_right)
                        } else {

                            correctImg?.visibility = View.VISIBLE
                            correctTxt?.visibility = View.GONE
                            // correctResult 0 gives the wrong icon, 1 the right icon and 2 the
                            // half-right icon; any other value, including null, falls back to the
                            // wrong icon.
                            when (item?.correctResult) {
                                0 -> {
                                    correctImg?.setImageResource(R.drawable.homework_icon_result_wrong)
                                }
                                1 -> {
                                    correctImg?.setImageResource(R.drawable.homework_icon_result_right)
                                }
                                2 -> {
                                    correctImg?.setImageResource(R.drawable.homework_icon_result_helf_right)
                                }
                                else -> {
                                    correctImg?.setImageResource(R.drawable.homework_icon_result_wrong)

                                }
                            }
                        }
                    }
                    2 -> {
                        correctTxt?.visibility = View.VISIBLE
                        correctImg?.visibility = View.GONE
                        // status label and background depend on the course type
                        when (courseType) {
                            // For courseType 0, statuses 1 to 3 all read as reviewed and differ
                            // only in background, while statuses 0 and 4 show the view-analysis
                            // label.
                            0 -> {
                                when (item?.subjectStatus) {
                                    0 -> {
                                        correctTxt?.setText("看解析")
                                        correctTxt?.setBackgroundResource(R.drawable.homework_bg_result_all_right)
                                    }

                                    1 -> {
                                        correctTxt?.setText("已点评")
                                        correctTxt?.setBackgroundResource(R.drawable.homework_bg_result_all_right)
                                    }
                                    2 -> {
                                        correctTxt?.setText("已点评")
                                        correctTxt?.setBackgroundResource(R.drawable.homework_bg_result_wrong)
                                    }
                                    3 -> {
                                        correctTxt?.setText("已点评")
                                        correctTxt?.setBackgroundResource(R.drawable.homework_bg_result_half_right)

                                    }
                                    4 -> {

                                        correctTxt?.setText("看解析")
                                        correctTxt?.setBackgroundResource(R.drawable.homework_bg_result_wrong)

                                    }

                                }
                            }
                            // For courseType 1, statuses 2 and 3 read as pending correction and 4
                            // as corrected. For example, subjectStatus 3 gives the pending label
                            // on the half-right background here, but the reviewed label under
                            // courseType 0.
                            1 -> {
                                when (item?.subjectStatus) {
                                    0 -> {
                                        correctTxt?.setText("看解析")
                                        correctTxt?.setBackgroundResource(R.drawable.homework_bg_result_all_right)
                                    }
                                    1 -> {
                                        correctTxt?.setText("已点评")
                                        correctTxt?.setBackgroundResource(R.drawable.homework_bg_result_all_right)
                                    }
                                    2 -> {
                                        correctTxt?.setText("待订正")
                                        correctTxt?.setBackgroundResource(R.drawable.homework_bg_result_wrong)
                                    }
                                    3 -> {
                                        correctTxt?.setText("待订正")
                                        correctTxt?.setBackgroundResource(R.drawable.homework_bg_result_half_right)

                                    }
                                    4 -> {
                                        correctTxt?.setText("已订正")
                                        correctTxt?.setBackgroundResource(R.drawable.homework_bg_result_all_right)
                                    }

                                }
                            }

                        }
                    }

                }

            }

            // The notice row always gets the same fixed text about subjective-question coin
            // rewards arriving after teacher grading.
            HIDE -> {
                var tvHide=helper?.getView<TextView>(R.id.tvHide)
                tvHide?.setText("*主观题的金币奖励将在老师批改后发放*")
            }
        }
        }
    }
