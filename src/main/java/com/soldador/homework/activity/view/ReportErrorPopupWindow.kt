/*
 * Popup that lists AI feedback options as plain text rows in a vertical white list, with a cancel
 * row always last. setItems rebuilds the rows, and a tap on any row closes the popup before it
 * reports the chosen item, or the cancel, to the listener.
 */
package com.soldador.homework.activity.view

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.soldador.homework.entity.parsing.AiHomeworkFeedbackList

/**
 * AI 批改结果报错：列出反馈选项，选中或取消后关闭
 */
class ReportErrorPopupWindow(private val context: Context, private val listener: OnSelectListener) :
    PopupWindow(LinearLayout(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    private val list = contentView as LinearLayout

    init {
        list.orientation = LinearLayout.VERTICAL
        list.setBackgroundColor(android.graphics.Color.WHITE)
    }

    /**
     * Old rows are removed first, so repeated calls don't stack; null or empty items leave only
     * the cancel row.
     */
    fun setItems(items: List<AiHomeworkFeedbackList>?) {
        list.removeAllViews()
        items?.forEach { item -> list.addView(row(item.feedbackContent) { listener.onSelect(item) }) }
        list.addView(row("取消") { listener.onCancel() })
    }

    private fun row(text: String?, onClick: () -> Unit) = TextView(context).apply {
        this.text = text
        setPadding(48, 36, 48, 36)
        setOnClickListener {
            dismiss()
            onClick()
        }
    }

    interface OnSelectListener {
        fun onSelect(aiHomeworkFeedbackList: AiHomeworkFeedbackList?)
        fun onCancel()
    }
}
