/*
 * Builds the general two-button prompt from dialog_custom_zx, and touching outside does not close
 * it. The single-button form hides the left button and the divider. A click goes to the
 * OnBtnClickListener if one is set, else to the OnClickListenerTwo, else it closes the dialog.
 * Both listeners can be held at once, and the first takes precedence. The default methods of
 * OnBtnClickListener fan each click out to several alias callbacks, so an implementation overrides
 * only the pair its page uses.
 */
package com.soldador.base.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.soldador.base.R

/**
 * 通用提示框：标题、内容、左右两个按钮。
 * 标题为空时不显示标题；左按钮文字为空或 singleButton 为 true 时只显示右按钮。
 * 设了监听时点击只回调监听（由监听自己关闭弹窗），没设监听时点击直接关闭。
 */
class CustomDialogZX @JvmOverloads constructor(
        context: Context?,
        title: String?,
        content: String?,
        leftText: String?,
        rightText: String?,
        singleButton: Boolean = false
) : Dialog(context!!, R.style.WinDialog) {

    private val titleTv: TextView
    val contentTv: TextView
    val btnLeft: TextView
    val btnRight: TextView

    private var onBtnClickListener: OnBtnClickListener? = null
    private var onClickListenerTwo: OnClickListenerTwo? = null

    init {
        setContentView(R.layout.dialog_custom_zx)
        setCanceledOnTouchOutside(false)
        titleTv = findViewById<TextView>(R.id.tv_dialog_title)!!
        contentTv = findViewById<TextView>(R.id.tv_dialog_content)!!
        btnLeft = findViewById<TextView>(R.id.btn_dialog_left)!!
        btnRight = findViewById<TextView>(R.id.btn_dialog_right)!!

        titleTv.text = title
        titleTv.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
        contentTv.text = content
        btnLeft.text = leftText
        btnRight.text = rightText
        // Example: leftText "" with singleButton false still gives a one-button dialog, because an
        // empty left label also hides the button.
        if (singleButton || TextUtils.isEmpty(leftText)) {
            btnLeft.visibility = View.GONE
            // The divider is looked up with ?., so a layout without it is accepted.
            findViewById<View>(R.id.v_dialog_divider)?.visibility = View.GONE
        }

        btnLeft.setOnClickListener {
            when {
                onBtnClickListener != null -> onBtnClickListener?.onLeftClick()
                onClickListenerTwo != null -> onClickListenerTwo?.onBtnLeftClick()
                else -> dialogDismiss()
            }
        }
        btnRight.setOnClickListener {
            when {
                onBtnClickListener != null -> onBtnClickListener?.onRightClick()
                onClickListenerTwo != null -> onClickListenerTwo?.onBtnRightClick()
                else -> dialogDismiss()
            }
        }
    }

    fun setOnBtnClickListener(listener: OnBtnClickListener?) {
        onBtnClickListener = listener
    }

    fun setOnBtnClickListener(listener: OnClickListenerTwo?) {
        onClickListenerTwo = listener
    }

    /** 内容加粗显示 */
    fun setBoldContent(content: String?) {
        contentTv.text = content
        // The bold typeface stays on contentTv for any text set later.
        contentTv.typeface = Typeface.DEFAULT_BOLD
    }

    fun setBtnLeftTxtColor(color: Int) {
        btnLeft.setTextColor(color)
    }

    fun setBtnRightTxtColor(color: Int) {
        btnRight.setTextColor(color)
    }

    /** 所在页面已关闭时不显示 */
    fun dialogShow() {
        // This is the same one-level unwrap as in CustomDialogTitleZX. A context that is neither
        // an Activity nor a direct wrapper of one skips the check, and the dialog is shown.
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

    fun dialogDisMiss() {
        dialogDismiss()
    }

    fun dismissDialog() {
        dialogDismiss()
    }

    /**
     * 左右按钮回调。有的页面按"第一个/第二个按钮"（onFirstBtnClick / onSecondBtnClick）、
     * "取消/确认"（cancel / doConfirm）或"取消/确定"实现，左右回调默认转给它们
     */
    interface OnBtnClickListener {
        /**
         * Calls all five left aliases in this order, and each does nothing by default. An
         * implementation that overrides none of them, and not this method either, leaves the
         * dialog open on click. cancel() here is the interface's own method, not Dialog.cancel.
         */
        fun onLeftClick() {
            onFirstBtnClick()
            cancel()
            onBtnCancelClick()
            onCancelBtnClick()
            onNoClick()
        }

        /**
         * Overriding this method itself skips all five aliases.
         */
        fun onRightClick() {
            onSecondBtnClick()
            doConfirm()
            onBtnOkClick()
            // onOkBtnClick always receives true on this path.
            onOkBtnClick(true)
            onYesClick()
        }

        fun onFirstBtnClick() {}

        fun onSecondBtnClick() {}

        // 有的页面按"取消/确认"实现
        fun cancel() {}

        fun doConfirm() {}

        // 有的页面按"确定/取消"（onBtnOkClick / onBtnCancelClick）实现
        fun onBtnOkClick() {}

        fun onBtnCancelClick() {}

        // 有的页面按 onOkBtnClick / onCancelBtnClick 实现
        fun onOkBtnClick(boolean: Boolean) {}

        fun onCancelBtnClick() {}
        // 确认订单页按"是/否"（onYesClick / onNoClick）实现
        fun onYesClick() {}

        fun onNoClick() {}
    }

    interface OnClickListenerTwo {
        fun onBtnLeftClick()

        fun onBtnRightClick()
    }
}
