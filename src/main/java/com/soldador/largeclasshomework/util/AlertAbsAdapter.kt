/*
 * Base for the shared alert dialog's content: the dialog sets rootView, then calls convert and
 * bindListener, and sends clicks to onClick.
 */
package com.soldador.largeclasshomework.util

import android.view.View

/**
 * AlertDialogUtil 弹窗的内容适配：convert 填充视图，bindListener 绑定按钮点击，点击交给 onClick
 */
abstract class AlertAbsAdapter {

    internal var rootView: View? = null

    open fun convert(rootView: View?) {}

    open fun bindListener(onClickListener: View.OnClickListener) {}

    /**
     * A null root or a missing id is skipped silently.
     */
    fun bindListener(onClickListener: View.OnClickListener, id: Int) {
        rootView?.findViewById<View>(id)?.setOnClickListener(onClickListener)
    }

    open fun onClick(v: View, dialog: AlertDialogUtil) {}

    open fun onDismiss() {}
}
