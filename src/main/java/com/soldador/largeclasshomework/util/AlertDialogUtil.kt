/*
 * Keeps one dialog at a time. create closes any dialog still open and stores the activity and
 * layout. show inflates that layout, lets the adapter fill it and wire its clicks, then shows a
 * non-cancelable Dialog. create must come before show: show does nothing without an activity or
 * while the activity is finishing.
 */
package com.soldador.largeclasshomework.util

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View

/**
 * 全局唯一的提示弹窗：create 指定页面与布局，show 交给适配器填充与处理点击
 */
class AlertDialogUtil private constructor() {

    private var dialog: Dialog? = null
    private var activity: Activity? = null
    private var layoutId: Int = 0

    fun create(activity: Activity, layoutId: Int): AlertDialogUtil {
        // Closing first means a new create never leaves the previous dialog on screen.
        dismiss()
        this.activity = activity
        this.layoutId = layoutId
        return this
    }

    fun show(adapter: AlertAbsAdapter) {
        val act = activity ?: return
        if (act.isFinishing) return
        val root = LayoutInflater.from(act).inflate(layoutId, null)
        adapter.rootView = root
        adapter.convert(root)
        // Each bound view hands the clicked view and this util to the adapter, so the adapter
        // decides whether to dismiss.
        adapter.bindListener(View.OnClickListener { adapter.onClick(it, this) })
        dialog = Dialog(act).apply {
            setContentView(root)
            setCancelable(false)
            setOnDismissListener { adapter.onDismiss() }
            root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {}

                override fun onViewDetachedFromWindow(v: View) {
                    // State is cleared only if this dialog is still the current one, so an older
                    // root detaching late keeps a newer dialog's references.
                    if (this@AlertDialogUtil.dialog === this@apply) {
                        this@AlertDialogUtil.dialog = null
                        this@AlertDialogUtil.activity = null
                    }
                }
            })
            show()
        }
    }

    fun dismiss() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
        activity = null
    }

    companion object {
        private val instance = AlertDialogUtil()

        @JvmStatic
        fun getInstance(): AlertDialogUtil = instance
    }
}
