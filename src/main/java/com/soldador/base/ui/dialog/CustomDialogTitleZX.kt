/*
 * Shows a titled two-button prompt from the dialog_custom_zx layout, and touching outside does not
 * close it. Clicks go to the OnBtnClickListener declared here when one is set, and otherwise
 * dismiss the dialog. dialogShow will not show the dialog over an Activity that is finishing or
 * destroyed.
 */
package com.soldador.base.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.soldador.base.R

/**
 * 带标题的提示框：标题、内容、左右两个按钮（标题为空时不显示）。
 * 设了监听时点击只回调监听（由监听自己关闭弹窗），没设监听时点击直接关闭。
 */
class CustomDialogTitleZX(
        context: Context,
        title: String?,
        content: String?,
        leftText: String?,
        rightText: String?
) : Dialog(context, R.style.WinDialog) {

    private val titleTv: TextView
    val contentTv: TextView

    private var onBtnClickListener: OnBtnClickListener? = null

    init {
        setContentView(R.layout.dialog_custom_zx)
        setCanceledOnTouchOutside(false)
        // Each !! throws during construction if the layout lacks that id.
        titleTv = findViewById<TextView>(R.id.tv_dialog_title)!!
        contentTv = findViewById<TextView>(R.id.tv_dialog_content)!!
        val btnLeft = findViewById<TextView>(R.id.btn_dialog_left)!!
        val btnRight = findViewById<TextView>(R.id.btn_dialog_right)!!

        titleTv.text = title
        titleTv.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
        contentTv.text = content
        btnLeft.text = leftText
        btnRight.text = rightText

        btnLeft.setOnClickListener {
            // The listener is read at click time, so a listener set after construction or after
            // showing still takes effect.
            val listener = onBtnClickListener
            if (listener != null) listener.onLeftClick() else dialogDismiss()
        }
        btnRight.setOnClickListener {
            val listener = onBtnClickListener
            if (listener != null) listener.onRightClick() else dialogDismiss()
        }
    }

    fun setOnBtnClickListener(listener: OnBtnClickListener?) {
        onBtnClickListener = listener
    }

    /** 所在页面已关闭时不显示 */
    fun dialogShow() {
        // The context a Dialog holds can wrap the one passed in, so one level of baseContext is
        // also checked. If no Activity is found this way, the dialog is shown without the check.
        val activity = context as? Activity ?: (context as? ContextWrapper)?.baseContext as? Activity
        if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
            return
        }
        if (!isShowing) {
            show()
        }
    }

    fun dialogDismiss() {
        if (isShowing) {
            dismiss()
        }
    }

    interface OnBtnClickListener {
        fun onLeftClick()

        fun onRightClick()
    }
}
