/*
 * Builds a two-button prompt from the shared dialog_custom_zx layout. The title row is hidden when
 * the title is empty. Each button passes its click to the CustomDialogZX.OnBtnClickListener set
 * here, or closes the dialog when none is set.
 */
package com.soldador.base.ui.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.soldador.base.R

/**
 * 活动提示框：标题、内容、左右两个按钮，点击只回调监听（由监听自己关闭弹窗）。
 */
class CustomDialogImg(context: Context, title: String?, content: String?, leftText: String?, rightText: String?) :
        Dialog(context, R.style.WinDialog) {

    private var onBtnClickListener: CustomDialogZX.OnBtnClickListener? = null

    init {
        setContentView(R.layout.dialog_custom_zx)
        val titleTv = findViewById<TextView>(R.id.tv_dialog_title)
        titleTv.text = title
        titleTv.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_dialog_content).text = content
        findViewById<TextView>(R.id.btn_dialog_left).apply {
            text = leftText
            // onLeftClick returns Unit, never null, so the elvis branch runs only when no listener
            // is set. With a listener set, closing the dialog is up to the listener.
            setOnClickListener { onBtnClickListener?.onLeftClick() ?: dismiss() }
        }
        findViewById<TextView>(R.id.btn_dialog_right).apply {
            text = rightText
            setOnClickListener { onBtnClickListener?.onRightClick() ?: dismiss() }
        }
    }

    fun setOnBtnClickListener(listener: CustomDialogZX.OnBtnClickListener?) {
        onBtnClickListener = listener
    }

    fun dialogShow() {
        if (!isShowing) show()
    }
}
